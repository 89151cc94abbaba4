/*
 * Holds the configuration object that the server sends: ConfigBean wraps one Config, whose fields
 * hold switches, URLs, support contacts, and update, verification and phone-binding settings. All
 * of these are Strings except the boolean channel_callback. Field names match the JSON keys, so a
 * renamed field no longer receives its value. The one exception is isnative, which @SerializedName
 * maps to "native". Getter and setter names mix snake_case and camelCase, so each accessor has to
 * be looked up rather than guessed from its key. Nothing in the class parses or checks a value;
 * every getter returns the field exactly as stored.
 */
package com.game.mobile.model;

import com.google.gson.annotations.SerializedName;

public class ConfigBean extends BaseBean {
    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Null until set or parsed; toString then prints "config=null".
     */
    private Config config;

    public static class Config {

        /**
         * Kept as raw strings; this class gives their values no meaning.
         */
        private String login_swift;
        private String buoy;
        private String examining;
        private String notice;

        public String getGm_url() {

            return gm_url;
        }

        public void setGm_url(String gm_url) {
            this.gm_url = gm_url;
        }

        public String getGm_qq() {
            return gm_qq;
        }

        public void setGm_qq(String gm_qq) {
            this.gm_qq = gm_qq;
        }

        public String getGm_phone() {
            return gm_phone;
        }

        public void setGm_phone(String gm_phone) {
            this.gm_phone = gm_phone;
        }

        /**
         * The contact fields start as "", so their getters return "" rather than null when no
         * value was set or parsed into them.
         */
        private String gm_url = "";
        private String gm_qq = "";
        private String gm_phone = "";
        private String download_url;
        private String update_content;
        private String update_switch;
        private String update_url;
        private String game_url = "";
        private String wechat_mp;
        private String wechat_mp_img;
        private String update_imei;
        private String backup_app_url;
        /**
         * Fields with an initializer (gm_url, gm_qq, gm_phone, game_url, adult_verify,
         * bind_cellphone, isnative) default to "". The others default to null.
         */
        private String adult_verify = "";
        private String force_adult_verify;
        private String register_method;
        private String user_protocol_url;
        private String privacy_protocol_url;
        /**
         * Both bind_cellphone_frequency and bind_cellphone_money are strings, not numbers, and
         * their getters return them unparsed, so a caller that converts them must handle null and
         * non-numeric text.
         */
        private String bind_cellphone_frequency;
        private String bind_cellphone_money;
        private String bind_cellphone = "";
        /**
         * Primitive, so it is false when never set, unlike the String fields, which are null or
         * "".
         */
        private boolean channel_callback ;
        /**
         * native is a Java keyword and cannot be a field name, so the field is named isnative and
         * this annotation binds it to the "native" key; getNative and setNative reach it.
         */
        @SerializedName("native")
        private String isnative = "";
        /**
         * The getter is camelCase while its setter keeps the key's snake_case:
         * getBindCellphoneMoney pairs with setBind_cellphone_money.
         */
        public String getBindCellphoneMoney() {
            return bind_cellphone_money;
        }

        public void setBind_cellphone_money(String bind_cellphone_money) {
            this.bind_cellphone_money = bind_cellphone_money;
        }

        public String getBindCellphoneFrequency() {
            return bind_cellphone_frequency;
        }

        public void setBind_cellphone_frequency(String bind_cellphone_frequency) {
            this.bind_cellphone_frequency = bind_cellphone_frequency;
        }

        public boolean getChannelCallback() {
            return channel_callback;
        }

        public void setChannelCallback(boolean channelCallback) {
            this.channel_callback = channelCallback;
        }

        public String getBind_cellphone() {
            return bind_cellphone;
        }

        public void setBind_cellphone(String bind_cellphone) {
            this.bind_cellphone = bind_cellphone;
        }

        public String getUserProtocolUrl() {
            return user_protocol_url;
        }

        public void setUserProtocolUrl(String user_protocol_url) {
            this.user_protocol_url = user_protocol_url;
        }

        public String getPrivacyProtocolUrl() {
            return privacy_protocol_url;
        }

        public void setPrivacyProtocolUrl(String privacy_protocol_url) {
            this.privacy_protocol_url = privacy_protocol_url;
        }

        public String getRegisterMethod() {
            return register_method;
        }

        public void setRegisterMethod(String register_method) {
            this.register_method = register_method;
        }

        public String getUpdateContent() {
            return update_content;
        }

        public void setUpdateContent(String update_content) {
            this.update_content = update_content;
        }

        public String getExamining() {
            return examining;
        }

        public void setExamining(String examining) {
            this.examining = examining;
        }

        public String getBuoy() {
            return buoy;
        }

        public void setBuoy(String buoy) {
            this.buoy = buoy;
        }

        public String getLogin_swift() {
            return login_swift;
        }

        public void setLogin_swift(String login_swift) {
            this.login_swift = login_swift;
        }

        public String getUpdateUrl() {
            return update_url;

        }
        public String getGame_url(){
            return game_url;
        }
        public String getWechatMp(){
            return wechat_mp;
        }
        public String getWechatMpImg(){
            return wechat_mp_img;
        }

        public void setWechat_mp(String wechat_mp) {
            this.wechat_mp = wechat_mp;
        }

        public void setWechat_mp_img(String wechat_mp_img) {
            this.wechat_mp_img = wechat_mp_img;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public void setUpdateUrl(String update_url) {
            this.update_url = update_url;
        }

        public String getUpdateSwitch() {
            return update_switch;
        }

        public void setUpdateSwitch(String update_switch) {
            this.update_switch = update_switch;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getDownloadUrl() {
            return download_url;
        }

        public void setDownloadUrl(String download_url) {
            this.download_url = download_url;
        }

        public String getUpdateImei() {
            return update_imei;
        }

        public void setUpdateImei(String update_imei) {
            this.update_imei = update_imei;
        }

        public String getBackup_app_url() {
            return backup_app_url;
        }

        public void setBackup_app_url(String backup_app_url) {
            this.backup_app_url = backup_app_url;
        }

        public String getAdult_verify(){
            return adult_verify;
        }

        /**
         * Getter for force_adult_verify; paired with setForceAdultVerify below.
         */
        public String getForceAdultVerify(){return force_adult_verify;}

        public void setAdult_verify(String adult_verify) {
            this.adult_verify = adult_verify;
        }

        public void setForceAdultVerify(String force_adult_verify) {
            this.force_adult_verify = force_adult_verify;
        }

        public String getNative() {
            return isnative;
        }

        public void setNative(String isnative) {
            this.isnative = isnative;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "login_swift=" + login_swift +
                    ", buoy=" + buoy +
                    ", examining=" + examining +
                    ", gm_url='" + gm_url + '\'' +
                    ", gm_qq='" + gm_qq + '\'' +
                    ", gm_phone='" + gm_phone + '\'' +
                    ", game_url='" + game_url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "config=" + config +
                '}';
    }
}
