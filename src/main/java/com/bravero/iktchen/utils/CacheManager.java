package com.bravero.iktchen.utils;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and clears the app's cache folders (Glide's image cache, Luban's compressed images).
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Bytes of all files under the folder; 0 when it does not exist. */
    public long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /** The size as shown to the user: whole KB below 1 MB ("0KB", "12KB"), then MB or GB with two decimals. */
    public static String getFormatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1024) {
            return (long) kb + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }

    /** Deletes everything under the folder, and the folder itself when deleteThisDir is set. */
    public void deleteFolder(String path, boolean deleteThisDir) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFolder(child.getPath(), true);
            }
        }
        if (deleteThisDir || !dir.isDirectory()) {
            dir.delete();
        }
    }
}
