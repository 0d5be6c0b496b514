/*
 * Describes content and gift details as read-only values, almost all strings; only giftCount is an
 * int.
 */
package com.norviza.clubprogram.entiy.community;

public class RemarkData {

    private String commentContent;
    /**
     * The contentType, deleted and diamond fields are strings, so comparing them with numbers
     * needs parsing or string equality.
     */
    private String contentType;
    private String deleted;
    private String diamond;
    private String dynamicContent;
    private String dynamicPhoto;
    private int giftCount;
    private String giftName;

    public String getCommentContent() {
        return commentContent;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDiamond() {
        return diamond;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public String getDynamicPhoto() {
        return dynamicPhoto;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftName() {
        return giftName;
    }
}
