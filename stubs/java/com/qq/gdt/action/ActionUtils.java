/*
 * Stand-in for the GDT (Tencent ad) SDK's com.qq.gdt.action.ActionUtils convenience reports: only the
 * members the app calls. Each call becomes a report through GDTAction (recorded in GDTAction.REPORTS
 * and logged).
 */
package com.qq.gdt.action;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each call puts its arguments, in order, in a map for GDTAction.report under a fixed action name,
 * which drops it before init and otherwise records it.
 */
public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("method", method);
        params.put("success", isSuccess);
        GDTAction.report("REGISTER", params);
    }

    public static void onLogin(String method, boolean isSuccess) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("method", method);
        params.put("success", isSuccess);
        GDTAction.report("LOGIN", params);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean isSuccess) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("contentType", contentType);
        params.put("contentName", contentName);
        params.put("contentId", contentId);
        params.put("contentNumber", contentNumber);
        params.put("paymentChannel", paymentChannel);
        params.put("currency", currency);
        params.put("value", value);
        params.put("success", isSuccess);
        GDTAction.report("PURCHASE", params);
    }
}
