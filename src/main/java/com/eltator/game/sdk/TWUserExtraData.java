/*
 * Holds one role report. The type, user id and the role and server strings each have a plain
 * getter and setter. Values are stored exactly as given, with no range or null checks in this
 * class.
 */
package com.eltator.game.sdk;

import java.io.Serializable;

/**
 * 游戏上报的角色数据。dataType 取 0~6，超出范围的上报会被忽略。
 */
public class TWUserExtraData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized reports readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The 0 to 6 range is not enforced here, so a value like 9 is stored and returned unchanged.
     */
    private int dataType;
    /** 未传时为 0，上报时改用当前登录用户的 userId */
    private int userID;
    /**
     * String fields not set by the game stay null.
     */
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
