package com.game.mobile.model;

/**
 * 通用返回：bool 为支付开关（true 走 SDK 支付页面），url 为 H5 游戏地址。
 */
public class CommonBean extends BaseBean {

    private boolean bool;
    private String url;

    public boolean isBool() {
        return bool;
    }

    public String getUrl() {
        return url;
    }
}
