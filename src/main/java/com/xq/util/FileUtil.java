/*
 * Reports the total byte count under a folder as short text: size walks the tree recursively, and
 * getDirSizeText picks bytes, kilobytes or megabytes in steps of 1024.
 */
package com.xq.util;

import java.io.File;
import java.util.Locale;

/** Sizes of files on the device. */
public class FileUtil {

    /** The size of the files in a folder and its folders, e.g. "0B", "512B", "1.50KB", "2.25MB" (no folder: "0B"). */
    public static String getDirSizeText(File dir) {
        long size = size(dir);
        if (size < 1024) {
            return size + "B";
        }
        // 1536 bytes gives "1.50KB" and 1048576 gives "1.00MB"; Locale.US keeps the decimal mark a
        // dot.
        return size < 1024 * 1024 ? String.format(Locale.US, "%.2fKB", size / 1024.0)
                : String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain file and for a path that is missing or can't be listed;
        // only plain files add their length.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File f : files) {
            size += size(f);
        }
        return size;
    }
}
