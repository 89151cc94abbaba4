/*
 * Called once login data is stored, with the token and two flags saying whether to show adult
 * verification and phone binding.
 */
package com.game.game.sdk;

import com.game.game.sdk.verify.GameToken;

/**
 * 登录数据保存完成后的回调
 */
public interface LoginResultLinstener {

    void onLoginSuccess(boolean showAdultVerify, boolean showBindPhone, GameToken token);
}
