/*
 * Mutable login-result bean filled through setters; a new instance has suc false, timestamp 0 and
 * null strings.
 */
package com.game.game.sdk.verify;

/**
 * 登录结果：用户 ID、token、时间戳，extension 为 {"adult":…} 的 JSON
 */
public class GameToken {

    /**
     * Stays false until setSuc(true), so a token nobody filled in reads as a failed login.
     */
    private boolean suc;
    private String userID;
    private String token;
    private long timestamp;
    /**
     * Kept as raw JSON text; readers must parse it themselves to get the adult flag.
     */
    private String extension;

    public GameToken() {
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
