// Stand-in for the GSY video player's display settings: not the real library.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;

    // The stand-in players draw no video, so the scale type changes nothing.
    public static void setShowType(int type) {
    }
}
