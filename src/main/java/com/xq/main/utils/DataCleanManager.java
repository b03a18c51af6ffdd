/*
 * The public method starts a thread that walks three directories in turn, and delete recurses into
 * subdirectories while carrying the running byte total through each call. Both listener methods
 * are called on that worker thread, not on the main thread.
 */
package com.xq.main.utils;

import android.content.Context;

import com.xq.main.Config;

import java.io.File;

/**
 * 清除缓存：应用的缓存目录和 Config.File.cacheDir，在后台线程执行
 */
public class DataCleanManager {

    public interface OnClearCacheListener {
        /**
         * 已清除的字节数
         */
        void onCacheClearSizeChange(long size);

        void onCacheClearComplete();
    }

    public static void deleteAllCacheFile(final Context context, final OnClearCacheListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                // getExternalCacheDir can return null, for example when external storage is not
                // mounted; delete treats a null or unlistable directory as empty.
                File[] dirs = new File[] { context.getCacheDir(), context.getExternalCacheDir(), new File(Config.File.cacheDir) };
                for (File dir : dirs) {
                    size = delete(dir, size, listener);
                }
                listener.onCacheClearComplete();
            }
        }).start();
    }

    private static long delete(File dir, long size, OnClearCacheListener listener) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    size = delete(file, size, listener);
                } else {
                    // The length is read before deleting because a file that no longer exists
                    // reports 0. Only files that were actually deleted are counted, and folders
                    // themselves are left in place.
                    long length = file.length();
                    if (file.delete()) {
                        size += length;
                        // Reports the running total, not the step: files of 100 and 300 bytes
                        // produce calls with 100 and then 400.
                        listener.onCacheClearSizeChange(size);
                    }
                }
            }
        }
        return size;
    }
}
