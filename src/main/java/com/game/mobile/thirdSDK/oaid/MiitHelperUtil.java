/*
 * Asks DeviceIdProvider for the device identifiers on each init call and writes them to SP in its
 * callback. Nothing is written when the device reports no support.
 */
package com.game.mobile.thirdSDK.oaid;

import android.app.Application;

import com.device.oaid.stub.DeviceIdProvider;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * 获取 OAID / VAID / AAID（移动安全联盟设备标识），存入 SP（键 OAID、VAID、AAID，DeviceInfo 读取）
 */
public class MiitHelperUtil {

    public static void init(final Application application) {
        // Results arrive through the listener, so the SP keys are unset until it runs.
        DeviceIdProvider.requestIds(application, new DeviceIdProvider.IdsListener() {
            @Override
            public void onIdsAvailable(boolean isSupport, String oaid, String vaid, String aaid) {
                LogUtil.i("MiitHelperUtil isSupport = " + isSupport);
                if (!isSupport) {
                    return;
                }
                // Uses the application passed to init, captured as final so the callback can reach
                // it.
                SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(application);
                // Values are stored as received, with no check for null or empty.
                spHelperUtil.put("OAID", oaid);
                spHelperUtil.put("VAID", vaid);
                spHelperUtil.put("AAID", aaid);
            }
        });
    }
}
