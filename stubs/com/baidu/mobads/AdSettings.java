/* Stand-in for Baidu's ad SDK settings (not served; an ad service). */
package com.baidu.mobads;

public class AdSettings {
    private static String[] keys;

    public static void setKey(String[] keywords) {
        keys = keywords;
    }
}
