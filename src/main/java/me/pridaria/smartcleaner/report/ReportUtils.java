package me.pridaria.smartcleaner.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * Static helpers of the report and update code: preferences, value encoding, report-key flags,
 * base64, Wi-Fi state, asset properties, MD5 and sleeping.
 */
public final class ReportUtils {

    /**
     * Returns "" when the key is unset.
     */
    public static String getStringPref(Context context, String prefsFile, String key) {
        return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putStringPref(Context context, String prefsFile, String key, String value) {
        // commit writes synchronously, so the value is stored before this returns, and the caller
        // waits on the disk write.
        context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns 0 when the key is unset.
     */
    public static int getIntPref(Context context, String prefsFile, String key) {
        return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Returns the value as it is: no report is given settings that encode it.
     */
    public static String encodeByType(ReportConfig config, String value) {
        return value;
    }

    /**
     * The report key is a decimal number of flag bits. Returns it with bit bitIndex set when value
     * is 1 and cleared otherwise. An empty key counts as 0.
     */
    public static String updateBitFlag(String key, int value, int bitIndex) {
        // A non-numeric key throws NumberFormatException. bitIndex is meant to be 0 to 63, because
        // a long shift only uses the low 6 bits and 64 acts as 0. For example, key "5" with value
        // 1 at bit 1 gives "7", and with value 0 at bit 0 gives "4".
        long flags = key == null || key.trim().isEmpty() ? 0 : Long.parseLong(key.trim());
        if (value == 1)
            flags |= 1L << bitIndex;
        else
            flags &= ~(1L << bitIndex);
        return Long.toString(flags);
    }

    public static String base64Decode(String str) {
        // Malformed base64 throws IllegalArgumentException. The bytes are read with the platform
        // default charset.
        return new String(Base64.decode(str, Base64.DEFAULT));
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null on a device without Wi-Fi.
        return wifi != null && wifi.isConnected();
    }

    /**
     * Loads the asset as a Properties file. Returns null when it cannot be read.
     */
    public static Properties loadAssetProperties(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            Properties prop = new Properties();
            prop.load(in);
            in.close();
            return prop;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 32 lowercase hex characters.
     */
    public static String md5(String str) {
        try {
            // getBytes uses the platform default charset, so non-ASCII input only hashes the same
            // on the same charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            // Signum 1 keeps the digest positive, and %032x restores leading zeros, so a digest
            // starting with 0x0f still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sleeps for ms milliseconds; an interrupt ends the sleep early.
     */
    public static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
