/*
 * A channel account plugin covering init, login variants, role reporting, gift codes, account
 * center, logout and exit. isSupportMethod lets callers check a method name before calling it.
 */
package com.game.game.sdk;

/**
 * 用户插件（渠道登录）接口，实现类需提供 (Activity) 构造方法，类名配置在 tr_plugin_config.xml（type 1）
 */
public interface GameUser {

    void init();

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String data);

    void switchLogin();

    void submitExtraData(GameUserExtraData extraData);

    void postGiftCode(String giftCode);

    void logout();

    void showAccountCenter();

    void exit();
}
