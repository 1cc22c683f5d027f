package com.obnefen.zhcrm.config;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/** Resources looked up by name (Resources.getIdentifier in the app's package) and set on views. */
public class ConfigResources {

    /**
     * Resource names are looked up in the app's own package. getIdentifier returns 0 when no
     * resource of that name and type exists.
     */
    public static int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** A drawable's id; getResourceId, getImageResId and getDrawableId are the same lookup. */
    public static int getResId(String name, Context context) {
        return getResId(name, "drawable", context);
    }

    public static int getResourceId(String name, Context context) {
        return getResId(name, context);
    }

    public static int getImageResId(String name, Context context) {
        return getResId(name, context);
    }

    public static int getDrawableId(String name, Context context) {
        return getResId(name, context);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and context.getString(0) throws Resources.NotFoundException.
        return context.getString(getResId(name, "string", context));
    }

    public static String getConfigString(Context context, String name) {
        return getString(context, name);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the layout.
     */
    public static void setText(Activity activity, int viewId, int resId) {
        ((TextView) activity.findViewById(viewId)).setText(resId);
    }

    public static void setText(Activity activity, int viewId, String name) {
        ((TextView) activity.findViewById(viewId)).setText(getString(activity, name));
    }

    /**
     * An unknown name gives id 0, which leaves the ImageView with no image.
     */
    public static void loadImage(Activity activity, int viewId, String name) {
        ((ImageView) activity.findViewById(viewId)).setImageResource(getResId(name, activity));
    }
}
