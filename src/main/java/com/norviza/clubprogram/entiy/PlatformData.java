/*
 * Holds one version string with a getter; no parsing or comparison happens here.
 */
package com.norviza.clubprogram.entiy;

public class PlatformData {

    private String yingyongbaoVersion;

    public String getYingyongbaoVersion() {
        return yingyongbaoVersion;
    }
}
