/*
 * Mutable bean for one role-report event: dataType selects the event and the remaining fields
 * identify the server and the role.
 */
package com.game.game.sdk;

/**
 * 角色信息上报数据；dataType 2 = 创建角色，3 = 进入服务器（1、4、5 不上报）
 */
public class GameUserExtraData {

    private int dataType;
    private String sid;
    private String serverID;
    private String roleID;
    private String roleName;
    /**
     * roleLevel is a String here, unlike the int in GamePayParams, so code moving a level between
     * the two must format or parse it.
     */
    private String roleLevel;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getServerID() {
        return serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
