/*
 * Builds the JSON request bodies sent to the server. Each public method names a server path and
 * passes key/value pairs to build, which starts from a common object of routing, device and
 * session fields and adds the pairs on top. Common fields are read from GameSDK, DeviceInfo and
 * shared preferences on every call, so they reflect the current session. The "uri" carried in each
 * body is later read back by CallHttpRequest to tag the response.
 */
package com.game.mobile.http;

import android.os.Bundle;

import com.game.game.sdk.GameSDK;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装请求内容：每个请求都是带 "uri" 和公共参数的 JSON 字符串。
 */
public class ReqMsgUtil {

    private static ReqMsgUtil reqMsgUtil;

    public static ReqMsgUtil getInstance() {
        if (reqMsgUtil == null) {
            reqMsgUtil = new ReqMsgUtil();
        }
        return reqMsgUtil;
    }

    /**
     * 公共参数：uri、游戏、渠道、设备、会话、版本、时间（秒）
     */
    private JSONObject getCommonJson(String uri) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uri", uri);
        Bundle metaData = GameSDK.getInstance().getMetaData();
        // Bundle.getInt also gives 0 for a missing key, so a manifest without GAME_GAME_ID sends
        // 0, just like a null Bundle.
        json.put("game_id", metaData == null ? 0 : metaData.getInt("GAME_GAME_ID"));
        json.put("appid", GameSDK.getInstance().getAppID());
        json.put("channel", GameSDK.getInstance().getCurrChannel());
        json.put("imei", DeviceInfo.getInstance().getDeviceImei());
        // Empty string until a session_id has been stored in shared preferences.
        json.put("session_id", SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("session_id", ""));
        json.put("version", GameSDK.getInstance().getSDKVersionCode());
        // Seconds, not milliseconds: 1234567 ms becomes 1234.
        json.put("time", System.currentTimeMillis() / 1000);
        json.put("model", DeviceInfo.getInstance().getDeviceModel());
        json.put("os", DeviceInfo.getInstance().getDeviceOs());
        json.put("net", DeviceInfo.getInstance().getDeviceNetwork());
        return json;
    }

    /**
     * keyValues 依次为 key、value
     */
    private String build(String uri, Object... keyValues) {
        try {
            JSONObject json = getCommonJson(uri);
            // Walks the arguments in pairs, and an odd trailing element is dropped: with three
            // arguments, i=0 puts one pair, then 3<3 stops the loop. Keys must be Strings or the
            // cast throws. JSONObject.put removes a key whose value is null, so null arguments are
            // left out of the body. Pairs are put after the common fields, so a pair with the same
            // key replaces the common value.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
            return json.toString();
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
            // Falls back to a body holding only the uri, so the request is still tagged and its
            // callback can still tell which call it was.
            return "{\"uri\":\"" + uri + "\"}";
        }
    }

    /**
     * 获取配置
     */
    public String config(String versionName, String payAmount, String payTimes) {
        return build("/sdk/config", "version_name", versionName, "pay_amount", payAmount, "pay_times", payTimes);
    }

    /**
     * 设备激活
     */
    public String device_active(int gameId) {
        // This game_id replaces the common game_id from meta-data, since build puts the pairs
        // last.
        return build("/sdk/device_active", "game_id", gameId);
    }

    /**
     * 帐号登录
     */
    public String login(String username, String password) {
        return build("/login", "username", username, "password", password);
    }

    /**
     * 帐号注册
     */
    public String register(String username, String password) {
        return build("/register", "username", username, "password", password);
    }

    /**
     * 手机号 + 验证码登录
     */
    public String cellphone(String mobile, String code, String a, String b, String c, String username) {
        return build("/login/openid/!/type/cellphone", "mobile", mobile, "code", code, "a", a, "b", b, "c", c, "username", username);
    }

    /**
     * 获取手机验证码（与手机登录同一个 uri，回调里按 CommonBean 处理）
     */
    public String getPhoneCode(String mobile) {
        // Only the action field, and the absence of code and the other login fields, set this body
        // apart from cellphone's.
        return build("/login/openid/!/type/cellphone", "mobile", mobile, "action", "send_code");
    }

    /**
     * 本设备登录过的帐号
     */
    public String getLoginHistory() {
        return build("/sdk/imei");
    }

    /**
     * 渠道聚合登录
     */
    public String aggregateLogin(String token, String authData, String channel) {
        // The channel argument replaces the common "channel" field.
        return build("/login/aggregate", "token", token, "auth_data", authData, "channel", channel);
    }

    /**
     * 上报角色信息
     */
    public String sumitData(String username, String roleName, String roleLevel, String serverId, String roleId) {
        return build("/sdk/role", "username", username, "role_name", roleName, "role_level", roleLevel,
                "server_id", serverId, "role_id", roleId);
    }

    /**
     * 支付开关
     */
    public String paySwitch(String price, String serverId) {
        return build("/sdk/yapsw", "price", price, "server_id", serverId);
    }

    /**
     * 聚合下单
     */
    public String getOrder(String username, String price, String extension, String serverId, String roleName,
                           String roleId, String productName) {
        return build("/game/combine_sdk/pay", "username", username, "price", price, "extension", extension,
                "server_id", serverId, "role_name", roleName, "role_id", roleId, "product_name", productName);
    }

    /**
     * SDK 支付页面（注意 productName 与 roleId 的顺序和 getOrder 相反）
     */
    public String pay(String username, String price, String extension, String serverId, String roleName,
                      String productName, String roleId) {
        // Uses the same keys as getOrder, so with arguments passed in each method's own order the
        // two bodies differ only in uri.
        return build("/pay/page", "username", username, "price", price, "extension", extension,
                "server_id", serverId, "role_name", roleName, "role_id", roleId, "product_name", productName);
    }

    /**
     * 绑定手机：type "1" 发送验证码，"2" 提交验证码绑定
     */
    public String bindPhone(String phone, String type, String code) {
        return build("/user/bind_phone", "phone", phone, "type", type, "code", code);
    }

    /**
     * 修改密码
     */
    public String changePwd(String oldPwd, String newPwd) {
        return build("/user/change_pwd", "old_password", oldPwd, "new_password", newPwd);
    }

    /**
     * 找回密码：type "0" 校验图形验证码取手机号，"1" 发送短信验证码，"2" 验证码 + 新密码
     */
    public String forgetPassword(String username, String code, String type, String newPassword, String captcha) {
        // Fields a given type does not need can be passed as null, which leaves them out of the
        // body.
        return build("/user/forget_pwd", "username", username, "code", code, "type", type,
                "new_password", newPassword, "captcha", captcha);
    }

    /**
     * 实名认证
     */
    public String certification(String realName, String idCard) {
        return build("/user/certification", "real_name", realName, "id_card", idCard);
    }

    /**
     * H5 游戏地址
     */
    public String getH5URL() {
        return build("/sdk/h5_url");
    }

    /**
     * 上报错误日志
     */
    public String putError(String error, String username) {
        return build("/sdk/error_log", "error", error, "username", username);
    }
}
