/*
 * Models the payment notification. Unlike the reply models it does not extend BaseBean, so it has
 * no status or msg. Every field except first_pay is a string.
 */
package com.game.mobile.model;

/**
 * 支付结果推送（order_notify）。result "1" 为支付成功，callback_amount 为实际到账金额。
 */
public class QueryOrderBean {

    private String event;
    private String order_id;
    private String username;
    private String amount;
    /**
     * A string like amount; callers compare or parse it themselves.
     */
    private String callback_amount;
    private String result;
    /**
     * A boolean, so a notification without first_pay reads as false.
     */
    private boolean first_pay;
    /**
     * Read only through getACK; there is no setter.
     */
    private String ACK;

    public String getEvent() {
        return event;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAmount() {
        return amount;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public String getResult() {
        return result;
    }

    public boolean getFirstPay() {
        return first_pay;
    }

    public String getACK() {
        return ACK;
    }
}
