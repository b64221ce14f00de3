/*
 * Resolves a decoration by simple class name. It first reflects on the class in the local package,
 * then tries a dex loader prepared by init, and finally falls back to AverageThreeDecoration, so
 * getDecorationForName never returns null.
 */
package com.zenveria.media.library.decoration.utils;

import android.content.Context;

import com.zenveria.media.common.utils.DexLoader;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.library.decoration.de.AverageThreeDecoration;
import com.zenveria.media.library.decoration.de.BaseDecoration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DecorationUtils {

    private static final String PACKAGE_NAME = "com.zenveria.media.library.decoration.de.";

    /**
     * Assigned only inside the Runnable that init hands to ThreadManager.execute. It stays null
     * until that Runnable has run, and lookups made before then skip the dex path.
     */
    private static DexLoader mLoader;

    public static void init(final Context context) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                mLoader = new DexLoader("decoration");
                mLoader.init(context);
            }
        });

    }

    private static final String TAG = "DecorationUtils";

    public static BaseDecoration getDecorationForName(Context context, String name) {
        BaseDecoration decoration = null;
        // The name is a simple class name, e.g. "AverageThreeDecoration" becomes
        // "com.zenveria.media.library.decoration.de.AverageThreeDecoration".
        String className = PACKAGE_NAME + name;
        LogUtil.d(TAG, "className:" + className);
        try {
            Class<?> cls = Class.forName(className);
            // Requires a public constructor taking a single Context. Without one,
            // NoSuchMethodException is printed and the default decoration is used.
            Constructor<?> con = cls.getConstructor(new Class[]{Context.class});
            decoration = (BaseDecoration) con.newInstance(new Object[]{context});
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            // Only a class missing from the app's own class loader reaches the dex loader; other
            // reflection failures go straight to the default.
            if (mLoader != null) {
                decoration = (BaseDecoration) mLoader.loadClass(context, className);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Covers every failure path, including a dex lookup that was skipped or produced null.
        if (decoration == null) {
            decoration = new AverageThreeDecoration(context);
        }
        return decoration;
    }
}
