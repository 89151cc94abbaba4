/*
 * Reply of the forgot-password request; it adds only the phone number, which ForgetStep1Presenter
 * passes on when status is 0.
 */
package com.game.mobile.model;

/**
 * 找回密码返回，type "0" 时带回帐号绑定的手机号。
 */
public class ForgetPasswordBean extends BaseBean {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
