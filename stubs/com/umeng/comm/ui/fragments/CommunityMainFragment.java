/* Stand-in for Umeng community's main screen (not served): a plain screen with a back button. */
package com.umeng.comm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommunityMainFragment extends Fragment {
    private int backButtonVisibility = View.VISIBLE;

    public void setBackButtonVisibility(int visibility) {
        backButtonVisibility = visibility;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(getActivity());
        back.setText("返回");
        back.setVisibility(backButtonVisibility);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView title = new TextView(getActivity());
        title.setText("社区");
        title.setGravity(Gravity.CENTER);
        layout.addView(back);
        layout.addView(title);
        return layout;
    }
}
