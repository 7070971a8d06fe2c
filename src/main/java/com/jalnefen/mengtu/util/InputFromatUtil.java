package com.jalnefen.mengtu.util;

import android.text.TextUtils;

public class InputFromatUtil {
    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit, so spaces or a +86 prefix fail, as does
        // 12345678901.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
    }
}
