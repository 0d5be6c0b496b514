/*
 * Describes one interaction through string ids, an int type, a remark and a UserInfo; all values
 * are read-only.
 */
package com.norviza.clubprogram.entiy.community;

import com.norviza.clubprogram.entiy.login.UserInfo;

public class InteractData {

    private String dynamicDetailId;
    private String dynamicId;
    private String remark;
    private String selfId;
    private String targetId;
    /**
     * An int code that this class doesn't map to any kind of interaction, so readers switch on it
     * themselves.
     */
    private int type;
    private UserInfo userBox;
    private String userId;

    public String getDynamicDetailId() {
        return dynamicDetailId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSelfId() {
        return selfId;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getType() {
        return type;
    }

    public UserInfo getUserBox() {
        return userBox;
    }

    public String getUserId() {
        return userId;
    }
}
