package hu.welvirel.onlineradioapplication.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class PowerSaverHelper {

    /**
     * The intent that asks the user to exempt the app from battery optimisation, or null when
     * there is nothing to ask: before Android M, or when the app is already exempt and
     * alsoWhenWhiteListed is false.
     */
    @SuppressLint("BatteryLife")
    public static Intent prepareIntentForWhiteListingOfBatteryOptimization(Context context, String packageName, boolean alsoWhenWhiteListed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null || (powerManager.isIgnoringBatteryOptimizations(packageName) && !alsoWhenWhiteListed)) {
            return null;
        }
        return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + packageName));
    }
}
