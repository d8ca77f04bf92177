/*
 * Static helpers that gather device, locale, telephony, package and channel values as strings for
 * the report classes and upload parameters. None of them keeps state; each call queries the
 * Android system or the asset config again.
 */
package me.pridaria.smartcleaner.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import me.pridaria.smartcleaner.StorageInfo;

public final class DeviceInfo {

    public static String getRootFlag() {
        // Returns "1" when StorageInfo reports the device as rooted and "0" otherwise.
        return StorageInfo.getInstance().getRootResult().isRooted() ? "1" : "0";
    }

    public static String getAndroidId(Context context) {
        // Concatenating with "" turns a null ANDROID_ID into the text "null" instead of returning
        // null.
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getTimestamp() {
        // Whole seconds since the epoch, truncated; 12345678 ms becomes "12345".
        return ((Long) (System.currentTimeMillis() / 1000)).toString();
    }

    public static String getDeviceUuid(Context context) {
        String uuidStr = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = ""
                    + android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // The most significant 64 bits come from the ANDROID_ID hash. The least significant
            // come from the device ID hash shifted into the upper half, ORed with the SIM serial
            // hash. The same three values always give the same UUID, and null values hash as the
            // text "null".
            UUID u = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uuidStr = u.toString();
        } catch (SecurityException e) {
            // Reading telephony identifiers without the required permission throws
            // SecurityException, so the UUID then comes from UuidGenerator instead.
            uuidStr = new UuidGenerator(context).getUuid().toString();
        }
        return uuidStr;
    }

    public static String getCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public static String getNetworkCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperator();
    }

    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays "" when the package lookup fails; versionName itself may be null.
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

    public static String getChannel(Context context) {
        Properties prop = ReportUtils.loadAssetProperties(context, "config");
        if (prop == null)
            return "";
        // Returns null when the properties load but have no "cn" entry, and "" when
        // loadAssetProperties returns null.
        return (String) prop.get("cn");
    }
}
