package com.priravex.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.priravex.util.stats.StatsHelper;

/**
 * Compares the running package name with one fixed id. On any other name, isOriginalPackage logs a
 * StatsHelper event and returns false. warnCrackedVersion then opens the uninstall screen for this
 * package and the store page for that id, and shows a fixed long toast.
 */
class PackageGuard {
	

    public static boolean isOriginalPackage(Context context) {
        if (!context.getPackageName().equals("cn.bighead.livewallpaper.shunjian")) {
            StatsHelper.logDecode(context, null, null);
            return false;
        }

        return true;
    }

    public static void warnCrackedVersion(Context context) {
        // offer to uninstall this copy and open the store page of the original
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent it = new Intent(Intent.ACTION_DELETE, uri);
        // NEW_TASK is required when starting an activity from a context that may not be an
        // activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);

        // Launched right after the uninstall request, so both screens are started before the toast
        // appears.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=" + "cn.bighead.livewallpaper.shunjian"));
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goToMarket);

        Toast.makeText(context,
                "\u68c0\u6d4b\u5230\u60a8\u6b63\u5728\u4f7f\u7528\u88ab\u7834\u89e3\u7684\u7248\u672c\uff0c \u4e3a\u4e86\u4fdd\u969c\u60a8\u7684\u5229\u76ca\uff0c \u5efa\u8bae\u60a8\u7acb\u5373\u4e0b\u8f7d\u539f\u7248\u5e94\u7528\uff0c \u5e76\u5378\u8f7d\u5f53\u524d\u5e94\u7528\uff0c\u8c22\u8c22\u60a8\u7684\u652f\u6301!",
                Toast.LENGTH_LONG).show();

    }
}
