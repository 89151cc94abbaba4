/*
 * Reads connection state through ConnectivityManager and the SIM operator through
 * TelephonyManager. Every method catches exceptions and falls back to false, "NONE" or "" instead
 * of throwing. isNetWorkAvailable uses the context it is given; the other two get the SDK's
 * application, and return their fallback if that lookup fails.
 */
package com.game.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;

/**
 * 网络状态与运营商
 */
public class NetUtils {

    public static boolean isNetWorkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as unavailable.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "WIFI"、"MOBILE"，无网络时 "NONE"
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) GameSDK.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            // Every connected type other than Wi-Fi, including Ethernet or Bluetooth, is reported
            // as MOBILE.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            return "MOBILE";
        } catch (Exception e) {
            return "NONE";
        }
    }

    /**
     * 运营商：中国移动 / 中国联通 / 中国电信，其他返回 SIM 卡运营商名称，取不到时为 ""
     */
    public static String getCurrentCarrierType() {
        try {
            TelephonyManager manager = (TelephonyManager) GameSDK.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator code is matched against fixed lists for three carriers. An empty
            // code, or one not in the lists, falls through to the operator name read from the SIM.
            String operator = manager.getSimOperator();
            if (!TextUtils.isEmpty(operator)) {
                switch (operator) {
                    case "46000":
                    case "46002":
                    case "46004":
                    case "46007":
                    case "46008":
                        return "中国移动";
                    case "46001":
                    case "46006":
                    case "46009":
                        return "中国联通";
                    case "46003":
                    case "46005":
                    case "46011":
                        return "中国电信";
                    default:
                        break;
                }
            }
            String name = manager.getSimOperatorName();
            // getSimOperatorName may return null, which becomes an empty string.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
