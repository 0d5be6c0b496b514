package alipay;

import android.app.Activity;

/**
 * Stand-in for the app's Alipay SDK pay wrapper: not the real SDK. No payment service is reached,
 * so every order stays unpaid and no success is ever reported.
 */
public class AliPay {

    public static final String UNPAID = "UNPAID";

    public static String pay(Activity activity, String orderStr) {
        return UNPAID;
    }
}
