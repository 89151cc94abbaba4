/*
 * Names the keys under which values are stored in shared preferences; each constant is only a key
 * string, and the value type stored under it is set by whoever writes it. Changing a constant's
 * string leaves data already saved under the old name unread, since lookups match keys exactly and
 * are case-sensitive.
 */
package com.game.mobile.utils.sp;

public class SPConstantKey {
    /**
     * Key names for the logged-in account; put stores whatever type it is given under them, so
     * readers must ask with a default of the same type.
     */
    public static final String USER_NAME = "username";//用户名
    public static final String UID = "uid";//用户id
    public static final String TOKEN = "token";//token

    public static final String ID_CARD = "id_card";//是否需要上传身份证
    public static final String NAME = "name";
    public static final String ADULT_VERIFY = "adult_verify";//是否需要实名认证
    public static final String FORCE_ADULT_VERIFY = "force_adult_verify";//是否必定实名认证

    /**
     * Reading a flag such as this with get(key, false) returns false when it was never written.
     */
    public static final String NEXT_AUTO_LOGIN = "next_auto_login";//下次进来是否自动登陆
    /**
     * SpHelperUtil stores under this key one JSON object mapping each account name to its
     * password, merged in by addHistory and read back by getHistory.
     */
    public static final String HISTORY_ACCOUNT = "history_account";//历史账户
    public static final String PAY_AMOUNT = "pay_amount";//实际充值金额

    public static final String NATIVE = "native";//是否本地支付
    public static final String LOGIN_SWIFT = "login_swift";//切换登陆时间
    public static final String IS_REGISTER = "is_register";//是否基础注册
    public static final String GDT_REGISTER = "gdt_register";//广点通是否注册
    public static final String GDT_IS_FIRST = "gdt_is_first";//广点通是否首次注册
    public static final String PAY_TIMES = "pay_times";//充值次数
    public static final String DEVICE_ACTIVE = "device_active";//设备激活
    public static final String PAY_USER_AMOUNT = "pay_user_amount";//按用户计算充值金额
    public static final String CHANNEL_CALLBACK = "channel_callback";//渠道回调

    public static final String IS_BIND_PHONE = "is_bind_phone";//是否绑定手机
    public static final String BIND_PHONE = "bind_phone";//绑定手机号
    public static final String EXAMINING = "examining";//审核中
    public static final String OPENID = "openid";//openid

    public static final String FORGET_PHONE = "forget_phone";//忘记手机号
    public static final String REGISTER_METHOD = "register_method";//注册方式
    public static final String REGISTER_METHOD_ISFIRST = "register_method_isfirst";//第一次注册方式
    public static final String LAST_USERNAME = "last_username";//上次的用户名
    public static final String LAST_PASSWORD = "last_password";//上次的密码
    public static final String BUOY = "buoy";//悬浮球
    public static final String BIND_CELLPHONE = "bind_cellphone";//绑定手机
    public static final String BIND_CELLPHONE_MONEY = "bind_cellphone_money";//绑定手机金额
    public static final String BIND_CELLPHONE_FREQUENCY = "bind_cellphone_frequency";//绑定手机提示次数

    public static final String SESSION_ID = "session_id";
    public static final String IMEI = "imei";
    /**
     * These three keys are upper-case, unlike the rest, and must be used exactly as written to
     * find what was stored.
     */
    public static final String OAID = "OAID";
    public static final String VAID = "VAID";
    public static final String AAID = "AAID";

    public static final String USER_PROTOCOL = "user_protocol";//用户协议
    public static final String PRIVACY_PROTOCOL = "privacy_protocol";//用户隐私协议
    public static final String THIRD_LOGIN_SWITCH = "third_login_switch";//其他方式登录开关

    public static final String DOWNLOAD_URL = "download_url";//下载地址
    public static final String WECHAT_MP = "wechat_mp";//微信
    public static final String WECHAT_MP_IMG = "wechat_mp_img";//微信
    public static final String GM_PHONE = "gm_phone";//客服电话
    public static final String GM_URL = "gm_url";//人工客服
    public static final String GM_QQ = "gm_qq";//qq客服
    public static final String GAME_URL = "game_url";
    public static final String NOTICE = "notice";

    public static final String CONFIG_ERR_COUNT = "config_err_count";//配置请求失败次数
    public static final String ORDER_ID = "order_id";//订单ID
}
