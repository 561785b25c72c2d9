/*
 * Static helpers used across the browser. They download a URL into the download directory and
 * share it, keep flags in the default SharedPreferences, check connectivity, read package info,
 * show the night-mode popup and overlay, and find or create home-screen shortcuts through the
 * current launcher. A download runs downloadFile, then getFileNameFromUrl and decodeUrl for the
 * name, then saveStream for the bytes. A shortcut check runs hasShortcut, then
 * getForegroundLauncherPackage (home packages from getHomeLauncherPackages matched against running
 * tasks), then findLauncherAuthority, then a query on that launcher's favorites provider. Besides
 * the log tag, the cached version code is the only static state, and it also forms part of the
 * first-open browser flag's key.
 */
package com.dorriren.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.dorriren.DaoHangActivity;
import com.dorriren.DaohangApplication;
import com.dorriren.R;
import com.dorriren.common.AppConfig;
import com.dorriren.widget.CustomDialog;
import com.dorriren.widget.NightModeView;
import com.dorriren.widget.OnBooleanChangedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 依赖于application 的工具类
 */
public class ApplicationUtils {
    /**
     * Tag for the timing line logged by getVersionCode.
     */
    private static String logTag = "ApplicationUtils";

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 把输入流写入下载目录中的文件, 返回文件路径
     */
    private static String saveStream(InputStream is, String destinationFilename) throws IOException {
        String filePath = null;
        int bytesRead = 0;
        byte[] buffer = new byte[1024];

        File root = new File(AppConfig.DOWNLOAD_DIR);
        if (!root.exists()) {
            root.mkdir();
        }

        File destinationFile = new File(AppConfig.DOWNLOAD_DIR + destinationFilename);
        // The root's canonical path gets a trailing separator before the prefix test, so a sibling
        // such as /sdcard/dl2/a.png does not pass as inside /sdcard/dl, and a name like ../a.png
        // resolves outside the root and is rejected.
        String rootPath = root.getCanonicalPath();
        if (!rootPath.endsWith(File.separator)) {
            rootPath = rootPath + File.separator;
        }
        if (!destinationFile.getCanonicalPath().startsWith(rootPath)) {
            // The caller's input stream is closed here because the copy loop, which otherwise
            // closes it, is never reached.
            is.close();
            throw new IOException("Invalid file name: " + destinationFilename);
        }
        OutputStream outputStream = new FileOutputStream(destinationFile);
        // read returns -1 only at end of stream and may fill less than 1024 bytes, so only
        // bytesRead bytes are written. Both streams are closed even when a read or write fails.
        try {
            while ((bytesRead = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            outputStream.close();
            is.close();
        }
        // The returned path is DOWNLOAD_DIR plus the name as built, not the canonical form used in
        // the check.
        filePath = destinationFile.getPath();
        return filePath;
    }

    /**
     * Downloads urlEnc into the download directory and returns the saved path, or null when
     * anything fails, since every exception is caught and printed. The name comes from
     * getFileNameFromUrl, which opens a second connection to the same URL after this one's body
     * stream is already open.
     */
    public static String downloadFile(String urlEnc) {
        String filePath = null;
        try {
            URL url = new URL(urlEnc);
            URLConnection connection = url.openConnection();
            // Only the connect phase is limited to 3000 ms and no read timeout is set, so a
            // stalled body keeps the calling thread blocked; ShareImageTask calls this from
            // doInBackground.
            connection.setConnectTimeout(3000);
            InputStream is = connection.getInputStream();
            filePath = saveStream(is, getFileNameFromUrl(urlEnc));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Picks a local name for a download: from the Content-Disposition header when it contains
     * filename, otherwise from the last path segment of the URL. Any failure while connecting
     * falls through to the URL-based name.
     */
    public static String getFileNameFromUrl(String urlEnc) {
        try {
            URL url = new URL(urlEnc);

            URLConnection conn = url.openConnection();
            String disposition = conn.getHeaderField("Content-Disposition");
            // Only the headers are read, so the connection is let go at once.
            if (conn instanceof HttpURLConnection)
                ((HttpURLConnection) conn).disconnect();
            if (disposition != null) {
                // extracts file name from header field
                disposition = disposition.toLowerCase();
                int index = disposition.indexOf("filename");
                if (index != -1) {
                    // The +1 skips the character right after filename, the '=' in the usual form;
                    // then quotes are stripped, %20 becomes a space, and the rest is URL-decoded.
                    String fileName =  disposition.substring(index + "filename".length() + 1, disposition.length()).replace("'", "").replace("\"", "").replace("%20", " ");
                    return decodeUrl(fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int slashIndex = urlEnc.lastIndexOf("/");
        String fileName = urlEnc.substring(slashIndex + 1);
        int questionMarkIndex = fileName.indexOf("?");
        // A '?' at index 0 is not cut, so a segment that is only a query string stays whole.
        if (questionMarkIndex > 0) {
            fileName = fileName.substring(0, questionMarkIndex);
        }
        fileName = fileName.replace("%20", " ").replace("'", "").replace("\"", "");
        return decodeUrl(fileName);
    }

    /**
     * Decodes %XX escapes as UTF-8 and also turns '+' into a space; null becomes the empty string,
     * and a string that fails to decode is returned unchanged.
     */
    public static String decodeUrl(String url) {
        if (url == null) {
            url = "";
        } else {
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
            }
        }
        return url;
    }

    public static void shareImage(Activity activity, String path) {
        File file = new File(path);
        Intent shareImageInt = new Intent(Intent.ACTION_SEND);
        shareImageInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareImageInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareImageInt.putExtra(Intent.EXTRA_TEXT, "分享");
        shareImageInt.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareImageInt.setType("image/*");

        try {
            activity.startActivity(Intent.createChooser(shareImageInt, "分享"));
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Reads the reader_mode_night_53 key that setReaderNightMode writes and isNightModePref also
     * reads, defaulting to day mode.
     */
    public static boolean isReaderNightMode(Context context) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings.getBoolean("reader_mode_night_53", false);
    }

    /**
     * Writes synchronously with commit and returns whether the value was stored.
     */
    public static boolean setReaderNightMode(Context context, boolean value) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings.edit().putBoolean("reader_mode_night_53", value)
                .commit();
    }

    /**
     * The key embeds the version code, so each new versionCode reads as a first open again: with
     * versionCode 12 the key is first_open_default_browser_code12, and it reads true until
     * markDefaultBrowserChecked writes false for it.
     */
    public static boolean isFirstOpenDefaultBrowser(Context context, SharedPreferences settings) {
        if (settings == null) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return settings != null ? settings.getBoolean("first_open_default_browser_code" + getVersionCode(context), true) : true;
    }

    /**
     * Clears the per-version flag read by isFirstOpenDefaultBrowser; MarketUpdateTask reads that
     * flag first and only then calls this.
     */
    public static void markDefaultBrowserChecked(Context context, SharedPreferences settings) {
        if (settings == null) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (settings != null) {
            settings.edit().putBoolean("first_open_default_browser_code" + getVersionCode(context), false).commit();
        }
    }

    /**
     * Stores the date string that getWifiQueryDate reads back under
     * free_wifi_auto_query_success_date.
     */
    public static void saveWifiQueryDate(Context context, SharedPreferences sp, String date) {
        if (sp == null) {
            sp = PreferenceManager
                    .getDefaultSharedPreferences(context);
        }
        sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        sp.edit().putString("free_wifi_auto_query_success_date", date).commit();
    }

    /**
     * Returns the stored date, or the empty string when none was saved.
     */
    public static String getWifiQueryDate(Context context, SharedPreferences settings) {
        if (settings == null) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return settings != null ? settings.getString("free_wifi_auto_query_success_date", "") : "";
    }

    /**
     * Stores the flag isFirstOpenDaohang reads, which counts as true until something writes it.
     */
    public static boolean setFirstOpenDefaultDaohang(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.edit().putBoolean("first_open_default_daohang", value).commit();
    }

    public static boolean isFirstOpenDaohang(Context context, SharedPreferences settings) {
        if (settings == null) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return settings != null ? settings.getBoolean("first_open_default_daohang", true) : true;
    }

    public static boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected here and in the two checks below.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }

    /**
     * True for any connected active network, whatever its type.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * The context argument is not used; the width comes from the application context's display
     * metrics.
     */
    public static int getDisplayWidth(Context context) {
        return getScreenWidth();
    }

    public static int getScreenWidth() {
        // DaohangApplication.mContext must be set before the first call; widthPixels is the width
        // in the current orientation.
        DisplayMetrics dm = DaohangApplication.mContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Returns a new two-element array holding the view's x and y on screen, in pixels.
     */
    public static int[] getViewLocation(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return pos;
    }

    /**
     * 收藏网页书签是否已经存在
     */
    public static boolean hasShortcut(Context context, String urlAddress,
                                      String urlName, String iconPackageName, boolean isUrl) {
        Cursor c = null;
        // A null iconPackageName is reported as an existing shortcut, so callers will not add one;
        // an empty string still runs the query.
        if (iconPackageName == null) {
            return true;
        }
        // The launcher is the home app found among running tasks; if no provider authority is
        // found for it, the answer is false.
        String packageName = getForegroundLauncherPackage(context);

        String authority = findLauncherAuthority(context, packageName);
        if (authority == null) {
            return false;
        }
        String urlString = "content://" + authority
                + "/favorites?notify=true";
        Uri myUri = Uri.parse(urlString);
        // A row matches when its title is urlAddress and its iconPackage is this app's package, or
        // its title is urlName and its iconPackage is iconPackageName; one matching row is enough.
        try {
            if (!isUrl) {
                c = context
                        .getContentResolver()
                        .query(myUri, new String[]{"title", "iconPackage"},
                                "(title=? and iconPackage=?) or (title=? and iconPackage=?)", new String[]{urlAddress,
                                        getPackageName(context), urlName, iconPackageName}, null);
            } else {
                c = context
                        .getContentResolver()
                        .query(myUri, new String[]{"title", "iconPackage"},
                                "(title=? and iconPackage=?) or (title=? and iconPackage=?)", new String[]{urlAddress,
                                        getPackageName(context), urlName, iconPackageName}, null);
            }
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            // Query failures, such as a SecurityException for lacking the launcher's read
            // permission, are printed and reported as false.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return of true.
            if (c != null && !c.isClosed()) {
                try {
                    c.close();
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

    /**
     * Uses the application context, not a caller's, and is true as soon as any network is
     * CONNECTED. Only when nothing is connected and isForceDisplay is set does it toast
     * no_network; with no application context it returns false without a toast.
     */
    public static boolean isNetworkConnected(boolean isForceDisplay) {
        boolean isConnected = false;
        Context context = DaohangApplication.getApplication();
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] infoArray = cm.getAllNetworkInfo();
                if (infoArray != null) {
                    for (int i = 0; i < infoArray.length; i++) {
                        if (infoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                            isConnected = true;
                            return isConnected;
                        }
                    }
                }
            }
            if (isForceDisplay) {
                ToastHelper.showToast(context, R.string.no_network);
            }

        }
        return isConnected;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private static int versionCodeCache = -1;
    public static int getVersionCode(Context context) {
        if (versionCodeCache != -1) {
            return versionCodeCache;
        }
        try {
            long start = System.currentTimeMillis();
            // The package lookup is timed and the elapsed milliseconds are logged at debug level.
            versionCodeCache = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            long use = System.currentTimeMillis() - start;
            Log.d(logTag, "versionCode " + " time]" + "" + " ：" + use);
            return versionCodeCache;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // On failure 1 is returned but not cached, so the next call tries the lookup again.
        return 1;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            // Returns the empty string if this package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        try {
            // Looks up this app's own package, so the result equals context.getPackageName()
            // unless the lookup fails, in which case it is empty.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void toggleKeyboardDelayed(Activity activity) {
        // Returns at once; the thread waits 100 ms and then toggles the soft keyboard on the
        // activity's UI thread.
        new KeyboardDelayThread(activity).start();
    }

    /**
     * Shows a full-screen NightModeView in a PopupWindow centered over the activity's decor view.
     * The view gets a reference to the popup, and when viewLsn is given, PopupDismissListener
     * passes it isNightMode once the popup closes.
     */
    public static void showPopupWindow(final Activity activity, OnBooleanChangedListener viewLsn, Boolean isNightMode) {
        PopupWindow pop = new PopupWindow(activity);
        NightModeView view = new NightModeView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        view.setPop(pop);
        pop.setContentView(view);
        // A non-null background, together with outside touch and focus, lets a touch outside or
        // the back key dismiss the popup, which then fires the dismiss listener.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        if (viewLsn != null) {
            pop.setOnDismissListener(new PopupDismissListener(viewLsn, isNightMode));
        }
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the day/night animation on activity (viewLsn, if any, hears the new mode when it
     * closes) and switches every registered NightModeAware to the new mode.
     */
    public static void setNightMode(Activity activity, OnBooleanChangedListener viewLsn, boolean isNightMode) {
        showPopupWindow(activity, viewLsn, isNightMode);
        NightModeManager.getInstance().notifyNightMode(isNightMode);
    }

    /**
     * 在正在运行的任务中查找桌面启动器, 返回其顶部 Activity 的包名
     */
    public static String getForegroundLauncherPackage(Context context) {
        // Scans up to 100 running tasks in the order the system returns them. A task matches when
        // its top or base activity belongs to any home app, and its top activity's package is
        // returned, which can differ from the home package when only the base matched. Returns
        // null when no task matches.
        List<String> homeLs = getHomeLauncherPackages(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            for (String homeString : homeLs) {
                if (task.topActivity.getPackageName().equals(homeString) || task.baseActivity.getPackageName().equals(homeString)) {
                    return task.topActivity.getPackageName();
                }
            }
        }
        return null;
    }

    private static List<String> getHomeLauncherPackages(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        // Collects the package of every activity that answers the HOME intent in the default
        // category, one entry per resolved activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(home,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * CLEAR_TOP finishes any activities above an existing DaoHangActivity in the task before it is
     * delivered, and splash=false is passed as an extra; a null context does nothing.
     */
    public static void launchHome(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, DaoHangActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("splash", false);
            context.startActivity(intent);
        }
    }

    @SuppressLint("NewApi")
    public static final void setNightOverlay(final Activity activity, Boolean useNightMode, View view) {
        // Nothing happens for a null or finishing activity, so no window is added to or removed
        // from a window that is going away.
        if (activity != null && !activity.isFinishing()) {
            WindowManager wm = activity.getWindowManager();
            if (useNightMode) {
                // The layer is neither focusable nor touchable, so input passes through to the
                // activity below, and TRANSLUCENT lets its content show through.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.color.night_color));
                view.setId(R.id.night_view);
                // An alpha of 0.5 draws the night_color layer at half opacity.
                params.alpha = 0.5f;
                view.postInvalidate();
                try {
                    // Adding a view that is already attached throws; that is caught and printed,
                    // and the existing layer stays.
                    wm.addView(view, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only a view that has a parent is removed, since removeView on a view that was
                // never added would throw.
                if (view != null && view.getParent() != null) {
                    wm.removeView(view);
                }
            }
        }
    }

    /**
     * Finds the content provider authority of the given home package: the first provider, in
     * declared order, whose read or write permission is one of the listed launcher READ_SETTINGS
     * names. Returns null when the package is unknown, has no providers or none of them matches.
     */
    public static String findLauncherAuthority(Context context, String homePkg) {
        String authority = null;
        final String[] READ_SETTINGS_PERMISSIONS = {
                "com.android.launcher.permission.READ_SETTINGS",
                "com.huawei.android.launcher.permission.READ_SETTINGS",
                "com.android.launcher2.permission.READ_SETTINGS",
                "com.android.launcher3.permission.READ_SETTINGS",
                "com.htc.launcher.permission.READ_SETTINGS",
                "com.huawei.launcher2.permission.READ_SETTINGS",
                "com.huawei.launcher3.permission.READ_SETTINGS",
                "com.lenovo.launcher.permission.READ_SETTINGS",
                "com.lge.launcher.permission.READ_SETTINGS",
                "com.mediatek.launcherplus.permission.READ_SETTINGS",
                "com.sonyericsson.homescreen.permission.READ_SETTINGS",
                "com.oppo.launcher.permission.READ_SETTINGS",
                "com.google.android.launcher.permission.READ_SETTINGS",
        };
        PackageInfo pack = null;
        try {
            pack = context.getPackageManager().getPackageInfo(homePkg,
                    PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pack != null) {
            final ProviderInfo[] providers = pack.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    for (String perm : READ_SETTINGS_PERMISSIONS) {
                        if (perm.equals(provider.readPermission)
                                || perm.equals(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return authority;
    }

    public static void addShortcut(Context context, String text,
                                   Class<?> cls, int icon) {
        // Asks the launcher by broadcast to install a shortcut named text with the given icon
        // resource; duplicate=false asks it not to add a second one with the same name.
        Intent shortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, text);
        shortcutIntent.putExtra("duplicate", false);

        Intent intent;

        // For DaoHangActivity the shortcut intent mirrors a launcher icon (MAIN, LAUNCHER, new
        // task, reset task if needed), so tapping it brings an existing task forward; any other
        // class gets a plain explicit VIEW intent.
        if (cls.equals(DaoHangActivity.class)) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(context, DaoHangActivity.class));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, cls);
        }

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, icon));

        context.sendBroadcast(shortcutIntent);
    }

    /**
     * A null view is ignored, and HIDE_NOT_ALWAYS leaves open a keyboard that the user opened
     * explicitly.
     */
    public static void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows a CustomDialog themed from the reader night-mode preference, with the message read
     * from resource id and drawn in color; listener handles confirm, and the shown dialog is
     * returned.
     */
    public static CustomDialog showNightDialog(Context context, String title, int id, int color, View.OnClickListener listener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setNightMode(isNightModePref(context));
        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(context.getString(id));
        dialog.setMessageColor(color);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    /**
     * Same key and default as isReaderNightMode.
     */
    private static boolean isNightModePref(Context context) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings.getBoolean("reader_mode_night_53", false);
    }

    public static void scheduleMarketUpdate(Activity activity) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; MarketUpdateTask runs 1000 ms later on that thread.
        new Handler().postDelayed(new MarketUpdateTask(activity), 1000);
    }

    /**
     * Acts only on a first open. It checks two shortcuts and, if either is missing, schedules a
     * ShortcutTask 3000 ms later; that task adds only the app shortcut, and only when the app
     * shortcut was the one missing.
     */
    public static void showShortcutIfNeeded(Context context, boolean isFirstOpen) {
        if (isFirstOpen) {
            boolean hasBaiduShortcut = hasShortcut(context, context.getString(R.string.app_shortcut_baidu), "百度",
                    "com.browser2345", false);
            boolean hasAppShortcut = hasShortcut(context, context.getString(R.string.app_name), "", "", true);
            if (!hasBaiduShortcut || !hasAppShortcut) {
                // 延迟检查并创建应用的桌面快捷方式
                new Handler().postDelayed(new ShortcutTask(hasAppShortcut, context), 3000);
            }
        }
    }
}
