/*
 * Supplies device properties and identifiers to the SDK through a lazily built singleton: model,
 * OS release, network type and carrier, and identifiers read from SpHelperUtil preferences under
 * the keys "OAID", "VAID", "AAID" and "imei". Most getters cache their value in a field and look
 * it up again while the field is empty, so an empty stored value is re-read on every call. Network
 * type and carrier come from NetUtils on each call and are never cached. Of these keys, only
 * "imei" is written here.
 */
package com.game.mobile.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.NetUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * 设备类,注意有些数据需要权限，需要在Android Manifest.xml文件中添加相应权限
 */
public class DeviceInfo {
    private static DeviceInfo deviceInfo;

    public static DeviceInfo getInstance() {
        if (null == deviceInfo) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    private String deviceModel;

    private String deviceNetwork;

    private String deviceIsp;// 运营商类型

    private String deviceImei;//IMEI

    private String deviceOaid;
    private String deviceVaid;
    private String deviceAaid;

    private String deviceOs;

    public String getDeviceAaid() {
        if(TextUtils.isEmpty(deviceAaid)){
            deviceAaid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("AAID", "");
        }
        return deviceAaid;
    }

    /**
     * Order of lookup: cached field, then the stored "imei" preference, then on Android 10 (Q) and
     * later the OAID preference, below it TelephonyManager.getDeviceId. A non-empty result is
     * stored under "imei" for later runs. A null or empty result, or any exception such as a
     * missing phone-state permission, becomes "", which leaves the field empty so the next call
     * tries again.
     */
    public String getDeviceImei() {

        if (TextUtils.isEmpty(deviceImei)) {
            try {
                String sp_imei = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("imei", "");
                if (TextUtils.isEmpty(sp_imei)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later the OAID value is the result, so an empty OAID gives ""
                        // here.
                        deviceImei = DeviceInfo.getInstance().getDeviceOaid();
                    } else {
                        TelephonyManager manager = (TelephonyManager) GameSDK.getInstance().getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        deviceImei = manager.getDeviceId();
                    }
                }else{
                    deviceImei = sp_imei;
                }

                if (!TextUtils.isEmpty(deviceImei)) {
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("imei",deviceImei);
                } else {
                    deviceImei = "";
                }

            } catch (Exception e) {
                deviceImei = "";
            }
        }

        return deviceImei;
    }

    public String getDeviceIsp() {
        // Not cached, so each call reflects the current connection.
        return NetUtils.getCurrentCarrierType();
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // Joined with the literal separator "/!/", e.g. manufacturer "maker" and model "X1"
            // give "maker/!/X1".
            deviceModel = Build.MANUFACTURER + "/!/" + Build.MODEL;
        }
        return deviceModel;
    }

    public String getDeviceNetwork() {
        return NetUtils.getNetworkType();
    }

    public String getDeviceOaid(){
        if(TextUtils.isEmpty(deviceOaid)){
            deviceOaid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("OAID", "");
        }
        return deviceOaid;
    }

    public String getDeviceOs() {
        if (TextUtils.isEmpty(deviceOs)) {
            deviceOs = Build.VERSION.RELEASE;
        }
        return deviceOs;
    }

    public String getDeviceVaid(){
        if(TextUtils.isEmpty(deviceVaid)){
            deviceVaid =  SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("VAID", "");
        }
        return deviceVaid;
    }

}
