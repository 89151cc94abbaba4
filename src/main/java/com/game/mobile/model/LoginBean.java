/*
 * Models the login reply: an outer object with status, msg, timestamp, session_id and
 * adult_verify, and a nested UserBean with the account fields. The outer fields sit beside user in
 * the reply. UserBean has its own timestamp, session_id and adult_verify, each with a setter, so
 * they can be copied in from the outer level after login. The class itself does no copying.
 */
package com.game.mobile.model;

/**
 * 登录返回：user 为帐号信息，timestamp、session_id、adult_verify 与 user 同级。
 */
public class LoginBean extends BaseBean {

    /**
     * Null when the reply has no user object; there is no setter for it.
     */
    private UserBean user;
    /**
     * Defaults to 0 when the reply has no timestamp.
     */
    private long timestamp;
    private String session_id;
    /**
     * Kept as the raw string from the reply; it is not parsed.
     */
    private String adult_verify;

    public UserBean getUser() {
        return user;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The outer getter is named getSession_id, while UserBean reads the same value with
     * getSessionId, so code copying between them must use both names.
     */
    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getAdultVerify() {
        return adult_verify;
    }

    public void setAdultVerify(String adult_verify) {
        this.adult_verify = adult_verify;
    }

    /**
     * 帐号信息。timestamp、session_id、adult_verify 由登录成功后从外层补全。
     */
    public static class UserBean {

        private String uid;
        private String username;
        private String token;
        /**
         * phone has a setter but bind_phone does not; they are separate fields read by separate
         * getters.
         */
        private String phone;
        private String bind_phone;
        /**
         * id_card, openid and name are read-only here, so they can only come from the reply.
         */
        private String id_card;
        private String openid;
        private String name;
        private String adult;
        /**
         * Amount and count are kept as strings, matching AggregationLoginBean's fields of the same
         * names.
         */
        private String pay_amount;
        private String pay_times;
        /**
         * Stays 0 until setTimestamp copies in the outer value.
         */
        private long timestamp;
        private String session_id;
        /**
         * Null until setAdultVerify copies in the outer adult_verify.
         */
        private String adult_verify;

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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public String getId_card() {
            return id_card;
        }

        public String getOpenid() {
            return openid;
        }

        public String getName() {
            return name;
        }

        public String getAdult() {
            return adult;
        }

        public void setAdult(String adult) {
            this.adult = adult;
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

        /**
         * setSession_id 与 getSessionId 读写同一个字段 session_id
         */
        public String getSessionId() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public String getAdultVerify() {
            return adult_verify;
        }

        public void setAdultVerify(String adult_verify) {
            this.adult_verify = adult_verify;
        }
    }
}
