/*
 * Stand-in for the device identifier service (MSA / OAID provider of the phone's system) that a real
 * device offers: it hands out the OAID (per device), VAID (per device and developer) and AAID (per
 * app install). Here the ids are derived from a random install seed kept in this provider's own
 * preferences file, so they stay stable for this install and differ between installs.
 */
package com.device.oaid.stub;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceIdProvider {

    private static final String TAG = "DeviceIdProvider";
    private static final String PREFS = "device_id_provider";
    private static final String KEY_SEED = "install_seed";

    public interface IdsListener {
        void onIdsAvailable(boolean isSupport, String oaid, String vaid, String aaid);
    }

    /**
     * Answers through the listener before returning.
     */
    public static void requestIds(Context context, IdsListener listener) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String seed = prefs.getString(KEY_SEED, null);
        if (seed == null) {
            seed = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_SEED, seed).commit();
        }
        String oaid = hash("oaid:" + seed);
        String vaid = hash("vaid:" + seed + ":" + context.getPackageName());
        String aaid = hash("aaid:" + seed + ":" + context.getPackageName()).substring(0, 32);
        Log.i(TAG, "ids ready for " + context.getPackageName());
        listener.onIdsAvailable(true, oaid, vaid, aaid);
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
