/*
 * Reports the total size of Glide's photo cache directory as a short readable string. It walks the
 * folder recursively, then divides the byte count by 1024 once per unit step. One shared instance
 * holds the application context.
 */
package com.calnovik.baselib.image;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reads the size of Glide's disk cache folder for display.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil mInstance;

    private Context mContext;

    private GlideCatchUtil(Context context) {
        // Storing the application context keeps the static instance from holding on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    public static GlideCatchUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GlideCatchUtil(context);
        }
        return mInstance;
    }

    /**
     * Size of the files in Glide's disk cache, e.g. "0B", "12.50KB", "3.20MB".
     */
    public String getCacheSize() {
        File dir = Glide.getPhotoCacheDir(mContext);
        long size = dir == null ? 0 : getFolderSize(dir);
        return formatSize(size);
    }

    private long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the path can't be listed, and that case counts as zero
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private String formatSize(long size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        if (size < 1024) {
            return size + "B";
        }
        BigDecimal value = BigDecimal.valueOf(size);
        BigDecimal k = BigDecimal.valueOf(1024);
        int unit = -1;
        // Size is at least 1024 here, so the loop runs at least once and unit never stays at -1.
        // For example, 1,572,864 bytes becomes 1536 KB, then 1.5 MB, printed as "1.50MB".
        while (value.compareTo(k) >= 0 && unit < units.length - 1) {
            value = value.divide(k, 10, RoundingMode.HALF_UP);
            unit++;
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
