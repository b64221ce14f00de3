package com.zenveria.media.main.mine.util;

import android.content.Context;
import android.os.Environment;

import com.zenveria.media.common.utils.FileUtil;
import com.zenveria.media.common.utils.Utils;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders.
 */
public class CacheUtils {

    /** Empties the internal cache folder. */
    public static void clearCache(Context context) {
        Utils.deleteFile(context.getCacheDir(), false);
    }

    /** Empties the external cache folder when external storage is mounted. */
    public static void clearExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            Utils.deleteFile(context.getExternalCacheDir(), false);
        }
    }

    /** Total size of a folder, e.g. 0 gives "0.0KB", 1536 "1.5KB", 3 MB "3.0MB". */
    public static String getFormattedSize(File file) {
        double kb = FileUtil.getFileSize(file) / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }
}
