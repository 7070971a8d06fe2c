/*
 * Shows the community home page from the Umeng community SDK. onCreate initializes that SDK,
 * registers WeChat and QQ sign-in handlers with the social SDK, adds CommunityMainFragment into
 * R.id.container with its back button hidden, and requests the topic list, only logging the
 * result.
 */
package com.jalnefen.mengtu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.jalnefen.mengtu.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.ui.fragments.CommunityMainFragment;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class TuqunActivity extends FragmentActivity {
    /**
     * appId is passed to both the WeChat and the QQ handler, paired with appSecret for WeChat and
     * appKey for QQ.
     */
    private String appId="YOUR_APP_ID";
    private String appSecret="YOUR_APP_SECRET";
    private String appKey="YOUR_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuqun_layout);

        // 社区SDK初始化
        CommunitySDK mCommSDK = CommunityFactory.getCommSDK(this);
        mCommSDK.initSDK(this);

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 添加QQ平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId,
                appKey);
        qqSsoHandler.addToSocialSDK();

        // 添加社区主页面
        CommunityMainFragment mainFragment = new CommunityMainFragment();
        // INVISIBLE hides the back button but keeps its space in the fragment's layout.
        mainFragment.setBackButtonVisibility(View.INVISIBLE);
        // The fragment is added on every onCreate call into the container that setContentView has
        // just created.
        getSupportFragmentManager().beginTransaction().add(R.id.container, mainFragment).commit();

        // 获取话题列表
        mCommSDK.fetchTopics(new Listeners.FetchListener<TopicResponse>() {
            // Both callbacks only write to the log, and the topic response is not used anywhere
            // else.
            @Override
            public void onStart() {
                Log.e("sfsdfsdf", "====");
            }

            @Override
            public void onComplete(TopicResponse topicResponse) {
               Log.e("sfsdfsdf", "==onComplete=="+topicResponse.toString());
            }
        });

    }

}
