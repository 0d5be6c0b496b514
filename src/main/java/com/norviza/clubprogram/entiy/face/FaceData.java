/*
 * Serializable holder for two beauty media Strings, a face URL and an int status, each written
 * through its own setter without any checks.
 */
package com.norviza.clubprogram.entiy.face;

import java.io.Serializable;

public class FaceData implements Serializable {

    private String beautyCover;
    private String beautyVideo;
    private String faceUrl;
    private int status;

    public String getBeautyCover() {
        return beautyCover;
    }

    public void setBeautyCover(String beautyCover) {
        this.beautyCover = beautyCover;
    }

    public String getBeautyVideo() {
        return beautyVideo;
    }

    public void setBeautyVideo(String beautyVideo) {
        this.beautyVideo = beautyVideo;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
