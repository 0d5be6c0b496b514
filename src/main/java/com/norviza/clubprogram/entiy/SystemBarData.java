/*
 * Holds two parallel notification settings, one named dynamic and one named pm. Each is a title, a
 * url and an open flag, and all six values are read-only.
 */
package com.norviza.clubprogram.entiy;

public class SystemBarData {

    private String dynamicSystemNotificationTitle;
    private String dynamicSystemNotificationUrl;
    /**
     * Open flags are ints rather than booleans; which values mean open is left to the code that
     * reads them.
     */
    private int isDynamicSystemNotificationOpen;
    private int isPmSystemNotificationOpen;
    private String pmSystemNotificationTitle;
    private String pmSystemNotificationUrl;

    public String getDynamicSystemNotificationTitle() {
        return dynamicSystemNotificationTitle;
    }

    public String getDynamicSystemNotificationUrl() {
        return dynamicSystemNotificationUrl;
    }

    public int getIsDynamicSystemNotificationOpen() {
        return isDynamicSystemNotificationOpen;
    }

    public int getIsPmSystemNotificationOpen() {
        return isPmSystemNotificationOpen;
    }

    public String getPmSystemNotificationTitle() {
        return pmSystemNotificationTitle;
    }

    public String getPmSystemNotificationUrl() {
        return pmSystemNotificationUrl;
    }
}
