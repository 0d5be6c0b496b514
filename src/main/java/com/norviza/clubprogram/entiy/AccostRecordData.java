/*
 * Holds one record as three strings (picture content, text content and time), each with a getter
 * and setter and no parsing or checks.
 */
package com.norviza.clubprogram.entiy;

public class AccostRecordData {

    private String picContent;
    private String textContent;
    /**
     * Kept as text; nothing here turns it into a date or orders records by it.
     */
    private String time;

    public String getPicContent() {
        return picContent;
    }

    public void setPicContent(String picContent) {
        this.picContent = picContent;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
