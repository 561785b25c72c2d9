package com.dorriren.common.util;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Binder;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * App-op checks and the system screens where the user grants this app a permission.
 */
public class PermissionSettings {
    /** The app-op number of "draw over other apps". */
    static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * The AppOpsManager mode (MODE_ALLOWED, MODE_IGNORED, ...) of op for this app. Before app ops
     * existed (API 19) everything is allowed.
     */
    public static int checkOp(Context context, int op) {
        if (op == OP_SYSTEM_ALERT_WINDOW && Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context) ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED;
        }
        if (Build.VERSION.SDK_INT < 19) {
            return AppOpsManager.MODE_ALLOWED;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            return (Integer) checkOp.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            return AppOpsManager.MODE_ALLOWED;
        }
    }

    /** Opens MIUI's permission editor for this app, or the app details page if it is missing. */
    public static void openMiuiSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openOtherSettings(context);
        }
    }

    /** Opens this app's details page in the system settings. */
    public static void openOtherSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
