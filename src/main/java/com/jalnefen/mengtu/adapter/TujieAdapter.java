/*
 * Binds chat-style list rows: each TujieBean becomes either an app-side bubble with an optional
 * underlined link or a client-side bubble, chosen by its person type. Row views are recycled
 * through a view holder kept in the view's tag, so every bind has to reset the visibility and text
 * that an earlier row may have left. Tapping the link opens WebViewActivity with the bean's URL as
 * its content.
 */
package com.jalnefen.mengtu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.activity.WebViewActivity;
import com.jalnefen.mengtu.base.BaseListAdapter;
import com.jalnefen.mengtu.bean.TujieBean;

public class TujieAdapter extends BaseListAdapter<TujieBean> {

    public TujieAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its holder in the tag, and a fresh one is
        // inflated and given a new holder, so findViewById runs only once per row view.
        TujielistViewHolder mholder;
        if (convertView != null) {
            mholder = (TujielistViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.tujie_item, null);
            mholder = new TujielistViewHolder(convertView);
            convertView.setTag(mholder);
        }
        final TujieBean bean = getList().get(position);
        // Person type 1 shows only the app bubble and type 2 only the client bubble; any other
        // value leaves both layouts as the recycled view last had them.
        switch (bean.getPersonType()) {
            case 1:
                mholder.client_layout.setVisibility(View.GONE);
                mholder.app_layout.setVisibility(View.VISIBLE);
                // Turns "<br>" markup into line breaks and swaps two fixed names for another
                // before trimming; the longer name is replaced first, because replacing the
                // shorter one first would leave the longer one half-replaced.
                mholder.app_content.setText(bean.getText().replaceAll("<br>", "\n").replaceAll("图灵机器人", "兔姐").replaceAll("图灵", "兔姐").trim());
                // The link row appears only when the bean has a URL; the underline and anti-alias
                // flags are set on the TextView's Paint each time it is shown.
                if (bean.getUrl() != null) {
                    mholder.app_url.setVisibility(View.VISIBLE);
                    mholder.app_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    mholder.app_url.getPaint().setAntiAlias(true);//抗锯齿
                } else {
                    mholder.app_url.setVisibility(View.GONE);
                }
                // Link text is set for every type, so a visible link never keeps the text the
                // recycled view last held.
                switch (bean.getType()) {
                    case 2:
                        mholder.app_url.setText(bean.getUrl());
                        break;
                    case 4:
                        mholder.app_url.setText(bean.getUrl());
                        break;
                    case 5:
                    default:
                        mholder.app_url.setText(bean.getUrl());
                        break;
                }
                break;
            case 2:
                mholder.client_layout.setVisibility(View.VISIBLE);
                mholder.app_layout.setVisibility(View.GONE);
                mholder.client_content.setText(bean.getText().trim());
                break;
        }
        // The listener is replaced on every bind so that it captures this row's bean, not the bean
        // the recycled view showed before.
        mholder.app_url.setOnClickListener(new View.OnClickListener() { //进入web页面进行链接加载
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("home", true);
                intent.putExtra("way", true);
                intent.putExtra("content", bean.getUrl());
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one inflated tujie_item row so binding skips repeated lookups.
     */
    public class TujielistViewHolder {
        private TextView app_content, client_content, app_url;
        private LinearLayout app_layout, client_layout;
        private ImageView user_header_img;

        public TujielistViewHolder(View itemView) {
            this.app_content = (TextView) itemView.findViewById(R.id.app_content);
            this.client_content = (TextView) itemView.findViewById(R.id.client_content);
            this.client_layout = (LinearLayout) itemView.findViewById(R.id.client_layout);
            this.app_layout = (LinearLayout) itemView.findViewById(R.id.app_layout);
            this.app_url = (TextView) itemView.findViewById(R.id.app_url);
            this.user_header_img = (ImageView) itemView.findViewById(R.id.user_header_img);
        }
    }
}
