package com.jalnefen.mengtu.util;

import android.content.Context;

import java.io.File;

/**
 * Context.getDir puts an "app_" prefix on the folder name on disk.
 */
public class FileUtil {
    /** The app's private folder of that name, made if missing. */
    public static File getDir(Context ctx, String name) {
        return ctx.getDir(name, Context.MODE_PRIVATE);
    }
}
