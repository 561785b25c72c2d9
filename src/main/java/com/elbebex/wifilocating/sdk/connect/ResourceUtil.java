package com.elbebex.wifilocating.sdk.connect;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host app's package, so the SDK needs no R class.
 * Every method returns 0 when no resource of that name and type exists.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAttrId(Context context, String name) {
        return getIdentifier(context, name, "attr");
    }
}
