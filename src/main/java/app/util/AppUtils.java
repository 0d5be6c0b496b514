/*
 * Static helpers shared across the app, grouped loosely by use: classifying chat-SDK messages by
 * their "message_type" attribute or sender, reading and caching app-wide state held by
 * MyApplication (version data, card list, user data, red-packet list), decimal arithmetic on
 * numeric strings through BigDecimal, UI helpers for keyboard, toast, status bar, spans and level
 * icons, and DES/Base64 string encryption. Several methods keep lazy caches in static fields
 * (first-launch flag, channel name, shared Toast, a cached payload string), so later calls return
 * the first loaded value until a setter overwrites it. Most version-related checks return false
 * when MyApplication holds no VersionData.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.entiy.PlatformData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.community.SkillTemplateData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.view.login.activity.LoginActivity;
import com.tempi.pecktb.R;

import app.chat.ChatHelper;
import event.AssetChangeData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 应用工具类，统一管理项目中的工具方法。
 */
public class AppUtils
{
    /**
     * Cache for getChannelName; only a non-empty value from the manifest meta-data is kept here,
     * never the fallback.
     */
    private static String channelName;

    /**
     * Walks the red-packet list from the last index down, so when several entries share both ids
     * the one nearest the end of the list is returned; null if none match or the list is empty.
     */
    public static EaseBackData findEaseBackData(String targetUserId, String userId)
    {
        int i;
        List<EaseBackData> redPacketAccostList = MyApplication.getInstance().getRedPacketAccostList();
        i = redPacketAccostList.size() - 1;
        while (i > -1)
        {
            EaseBackData easeBackData = redPacketAccostList.get(i);
            if (easeBackData.getTargetUserId().equals(targetUserId))
            {
                if (easeBackData.getUserId().equals(userId))
                {
                    return easeBackData;
                }
            }
            i--;
        }
        return null;
    }

    /**
     * getStringAttribute throws when the attribute is absent; the exception is swallowed, str
     * stays null and the result is false.
     */
    public static boolean isMatchChatOrder(EMMessage eMMessage)
    {
        String str = null;
        try
        {
            str = eMMessage.getStringAttribute("message_type");
        } catch (HyphenateException e)
        {
            e.printStackTrace();
        }
        return "ETM_MatchChatOrder".equals(str);
    }

    /**
     * Copies every installed package name into a list and then checks membership, so the answer is
     * true only for an exact, case-sensitive package name match; a null package list gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        String str = "";
        int i = 0;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        List arrayList = new ArrayList();
        if (installedPackages != null)
        {
            while (i < installedPackages.size())
            {
                str = installedPackages.get(i).packageName;
                arrayList.add(str);
                i++;
            }
        }
        return arrayList.contains(packageName);
    }

    /**
     * Same attribute lookup as isMatchChatOrder; a missing attribute yields false.
     */
    public static boolean isInteractiveNotification(EMMessage eMMessage)
    {
        String str = null;
        try
        {
            str = eMMessage.getStringAttribute("message_type");
        } catch (HyphenateException e)
        {
            e.printStackTrace();
        }
        if ("interactive_notification".equals(str))
        {
            return true;
        }
        return false;
    }

    /**
     * True for any of the five listed message types, or otherwise when the sender is the system
     * user; a missing attribute leaves str null, so only the sender check can make it true.
     */
    public static boolean isSpecialMessage(EMMessage eMMessage)
    {
        String str = null;
        try
        {
            str = eMMessage.getStringAttribute("message_type");
        } catch (HyphenateException e)
        {
            e.printStackTrace();
        }
        if (!("ETM_SendPm".equals(str) || "interaction_dice".equals(str) || "finger_guess".equals(str)))
        {
            if (!("msg_voice".equals(str) || "gift".equals(str)))
            {
                if (!isFromSystemUser(eMMessage))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * str starts as "text" and stays so when the attribute lookup throws, which then falls through
     * to false; true only for the three tip types.
     */
    public static boolean isCustomTipMessage(EMMessage eMMessage)
    {
        String str = "text";
        try
        {
            str = eMMessage.getStringAttribute("message_type");
        } catch (HyphenateException e)
        {
            e.printStackTrace();
        }
        if (!("custom_tip".equals(str) || "talk_relation_attention".equals(str)))
        {
            if (!"notice_message".equals(str))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Strips every "co.user." occurrence from the sender id before comparing, so both "co.user.3"
     * and a bare "3" count as the system user.
     */
    public static boolean isFromSystemUser(EMMessage eMMessage)
    {
        return eMMessage.getFrom().replace("co.user.", "").equals("3");
    }

    /**
     * True when either the logged-in user's id or the given id is "3"; a null str throws when the
     * current user is not "3".
     */
    public static boolean isAdminUser(String str)
    {
        if (MyApplication.getInstance().getUserInfo2().getUserId().equals("3") || str.equals("3"))
        {
            return true;
        }
        return false;
    }

    public static boolean isAdminMessage(EMMessage eMMessage)
    {
        if ("admin".equals(eMMessage.getFrom()))
        {
            return true;
        }
        return false;
    }

    /**
     * The literal text "null" counts as empty as well as null and "".
     */
    public static boolean isEmptyOrNull(String str)
    {
        if (TextUtils.isEmpty(str) || "null".equals(str))
        {
            return true;
        }
        return false;
    }

    /**
     * Reads the preference once and caches it; after configLoaded is set, later calls return the
     * cached value without touching SharedPrefsUtils until setNotFirstIn changes it.
     */
    public static boolean isNotFirstIn()
    {
        boolean z = false;
        // setNotFirstIn also sets configLoaded, so a write made before the first read is what this
        // returns.
        if (configLoaded)
        {
            return notFirstIn;
        }
        notFirstIn = SharedPrefsUtils.getBooleanPref("not_first_in");
        if (notFirstIn)
        {
            z = true;
        }
        notFirstIn = z;
        configLoaded = true;
        return notFirstIn;
    }
    /***
     * 判断手机号是否合法
     */
    public static boolean isValidPhone(String mobiles) {

        // Accepts exactly eleven digits starting with 1; spaces, a leading "+" or a country code
        // make the match fail.
        if (TextUtils.isEmpty(mobiles))
            return false;
        String regex = "^(1)\\d{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(mobiles);
        return m.matches();
    }

    /**
     * Writes the preference first and then refreshes the in-memory cache, so isNotFirstIn returns
     * z immediately without re-reading preferences.
     */
    public static void setNotFirstIn(boolean z)
    {
        SharedPrefsUtils.putBooleanPref("not_first_in", z);
        configLoaded = true;
        notFirstIn = z;
    }

    /**
     * Compares the server's latest version string, parsed as a double, against the local integer
     * versionCode: with a server value of "105" and versionCode 104 it returns true, with 105 it
     * returns false.
     */
    public static boolean needsUpdate(Context context) {
        VersionData versionData = MyApplication.getInstance().getVersionData();
        if (versionData != null)
        {
            double yunServerVersion = Double.parseDouble(versionData.getAndroidLatestVersion());
            if (yunServerVersion > getVersionCode(context))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Plain static flag with no persistence; it resets to false when the process restarts.
     */
    public static boolean getEnabledFlag() {
        return enabledFlag;
    }

    /**
     * Removes every card whose id equals the given card's id, not just the first, using the
     * iterator so removal during the loop does not throw ConcurrentModificationException; the
     * edited list is then stored back through setCardList.
     */
    public static void removeCard(CardBean cardBean) {
        if (cardBean == null) {
            return;
        }

        List<CardBean> cardList = MyApplication.getInstance().getCardList();

        for (Iterator<CardBean> it = cardList.iterator(); it.hasNext(); ) {
            CardBean card = it.next();
            if (cardBean.getCardId().equals(card.getCardId())) {
                it.remove();
            }
        }

        // 更新卡片列表
        MyApplication.getInstance().setCardList(cardList);
    }

    /**
     * Hidden only when the flag equals exactly 1; missing version data keeps the party visible.
     */
    public static boolean isPartyHidden() {
        VersionData versionData = MyApplication.getInstance().getVersionData();
        if (versionData != null && versionData.getIsHideParty() == 1) {
            return true;
        }
        return false;
    }

    public static void setEnabledFlag(boolean z) {
        enabledFlag = z;
    }

    /**
     * Expects a 13-digit millisecond timestamp right after the last "/" of the URL and treats the
     * URL as expired once more than 3600000 ms (one hour) have passed since then.
     */
    public static boolean isUrlExpired(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // Non-http values such as local paths are never expired; an empty or null URL always is.
        if (!url.startsWith("http")) {
            return false;
        }
        // Defaults to now, so when the substring is not a number or the URL is too short the parse
        // fails, the age is about zero and the URL counts as not expired.
        long fileUploadTime = System.currentTimeMillis();
        try {
            fileUploadTime = Long.valueOf(url.substring(url.lastIndexOf("/") + 1,
                    url.lastIndexOf("/") + 14)).longValue();
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis() - fileUploadTime > 3600000;
    }

    /**
     * Parses the version-check JSON into PlatformData and compares its store version with the
     * local versionName, both as floats: "2.1" and "2.1" match and return true, while a three-part
     * name such as "2.1.3" fails Float.parseFloat and returns false through the catch.
     */
    public static boolean isLatestVersion(Context context) {
        VersionData versionData = MyApplication.getInstance().getVersionData();
        if (versionData != null) {
            String appVersion = versionData.getAndroidAllCheckVersion();
            try {
                PlatformData platformData = new Gson().fromJson(appVersion,
                        PlatformData.class);
                float yingyongbaoServerVersion = Float.parseFloat(platformData
                        .getYingyongbaoVersion());
                float appLocalVersion = Float.parseFloat(AppUtils.getVersionName(context));
                if (yingyongbaoServerVersion != appLocalVersion) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    // Store-review mode: the local version is the one under review, so VIP badges, charm/rich
    // values, gifts, diamonds and call settings are hidden.
    public static boolean isReviewMode(Context context) {
        return isLatestVersion(context);
    }

    /**
     * Clears focus before hiding so the field does not keep the cursor; hiding uses the field's
     * own window token.
     */
    public static void hideKeyboard(EditText editText, Context context) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard's current state rather than forcing it open, so calling
     * this while the keyboard is already up can close it.
     */
    public static void showKeyboard(EditText editText, Context context) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Dereferences VersionData without a null check, so it needs version data to be loaded first.
     */
    public static boolean isCheckLevelNone() {
        return MyApplication.getInstance().getVersionData().getCheckLevel() == 0;
    }

    /**
     * Cached value of the "not_first_in" preference; meaningful only once configLoaded is true.
     */
    private static volatile boolean notFirstIn = false;
    private static boolean enabledFlag = false;
    /**
     * Marks the notFirstIn cache as valid; both fields are volatile so a value set on one thread
     * is seen by reads on others.
     */
    private static volatile boolean  configLoaded = false;

    /**
     * Single shared Toast reused by showToast.
     */
    private static Toast toast;

    /**
     * Reusing one Toast replaces the shown text instead of queueing a new toast per call; it is
     * built from the application context so the static field does not keep the first caller's
     * Context alive. A null context is ignored.
     */
    @SuppressLint("ShowToast")
    public static void showToast(Context context, String msg)
    {
        if (context == null) return;
        if (null == toast)
        {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        } else
        {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * 提示信息后退出聊天账号并回到登录页
     */
    public static void forceLogout(Context context, String msg)
    {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the login screen, and
        // CLEAR_TASK drops the existing back stack so the user cannot navigate back into the
        // logged-out screens.
        showToast(MyApplication.getInstance().getApplicationContext(), msg);
        ChatHelper.getInstance().logout(false, null);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * ARGB colour: white with alpha 0x66 out of 0xFF.
     */
    private static ForegroundColorSpan createTranslucentWhiteSpan() {
        return new ForegroundColorSpan(Color.parseColor("#66FFFFFF"));
    }

    private static ForegroundColorSpan createPinkSpan() {
        return new ForegroundColorSpan(Color.parseColor("#E633DDFF"));
    }


    /**
     * 将字符串转换成整型字符串，例如转换("90.00")成"90"
     */
    public static String truncateToIntString(String value) {
        // intValue truncates toward zero, so "90.99" gives "90" and "-1.5" gives "-1"; a
        // non-numeric string throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(value);
        return String.valueOf(bigDecimal.intValue());
    }

    /**
     * Null, empty or the text "null" all show "--" after the prefix.
     */
    public static String formatIpLocation(String location) {
        if (isEmptyOrNull(location)) {
            return "IP属地:--";
        }
        return "IP属地:" + location;
    }

    /**
     * Colours [first, second) and [third, end) translucent white and [second, third) pink; indices
     * must run 0 <= first <= second <= third <= end <= text.length(), otherwise setSpan throws.
     * For "Lv 12 now" with 0, 3, 5, 9 only "12" is pink.
     */
    public static SpannableStringBuilder applyDualColorSpan(String text, int first, int second, int third, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(createTranslucentWhiteSpan(), first, second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(createPinkSpan(), second, third, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(createTranslucentWhiteSpan(), third, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Single-span version: [start, end) in the given ARGB colour, same index rules as
     * applyDualColorSpan.
     */
    public static SpannableStringBuilder applyColorSpan(String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns the first card in list order with the requested type that TimeUtils.isExpired does
     * not report as expired, or null when none qualifies.
     */
    public static CardBean findValidCard(int type) {
        List<CardBean> cardList = MyApplication.getInstance().getCardList();
        for (int i = 0; i < cardList.size(); i++) {
            CardBean card = cardList.get(i);
            if (card.getType() == type && !TimeUtils.isExpired(card.getExpireTimestamp())) {
                return card;
            }
        }
        return null;
    }

    /**
     * 统计指定类型的卡片中未过期的数量
     *
     * @param type 卡片类型
     * @return 有效卡片数量
     */
    public static int countValidCards(int type) {
        // Uses the same type and expiry test as findValidCard, so it is 0 exactly when
        // findValidCard returns null.
        List<CardBean> cardList = MyApplication.getInstance().getCardList();
        int count = 0;
        for (int i = 0; i < cardList.size(); i++) {
            CardBean card = cardList.get(i);
            if (card.getType() == type && !TimeUtils.isExpired(card.getExpireTimestamp())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 将两个数值字符串相加
     */
    public static String sumDecimal(String a, String b) {
        // Exact BigDecimal addition; the result keeps the larger scale, so "1.50" plus "2" gives
        // "3.50".
        BigDecimal sum = new BigDecimal(a).add(new BigDecimal(b));
        return sum.toString();
    }

    /**
     * 计算两个字符串的差值
     */
    public static String subtractDecimal(String a, String b) {
        // The result may be negative and keeps the larger input scale, e.g. "3" minus "4.5" gives
        // "-1.5".
        return new BigDecimal(a).subtract(new BigDecimal(b)).toString();
    }

    /**
     * 计算两个字符串的差值，确保结果不会小于零（避免出现负数）
     */
    public static String subtractDecimalClampZero(String a, String b) {
        // Example: "5" minus "7.5" is -2.5 and returns "0"; "10.00" minus "3" returns "7.00",
        // keeping the scale.
        BigDecimal result = new BigDecimal(a).subtract(new BigDecimal(b));
        if (result.doubleValue() < 0) {
            return "0";
        }
        return result.toString();
    }

    /**
     * 按资产变动更新本地缓存的钻石余额，类型为2时扣减，否则增加
     */
    public static void updateDiamondBalance(AssetChangeData changeData) {
        // With balance "100" and amount "30", type 2 stores "70" and any other type stores "130";
        // a spend never drives the balance below "0". The updated UserData is written back through
        // setUserData.
        UserData userData = MyApplication.getInstance().getUserData();
        String assetDiamond = userData.getUserInfo().getAssetDiamond();
        String amount = changeData.getAmount();
        String newDiamond = changeData.getType() == 2 ? subtractDecimalClampZero(assetDiamond, amount) : sumDecimal(assetDiamond, amount);
        userData.getUserInfo().setAssetDiamond(newDiamond);
        MyApplication.getInstance().setUserData(userData);
    }

    public static String divideByTwelve(String value) {
        // Always two decimal places, half up: "100" gives "8.33", "10" gives "0.83" and "1" gives
        // "0.08".
        BigDecimal bigDecimal = new BigDecimal(value).divide(new BigDecimal("12"), 2, RoundingMode.HALF_UP);
        return bigDecimal.toString();
    }

    public static String multiplyDecimal(String a, String b) {
        BigDecimal result = new BigDecimal(a).multiply(new BigDecimal(b));
        return result.toString();
    }

    /**
     * Math.floor rounds toward negative infinity, so -1.5 gives -2 while 1.9 gives 1.
     */
    public static int floorToInt(double d) {
        return (int) Math.floor(d);
    }

    /**
     * 将数字转换成千单位的格式，如果超过1000则使用k表示
     */
    public static String formatCount(String value) {
        // Only values strictly above 1000 switch to "k": "1250" gives "1.2k" because the division
        // rounds down to one decimal, "1000" stays "1000", and "999.6" rounds to "1000".
        if (value == null || value.length() == 0) {
            return "";
        }
        double number = Double.parseDouble(value);
        if (number > 1000) {
            BigDecimal bigDecimal = new BigDecimal(value);
            String result = bigDecimal.divide(new BigDecimal("1000"), 1, RoundingMode.DOWN).toString();
            return String.format("%sk", result);
        }
        return String.valueOf(Math.round(number));
    }

    /**
     * Returns 0 when StringUtils.isEmpty reports the value empty; otherwise floors, so "3.7" gives
     * 3 and "-1.5" gives -2. Non-numeric text throws NumberFormatException.
     */
    public static int parseFloorInt(String value) {
        int result = 0;
        if (!StringUtils.isEmpty(value)) {
            double number = Double.parseDouble(value);
            result = floorToInt(number);
        }
        return result;
    }

    /**
     * Casting the double truncates toward zero: 250 gives 2 and -250 gives -2.
     */
    public static int divideByHundred(int value) {
        return (int) (((double) value) / 100.0d);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Returns 0 when the package cannot be found, which makes needsUpdate treat any positive
        // server version as newer.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns "" instead of null when the version name is absent or the lookup fails, so
     * isLatestVersion then fails to parse it and returns false.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null || packageInfo.versionName == null || packageInfo.versionName.length() <= 0) {
                return version;
            }
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return version;
        }
    }

    /**
     * Holds one string in memory for later reads; volatile makes a write on one thread visible to
     * reads on others.
     */
    public static void setCachedPayload(String data) {
        cachedPayload = data;
    }

    public static String getCachedPayload() {
        return cachedPayload;
    }

    /**
     * setScale with RoundingMode.DOWN truncates toward zero, so "3.99" gives "3" and "-3.99" gives
     * "-3".
     */
    public static String roundToInteger(String value) {
        BigDecimal bigDecimal = new BigDecimal(value).setScale(0, RoundingMode.DOWN);
        return bigDecimal.toString();
    }

    private static volatile String cachedPayload = null;

    /**
     * Reads the channel entry from the application meta-data once and caches it; String.valueOf
     * turns a numeric meta-data value into text. When the entry is missing or the lookup throws,
     * "admin" is returned but not cached, so the next call queries PackageManager again.
     */
    public static String getChannelName() {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        try {
            PackageManager pm = MyApplication.getInstance().getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(
                        MyApplication.getInstance().getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    BaseBundle data = appInfo.metaData;
                    if (data != null) {
                        channelName = data.get("UMENG_CHANNEL") == null ? null : String.valueOf(data.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            channelName = null;
        }
        if (TextUtils.isEmpty(channelName)) {
            return "admin";
        }
        return channelName;
    }

    /**
     * 设置状态栏样式
     *
     * @param activity
     * @param dark     为true时状态栏透明且布局延伸到状态栏下，否则恢复默认状态栏颜色
     */
    @SuppressLint("NewApi")
    public static void setStatusBarStyle(Activity activity, boolean dark) {
        // With dark true the layout extends under a transparent status bar on API 22 and above and
        // nothing changes below that; with dark false the flags are cleared and the bar takes the
        // actionBarColor resource.
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (dark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            window.setStatusBarColor(MyApplication.getInstance().getResources().getColor(R.color.actionBarColor));
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param activity 活动
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up the framework's "status_bar_height" dimension; 0 means the resource was not
        // found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Builds "user/files/<category>/<yyyy>/<MM>/<dd>/<userId>/<uniqueId>" from the current local
     * date; Calendar.MONTH is zero-based, hence the +1, and single-digit month and day get a
     * leading zero. userId falls back to "0" when no user data is loaded.
     */
    static String buildUploadPath(String category) {
        UserData userData = MyApplication.getInstance().getUserData();
        String userId = "0";
        if (userData != null && userData.getUserInfo() != null) {
            userId = String.valueOf(userData.getUserInfo().getUserId());
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthValue = calendar.get(Calendar.MONTH) + 1;
        int dayValue = calendar.get(Calendar.DAY_OF_MONTH);
        String monthPart = monthValue < 10 ? "0" + monthValue : monthValue + "";
        String dayPart = dayValue < 10 ? "0" + dayValue : dayValue + "";
        StringBuilder builder = new StringBuilder();
        builder.append("user/files/");
        builder.append(category);
        builder.append("/");
        builder.append(year);
        builder.append("/");
        builder.append(monthPart);
        builder.append("/");
        builder.append(dayPart);
        builder.append("/");
        builder.append(userId);
        builder.append("/");
        builder.append(generateUniqueId());
        return builder.toString();
    }

    /**
     * Width in pixels of the current display metrics, which follows the current orientation; 0 for
     * a null context.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * The cast truncates: at density 2.75, 10 dp is 27.5 px and returns 27.
     */
    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Levels 0 to 10 map to name icons; any other level returns 0, which callers should treat as
     * no resource.
     */
    public static int getVipNameIcon(int level) {
        int resId = 0;
        switch (level) {
            case 0:
                resId = R.mipmap.club_icon_main_name_v0;
                break;
            case 1:
                resId = R.mipmap.club_icon_main_name_vip1;
                break;
            case 2:
                resId = R.mipmap.club_icon_main_name_vip2;
                break;
            case 3:
                resId = R.mipmap.club_icon_main_name_vip3;
                break;
            case 4:
                resId = R.mipmap.club_icon_main_name_vip4;
                break;
            case 5:
                resId = R.mipmap.club_icon_main_name_vip5;
                break;
            case 6:
                resId = R.mipmap.club_icon_main_name_vip6;
                break;
            case 7:
                resId = R.mipmap.club_icon_main_name_vip7;
                break;
            case 8:
                resId = R.mipmap.club_icon_main_name_vip8;
                break;
            case 9:
                resId = R.mipmap.club_icon_main_name_vip9;
                break;
            case 10:
                resId = R.mipmap.club_icon_main_name_vip10;
                break;
        }
        return resId;
    }

    /**
     * Only levels 1 to 10 have icons; 0 or any other level returns 0.
     */
    public static int getCharmNameIcon(int level) {
        int resId = 0;
        switch (level) {
            case 1:
                resId = R.mipmap.club_icon_main_name_charm_1;
                break;
            case 2:
                resId = R.mipmap.club_icon_main_name_charm_2;
                break;
            case 3:
                resId = R.mipmap.club_icon_main_name_charm_3;
                break;
            case 4:
                resId = R.mipmap.club_icon_main_name_charm_4;
                break;
            case 5:
                resId = R.mipmap.club_icon_main_name_charm_5;
                break;
            case 6:
                resId = R.mipmap.club_icon_main_name_charm_6;
                break;
            case 7:
                resId = R.mipmap.club_icon_main_name_charm_7;
                break;
            case 8:
                resId = R.mipmap.club_icon_main_name_charm_8;
                break;
            case 9:
                resId = R.mipmap.club_icon_main_name_charm_9;
                break;
            case 10:
                resId = R.mipmap.club_icon_main_name_charm_10;
                break;
        }
        return resId;
    }

    /**
     * Null returns 0; any string not listed, including "1" or "5", falls back to the x1 icon.
     */
    public static int getGiftMultipleIcon(String multiple) {
        if (multiple == null) {
            return 0;
        }
        switch (multiple) {
            case "2":
                return R.mipmap.club_icon_message_chat_gift_multiple_x2;
            case "10":
                return R.mipmap.club_icon_message_chat_gift_multiple_x10;
            case "66":
                return R.mipmap.club_icon_message_chat_gift_multiple_x66;
            case "100":
                return R.mipmap.club_icon_message_chat_gift_multiple_x100;
            case "188":
                return R.mipmap.club_icon_message_chat_gift_multiple_x188;
            case "520":
                return R.mipmap.club_icon_message_chat_gift_multiple_x520;
            case "1314":
                return R.mipmap.club_icon_message_chat_gift_multiple_x1314;
            default:
                return R.mipmap.club_icon_message_chat_gift_multiple_x1;
        }
    }

    /**
     * Levels 2 to 10 set a frame image; every other level hides the view. Visibility is only
     * touched in the default branch, so levels 2 to 10 leave it as the caller set it.
     */
    public static void setVipAvatarFrame(ImageView imageView, int level) {
        switch (level) {
            case 2:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip2);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip3);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip4);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip5);
                break;
            case 6:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip6);
                break;
            case 7:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip7);
                break;
            case 8:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip8);
                break;
            case 9:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip9);
                break;
            case 10:
                imageView.setImageResource(R.mipmap.club_icon_my_atavar_vip10);
                break;
            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * From API 24 the mode-taking overload is used; older devices use the single-argument form,
     * which parses the same way as legacy mode.
     */
    public static CharSequence fromHtml(String htmlString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(htmlString);
    }

    /**
     * Opens the system details page for this app, addressed by a "package:" URI built from the
     * context's package name.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 生成唯一标识（毫秒级时间戳 + 3位随机数）
     */
    public static String generateUniqueId() {
        // nextInt(999) yields 0 to 998, padded to three digits, so 7 becomes "007" and the id is
        // the millisecond timestamp followed by those three digits.
        long timestamp = System.currentTimeMillis();
        int randomSuffix = new Random().nextInt(999);
        String formattedRandom = String.format("%03d", randomSuffix);
        return timestamp + formattedRandom;
    }

    /**
     * DES key source; DESKeySpec uses only its first eight bytes, taken from getBytes() in the
     * platform default charset, and encryptDes and decryptBytes must read the same bytes for a
     * round trip to work.
     */
    private static final String SKEY = "YOUR_DES_KEY";

    /**
     * Rebuilds the key on every call; mode and padding must match encryptDes exactly, otherwise
     * doFinal throws a padding exception.
     */
    private static byte[] decryptBytes(byte[] encryptedBytes) throws Exception {
        byte[] rawKey = (SKEY).getBytes();
        DESKeySpec dks = new DESKeySpec(rawKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encryptedBytes);
    }

    /**
     * Encrypts the default-charset bytes of the text with DES/ECB/PKCS5Padding and returns
     * single-line Base64 (NO_WRAP); any failure, including a null input, returns null.
     */
    public static String encryptDes(String plainText) {
        try {
            byte[] rawKey = (SKEY).getBytes();
            DESKeySpec dks = new DESKeySpec(rawKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte encryptedBytes[] = cipher.doFinal(plainText.getBytes());
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 decoding runs before the try block, so malformed Base64 throws
     * IllegalArgumentException to the caller, while a decryption failure returns null.
     */
    public static String decryptDes(String encodedText) {
        byte[] encryptedBytes = Base64.decode(encodedText, Base64.NO_WRAP);
        try {
            byte[] decryptedBytes = decryptBytes(encryptedBytes);
            return new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Steps by level: 0 or below gives 0, 1 gives 1, 2 to 10 give 1000, 11 to 20 give 2000, 21 to
     * 30 give 3000 and 31 or above give 5000.
     */
    public static int getLevelAmount(int level) {
        if (level == 0 || level < 0) {

            return 0;
        }
        if (level == 1) {

            return 1;
        }
        if (level < 11) {

            return 1000;
        }
        if (level < 21) {

            return 2000;
        }
        if (level < 31) {

            return 3000;
        } else {
            return 5000;
        }
    }

    /**
     * Builds a new list of the five fixed templates on every call, in the order added, so callers
     * can change the returned list without affecting later calls.
     */
    public static List<SkillTemplateData> buildSkillTemplates() {
        List<SkillTemplateData> skillTemplateDataList = new ArrayList<>();
        skillTemplateDataList.add(new SkillTemplateData("6", "10", "小黑屋", "小黑屋", "在你们的小黑屋内，畅所欲言，更加私密，拥有更多的情趣交流。", "在你们的小黑屋内，畅所欲言，更加私密，拥有更多的情趣交流。", "366", "次"));
        skillTemplateDataList.add(new SkillTemplateData("1", "6", "恋爱", "虚拟女友", "要是聊出感情，我们可不负责哦", "每个小姐姐不同陪伴形式，关心你生活，为你排忧解难。", "366", "天"));
        skillTemplateDataList.add(new SkillTemplateData("3", "8", "哄睡", "陪伴入睡", "小姐姐哄你入睡，快乐轻松无烦恼", "[对方发起语音连麦] 晚上睡不着吗？小姐姐才艺多，陪你入睡，告别孤单。", "196", "半小时"));

        skillTemplateDataList.add(new SkillTemplateData("4", "9", "叫醒", "唤醒美好", "小姐姐喊你起床，唤醒一天好心情", "小姐姐在约定时间电话叫醒你，唤醒一天好心情，告别起床气。", "66", "次"));
        skillTemplateDataList.add(new SkillTemplateData("5", "0", "骰子", "掷骰子", "玩法多样，和小姐姐制定输赢规则，小心玩过", "玩法多样，和小姐姐制定输赢规则，小心玩过头哦。", "2", "次"));

        return skillTemplateDataList;
    }
}
