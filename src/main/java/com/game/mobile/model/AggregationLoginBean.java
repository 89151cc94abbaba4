/*
 * Holds the reply of the channel aggregation login, with fields named as in the reply plus the
 * status and msg inherited from BaseBean.
 */
package com.game.mobile.model;

/**
 * 渠道聚合登录返回。金额、次数按字符串保存，与 SP 中的 pay_amount / pay_times 一致。
 */
public class AggregationLoginBean extends BaseBean {

    private String uid;
    private String username;
    private String token;
    /**
     * session_id has a getter but no setter, so nothing in this class can change it once the bean
     * is filled.
     */
    private String session_id;
    private String pay_amount;
    private String pay_times;
    /**
     * The only numeric field; a reply without timestamp leaves it at 0.
     */
    private long timestamp;
    /**
     * Kept as a string, like pay_amount and pay_times, so callers compare text rather than
     * numbers.
     */
    private String adult;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return session_id;
    }

    public String getPayAmount() {
        return pay_amount;
    }

    public void setPayAmount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPayTimes() {
        return pay_times;
    }

    public void setPayTimes(String pay_times) {
        this.pay_times = pay_times;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }
}
