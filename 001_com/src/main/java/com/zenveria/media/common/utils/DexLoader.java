package com.zenveria.media.common.utils;

import android.content.Context;

import java.io.File;

import dalvik.system.DexFile;

/**
 * Makes objects of classes that a dex the app ships as asset "<name>.jar" may update. Without
 * that dex, or when it lacks the class, the app's own class is used.
 */
public class DexLoader {

    private static final String TAG = "DexLoader";

    private final String mName;
    private DexFile mDexFile;

    public DexLoader(String name) {
        mName = name;
    }

    public void init(Context context) {
        try {
            File dir = context.getDir("dex", Context.MODE_PRIVATE);
            File jar = new File(dir, mName + ".jar");
            if (!FileUtil.downloadFromAsset(context, mName + ".jar", jar.getPath())) {
                LogUtil.i(TAG, "no " + mName + ".jar, the app's classes are used");
                return;
            }
            mDexFile = DexFile.loadDex(jar.getPath(), new File(dir, mName + ".dex").getPath(), 0);
            loadExtraClass(mDexFile, context);
        } catch (Throwable e) {
            LogUtil.i(TAG, "no " + mName + ".jar, the app's classes are used: " + e);
            mDexFile = null;
        }
    }

    /**
     * Loads the classes the main class uses from the dex, so they come from the same dex.
     */
    protected void loadExtraClass(DexFile dexFile, Context context) {
    }

    /**
     * A new object of the class, made with its (Context) constructor; null on failure.
     */
    public Object loadClass(Context context, String className) {
        try {
            Class<?> cls = mDexFile == null ? null : mDexFile.loadClass(className, context.getClassLoader());
            if (cls == null) {
                cls = context.getClassLoader().loadClass(className);
            }
            return cls.getConstructor(Context.class).newInstance(context);
        } catch (Throwable e) {
            LogUtil.e(TAG, "loadClass " + className + ": " + e);
            return null;
        }
    }
}
