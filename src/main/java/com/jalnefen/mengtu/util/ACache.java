/*
 * Keeps one ACache per absolute folder path in a static map and creates the folder when the first
 * instance is made. get is synchronized, so two threads can't create two instances for the same
 * path.
 */
package com.jalnefen.mengtu.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache kept in one folder; one instance per folder.
 */
public class ACache {
    private static Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();
    private File cacheDir;

    private ACache(File cacheDir) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            // A folder that is missing and can't be created fails here, when the instance is first
            // requested.
            throw new IllegalStateException("can't make dir in " + cacheDir.getAbsolutePath());
        }
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(File cacheDir) {
        ACache cache = mInstanceMap.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(cacheDir);
            mInstanceMap.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }
}
