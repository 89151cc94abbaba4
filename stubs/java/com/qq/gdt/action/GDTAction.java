/*
 * Stand-in for the GDT (Tencent ad) user-action reporting SDK, com.qq.gdt.action.GDTAction: only the
 * members the app calls. Instead of sending reports to the ad platform it records each one in REPORTS
 * (readable by tests) and logs it. Reports made before init() are dropped, as the SDK would do.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GDTAction {

    private static final String TAG = "GDTAction";

    /** Every accepted report, in order. */
    public static final List<Report> REPORTS = Collections.synchronizedList(new ArrayList<Report>());

    private static volatile String appId;
    private static volatile String appKey;

    public static class Report {
        public final String action;
        public final Map<String, Object> params;

        Report(String action, Map<String, Object> params) {
            this.action = action;
            this.params = params;
        }

        @Override
        public String toString() {
            return action + " " + params;
        }
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        appId = userActionSetId;
        appKey = appSecretKey;
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appId", userActionSetId);
        params.put("package", context == null ? null : context.getPackageName());
        record("INIT", params);
    }

    private static boolean isInitialized() {
        return appId != null && appKey != null;
    }

    public static void logAction(String actionType) {
        report(actionType, new LinkedHashMap<String, Object>());
    }

    static void report(String actionType, Map<String, Object> params) {
        if (!isInitialized()) {
            Log.w(TAG, "not initialized, dropped " + actionType + " " + params);
            return;
        }
        record(actionType, params);
    }

    private static void record(String actionType, Map<String, Object> params) {
        Report report = new Report(actionType, params);
        REPORTS.add(report);
        Log.i(TAG, "report " + report);
    }
}
