/*
 * Both accessors open the same "setting" preferences file in multi-process mode, and the string
 * constants are the keys stored there. getEdit returns a fresh editor on each call, and that
 * editor needs apply or commit to persist.
 */
package com.jalnefen.mengtu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SP {
    public static final String USER_Email = "last_email";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String isFist = "ISFistTime";
    public static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
    }

    public static SharedPreferences.Editor getEdit(Context ctx) {
        return ctx.getSharedPreferences("setting",Context.MODE_MULTI_PROCESS).edit();
    }
}
