/*
 * Gathers unrelated static helpers that share no state. Only getUUID writes anything, storing its
 * id through SP so later calls return the same value. Both version lookups go through
 * getPackageInfo, which turns a failure to find the app's own package into an unchecked exception.
 */
package com.jalnefen.mengtu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jalnefen.mengtu.bean.TujieBean;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class MyTools {

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            // Flag 0 asks for no optional package details, only the basic fields such as the
            // version.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionStr(Context ctx) {
        return getPackageInfo(ctx).versionName;
    }

    public static int getVersionCode(Context ctx) {
        return getPackageInfo(ctx).versionCode;
    }

    /** The status bar can be tinted from Lollipop on. */
    public static boolean isCanSetStatusBar() {
        // Window.setStatusBarColor, which SystemBarTintManager calls, was added in API 21
        // (Lollipop).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** A random id made once per install and kept under SP.DEVICE_ID. */
    public static String getUUID(Context ctx) {
        String uuid = SP.getSp(ctx).getString(SP.DEVICE_ID, "");
        // An empty stored value counts as missing, so a blank id is replaced as well.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            SP.getEdit(ctx).putString(SP.DEVICE_ID, uuid).commit();
        }
        return uuid;
    }

    public static boolean isHaveKeyAndContent(JSONObject json, String key) {
        // A null object, an absent key and a key whose value is null or "" all give false.
        return json != null && json.containsKey(key) && !TextUtils.isEmpty(json.getString(key));
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Tuling's reply code to TujieAdapter's row type: 200000 (link) 2, 302000 (news) 4,
     * 308000 (recipe) 5, anything else text 1.
     */
    public static int getTulingBackType(TujieBean bean) {
        // For example, a bean with code 302000 gives row type 4, while 100000 and 40002 both fall
        // to 1; row type 3 is never returned here.
        switch (bean.getCode()) {
            case 200000:
                return 2;
            case 302000:
                return 4;
            case 308000:
                return 5;
            default:
                return 1;
        }
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /** The first non-loopback IPv4 address of this device, "" for none. */
    public static String getLocalIpAddress(Context ctx) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A four-byte address is IPv4 (IPv6 has 16). Which one matches first depends
                    // on the order in which the system lists interfaces and addresses.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException, or any other failure while listing, is printed and the method
            // returns "".
            e.printStackTrace();
        }
        return "";
    }

    public static int dipToPixels(int dip, Context ctx) {
        // applyDimension multiplies by the screen density and the cast truncates: 20 dp at density
        // 1.5 gives 30, and 3 dp at density 1.75 gives 5.25, which becomes 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics());
    }
}
