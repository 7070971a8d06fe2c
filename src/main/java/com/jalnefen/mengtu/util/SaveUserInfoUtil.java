/*
 * After a login, copies the member's id, nickname, phone, avatar, source and background URL into
 * the "user_info" preferences, records the login type and sets loginState to true. The phone is
 * also written to "last_data_info" as mobile.
 */
package com.jalnefen.mengtu.util;

import android.content.Context;

import com.jalnefen.mengtu.bean.MemberInfoBean;

public class SaveUserInfoUtil {
    public static void saveUserInfo(Context context, MemberInfoBean MemberInfoBean, String loginType) {
        SPUtil sp = new SPUtil(context, "user_info", Context.MODE_MULTI_PROCESS);
        SPUtil last_sp = new SPUtil(context, "last_data_info", Context.MODE_MULTI_PROCESS);
        sp.putValue("userId", MemberInfoBean.getMemberId());
        sp.putValue("UserName", MemberInfoBean.getNickName());
        sp.putValue("UserAccount", MemberInfoBean.getPhone());
        sp.putValue("loginType", loginType);
        // Only the string "1" maps to 男; null or any other value is saved as 女.
        if (MemberInfoBean.getSex() != null && MemberInfoBean.getSex().equals("1")){
            sp.putValue("sex", "男");
        } else{
            sp.putValue("sex", "女");
        }
        sp.putValue("loginState", true);
        sp.putValue("avatarurl", MemberInfoBean.getAvatarUrl());
        sp.putValue("ThridPartLogin", MemberInfoBean.getSource());
        sp.putValue("backgroundUrl",MemberInfoBean.getBackgroundUrl());
        last_sp.putValue("mobile", MemberInfoBean.getPhone());
    }
}
