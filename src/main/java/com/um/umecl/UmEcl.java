/*
 * Creates an instance of the named class through the context's class loader, running its static
 * initializers first. Any failure is logged with the tag, the class name and the asset name, and
 * the method then returns null.
 */
package com.um.umecl;

import android.content.Context;
import android.util.Log;

/**
 * 装载datAsset中的类className并返回其实例；类已在应用中时直接按名装载
 */
public class UmEcl {
    private final Context context;
    private final String datAsset;
    private final String className;

    public UmEcl(Context context, String datAsset, String className) {
        this.context = context;
        this.datAsset = datAsset;
        this.className = className;
    }

    public Object LoadClassObject(String tag) {
        try {
            // newInstance needs an accessible no-argument constructor. Without one, the exception
            // path below returns null.
            return Class.forName(className, true, context.getClassLoader()).newInstance();
        } catch (Exception e) {
            Log.e("UmEcl", tag + ": " + className + " not in " + datAsset, e);
            return null;
        }
    }
}
