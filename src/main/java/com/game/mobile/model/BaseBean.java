/*
 * Base of the reply models here; subclasses add their own fields, and callers such as
 * ForgetStep1Presenter check getStatus before reading them.
 */
package com.game.mobile.model;

/**
 * 所有返回的公共字段：status 为 0 表示成功，msg 为提示信息。
 */
public class BaseBean {

    /**
     * An int, so a reply without status leaves it at 0.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
