/*
 * Builds the launcher screen from BaseActivity's hooks: a layout id, a lookup of the push text
 * view, click listeners on three entry views, and a first display of push text. A later intent to
 * a running instance arrives through onNewIntent and takes the same display path. onClick routes
 * each registered entry id to its screen; sign-in goes through the inherited ShowLoginActivity.
 */
package com.jalnefen.mengtu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.mengtu.activity.TujieActivity;
import com.jalnefen.mengtu.activity.TuqunActivity;
import com.jalnefen.mengtu.base.BaseActivity;

/**
 * The launcher: one entry each to the chat with 兔姐, the community and sign-in. It shows the
 * push_info a clicked push message opens it with.
 */
public class MainActivity extends BaseActivity {
    private TextView push_info_txt;

    @Override
    protected int getContentView() {
        return R.layout.main_layout;
    }

    @Override
    protected void initView() {
        push_info_txt = (TextView) findViewById(R.id.push_info_txt);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tujie_entry).setOnClickListener(this);
        findViewById(R.id.tuqun_entry).setOnClickListener(this);
        findViewById(R.id.login_entry).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showPushInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes any later getIntent call see this newest intent rather
        // than the one that first created the activity.
        setIntent(intent);
        showPushInfo(intent);
    }

    private void showPushInfo(Intent intent) {
        String pushInfo = intent.getStringExtra("push_info");
        // A missing or empty extra leaves the text view as it was, so an intent without push text
        // doesn't blank text shown earlier.
        if (!TextUtils.isEmpty(pushInfo)) {
            push_info_txt.setText(pushInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three ids registered in initListener reach here; any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.tujie_entry:
                startActivity(new Intent(ctx, TujieActivity.class));
                break;
            case R.id.tuqun_entry:
                startActivity(new Intent(ctx, TuqunActivity.class));
                break;
            case R.id.login_entry:
                ShowLoginActivity();
                break;
        }
    }
}
