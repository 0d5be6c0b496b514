package wechat;

import android.app.Activity;

import com.norviza.clubprogram.entiy.recharge.RechargeData;

/**
 * Stand-in for the app's WeChat Pay wrapper: not the real SDK. WeChat is not installed here, so a
 * pay request cannot be started and pay answers false.
 */
public class WechatPay {

    public static boolean pay(Activity activity, RechargeData data) {
        return false;
    }
}
