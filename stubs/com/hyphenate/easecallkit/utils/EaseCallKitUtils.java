// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.utils;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallUserInfo;

import java.util.Random;

public class EaseCallKitUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** Null when the user has no avatar in the kit's config. */
    public static String getUserHeadImage(String userName) {
        EaseCallUserInfo info = EaseCallKit.getInstance().getCallKitConfig().getUserInfo(userName);
        return info != null ? info.getHeadImage() : null;
    }

    /** The user name itself when the config holds no nickname. */
    public static String getUserNickName(String userName) {
        EaseCallUserInfo info = EaseCallKit.getInstance().getCallKitConfig().getUserInfo(userName);
        return info != null && info.getNickName() != null ? info.getNickName() : userName;
    }
}
