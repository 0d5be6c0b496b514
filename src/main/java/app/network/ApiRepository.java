/*
 * Wraps a ClubApi so callers can get server results as RxJava Observables of BaseData without
 * building credentials themselves. Many methods read the current user id and token from
 * MyApplication.getInstance().getUserInfo2() when called and pass them, then the caller's
 * arguments, to one ClubApi method. The rest forward their arguments unchanged. The two
 * registration calls also add system and device details. When apiService comes from
 * ApiServiceFactory, HeaderInterceptor also attaches the user id and token as headers, so calls
 * that pass no credentials still identify the user that way.
 */
package app.network;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.order.IncomeBean;
import com.norviza.clubprogram.entiy.AccostsListData;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.FriendListData;
import com.norviza.clubprogram.entiy.MessageResultBean;
import com.norviza.clubprogram.entiy.PubGiftResultBean;
import com.norviza.clubprogram.entiy.PubSkillResultBean;
import com.norviza.clubprogram.entiy.PubUserInfoBean;
import com.norviza.clubprogram.entiy.SimpleUserData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.VoiceUserData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.entiy.club.PublishDynamicData;
import com.norviza.clubprogram.entiy.club.VideoData;
import com.norviza.clubprogram.entiy.community.ActivityRankData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.community.InteractData;
import com.norviza.clubprogram.entiy.community.YesterdayRankData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.face.FaceData;
import com.norviza.clubprogram.entiy.login.CheckData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserExtInfo;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.CashOutData;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;
import com.norviza.clubprogram.entiy.my.GiftListBean;
import com.norviza.clubprogram.entiy.my.IdCardBean;
import com.norviza.clubprogram.entiy.my.InviteSummaryData;
import com.norviza.clubprogram.entiy.my.InviteSummaryItemBean;
import com.norviza.clubprogram.entiy.my.LabelData;
import com.norviza.clubprogram.entiy.my.MyIncomeBean;
import com.norviza.clubprogram.entiy.my.ReportTemlateData;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;
import com.norviza.clubprogram.entiy.my.WithdrawData;
import com.norviza.clubprogram.entiy.recharge.RechargeData;
import com.norviza.clubprogram.entiy.recharge.RechargeSummaryBean;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.ChatTypeBean;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import app.api.ClubApi;
import app.util.AccountUtils;
import app.util.AppUtils;
import app.util.SystemInfo;

import io.reactivex.Observable;

import java.util.List;

public class ApiRepository {
    /**
     * The only dependency, and every method delegates to it; in the shown code it is assigned only
     * in the constructor.
     */
    private ClubApi apiService;

    /**
     * Any ClubApi implementation can be supplied, such as the one from
     * ApiServiceFactory.createApiService(). A null argument is not checked here, so it fails with
     * a NullPointerException only on the first method call.
     */
    public ApiRepository(ClubApi apiService){
        this.apiService = apiService;
    }


    /**
     * Credentials are read when this method is called, not when the Observable is subscribed. An
     * Observable built before the stored user changes keeps the old id and token. lastId goes
     * unchanged to getFriendDynamics.
     */
    public Observable<BaseData<List<DynamicData>>> queryDynamicList(String lastId) {
        // Requires getUserInfo2 to return a non-null UserInfo. With none stored, this dereference
        // throws NullPointerException before any Observable exists, and the same holds for every
        // method that reads the session.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getFriendDynamics(userId, token,lastId);
    }

    /**
     * Sends the session id and token plus objId to deleteUser. The raw BaseData result carries no
     * typed payload.
     */
    public Observable<BaseData> cancelOrder(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.deleteUser(userId, token, objId);
    }

    /**
     * Same credential pattern, delegating to getRecommendDynamics with lastId.
     */
    public Observable<BaseData<List<DynamicData>>> fetchFollowDynamics(String lastId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getRecommendDynamics(userId, token, lastId);
    }

    /**
     * Forwards lastId after the session id and token to submitSkillCheck and returns the untyped
     * BaseData.
     */
    public Observable<BaseData> queryFollowList(String lastId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.submitSkillCheck(userId, token, lastId);
    }

    /**
     * Passes no credentials in its arguments: imageUrl and imageType go straight to getBeauties.
     */
    public Observable<BaseData<FaceData>> fetchFaceData(String imageUrl, String imageType) {
        return apiService.getBeauties(imageUrl, imageType);
    }

    /**
     * orderId becomes the third argument of submitAlipayAccount, after the session id and token.
     */
    public Observable<BaseData> fetchGiftOrderDetail(String orderId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.submitAlipayAccount(userId, token, orderId);
    }

    /**
     * Passes no arguments at all to getFriendList.
     */
    public Observable<BaseData<FriendListData>> getFriendList() {
        return apiService.getFriendList();
    }

    /**
     * The six strings go to reportActivation in the same order. Nothing is checked here, so empty
     * or null values are handed on as given.
     */
    public Observable<BaseData> submitFeedback(String type, String content, String imageUrl,
        String networkStatus, String cellularSignal, String extraInfo) {
        return apiService.reportActivation(type, content, imageUrl,
                networkStatus, cellularSignal, extraInfo);
    }

    /**
     * Parameterless pass-through to getGameRank.
     */
    public Observable<BaseData<ActivityRankData>> fetchActivityRank() {
        return apiService.getGameRank();
    }

    /**
     * All four values go in order to uploadBeauty, which yields a String payload. Because all four
     * are Strings, a swap in either signature would still compile, so the order must match.
     */
    public Observable<BaseData<String>> loginByPhone(String mobile, String verifyCode,
                       String clubCode, String androidId) {
        return apiService.uploadBeauty(mobile, verifyCode, clubCode, androidId);
    }

    /**
     * Asks getChatOrders for a list of ChatOrderBean using only the session id and token.
     */
    public Observable<BaseData<List<ChatOrderBean>>> fetchChatOrders() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getChatOrders(userId, token);
    }

    /**
     * Calls useLevelUpCard with no arguments. Nothing local, such as the stored UserInfo, is
     * cleared by this method.
     */
    public Observable<BaseData> logout() {
        return apiService.useLevelUpCard();
    }

    /**
     * Passes only the session id and token to getTopDynamics.
     */
    public Observable<BaseData<List<DynamicData>>> fetchMyDynamics() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getTopDynamics(userId, token);
    }

    /**
     * Returns a UserInfo payload from getUserAsset. The object held by MyApplication is not
     * updated by this method.
     */
    public Observable<BaseData<UserInfo>> fetchUserInfo() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        return apiService.getUserAsset(userId, token);
    }

    /**
     * getTodayIncome receives just the session credentials.
     */
    public Observable<BaseData<IncomeBean>> fetchIncome() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getTodayIncome(userId, token);
    }

    /**
     * mobile and verifyCode follow the session id and token, in that order, as the third and
     * fourth arguments of saveRemark.
     */
    public Observable<BaseData> updatePassword(String mobile, String verifyCode) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.saveRemark(userId, token, mobile, verifyCode);
    }

    /**
     * lastId is an int here, whereas queryDynamicList takes a String. It goes to
     * getDynamicInteracts unchanged, so a starting value such as 0 is sent as is.
     */
    public Observable<BaseData<List<InteractData>>> fetchInteractList(int lastId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        return apiService.getDynamicInteracts(userId, token, lastId);
    }

    /**
     * No session data: id and content go directly to verifyCode.
     */
    public Observable<BaseData> replyComment(int id, String content) {
        return apiService.verifyCode(id, content);
    }

    /**
     * lastId is passed alone to searchInvites.
     */
    public Observable<BaseData<List<InviteSummaryItemBean>>> fetchInviteSummaryItems(String lastId) {
        return apiService.searchInvites(lastId);
    }

    /**
     * Sends objId with the session credentials to finishVoiceCall.
     */
    public Observable<BaseData> deleteDynamic(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.finishVoiceCall(userId, token, objId);
    }

    /**
     * Both ints, lastId then limit, pass unchanged to getInviteSummary; no bound is placed on
     * limit here.
     */
    public Observable<BaseData<InviteSummaryData>> fetchInviteSummary(int lastId, int limit) {
        return apiService.getInviteSummary(lastId, limit);
    }

    /**
     * date, amount and type reach createWithdraw as given. Because amount stays a String, any
     * formatting of the figure is left to the caller.
     */
    public Observable<BaseData<CashOutData>> applyCashOut(String date, String amount, int type) {
        return apiService.createWithdraw(date, amount, type);
    }

    /**
     * Only lastId is sent to getIncomeSummary.
     */
    public Observable<BaseData<MyIncomeBean>> fetchMyIncome(int lastId) {
        return apiService.getIncomeSummary(lastId);
    }

    /**
     * objId is the third argument to withdrawDiamonds, after the session id and token.
     */
    public Observable<BaseData> unfollowUser(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.withdrawDiamonds(userId, token, objId);
    }

    /**
     * userId here is a caller-supplied long, not the session id; it and sign go to getPubUserInfo.
     */
    public Observable<BaseData<PubUserInfoBean>> fetchPubUserInfo(long userId, long sign) {
        return apiService.getPubUserInfo(userId,sign);
    }

    /**
     * Same shape as fetchVideoById but calls getPunishmentVideo.
     */
    public Observable<BaseData<VideoData>> fetchVideo(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getPunishmentVideo(userId, token, objId);
    }

    /**
     * Parameterless pass-through to getRechargeSummary.
     */
    public Observable<BaseData<RechargeSummaryBean>> fetchRechargeSummary() {
        return apiService.getRechargeSummary();
    }

    /**
     * Returns the template list from getReportTemplates with no arguments.
     */
    public Observable<BaseData<List<ReportTemlateData>>> fetchReportTemplates() {
        return apiService.getReportTemplates();
    }

    /**
     * Same credentials and objId as fetchVideo, sent to getTaskVideo instead.
     */
    public Observable<BaseData<VideoData>> fetchVideoById(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getTaskVideo(userId, token, objId);
    }

    /**
     * Returns UserInfo like fetchUserInfo, but through getBasicInfo with only the session
     * credentials.
     */
    public Observable<BaseData<UserInfo>> fetchUserData() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getBasicInfo(userId, token);
    }

    /**
     * Three strings go in order to getUserInfo; this method reads no session itself.
     */
    public Observable<BaseData<UserData>> login(String mobile, String verifyCode,
                                      String clubCode) {
        return apiService.getUserInfo(mobile, verifyCode, clubCode);
    }

    /**
     * No arguments are passed to getUserExtInfo.
     */
    public Observable<BaseData<UserExtInfo>> fetchUserExtInfo() {
        return apiService.getUserExtInfo();
    }

    /**
     * inviteCode is the only argument to getUserByInviteCode.
     */
    public Observable<BaseData<SimpleUserData>> fetchSimpleUser(String inviteCode) {
        return apiService.getUserByInviteCode(inviteCode);
    }

    public Observable<BaseData<VersionData>> fetchVersion() {
        return apiService.getVersion();
    }

    /**
     * page goes unchanged to getVoiceChampions. fetchOnlineVoiceUsers has the same shape but calls
     * getVoiceGirls.
     */
    public Observable<BaseData<List<VoiceUserData>>> fetchVoiceUsers(int page) {
        return apiService.getVoiceChampions(page);
    }

    public Observable<BaseData<List<VoiceUserData>>> fetchOnlineVoiceUsers(int page) {
        return apiService.getVoiceGirls(page);
    }

    /**
     * Only the session credentials go to getInProcessVoiceOrder.
     */
    public Observable<BaseData<VoiceOrderData>> fetchVoiceOrder() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getInProcessVoiceOrder(userId, token);
    }

    /**
     * The int status follows the credentials into getWithdraws; no range is checked here.
     */
    public Observable<BaseData<List<WithdrawData>>> fetchWithdrawList(int status) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        return apiService.getWithdraws(userId, token, status);
    }

    /**
     * mobile is the only argument to acceptChatOrder, and no credentials are added here.
     */
    public Observable<BaseData> sendSmsCode(String mobile) {
        return apiService.acceptChatOrder(mobile);
    }

    /**
     * Parameterless pass-through to getYesterdayRank.
     */
    public Observable<BaseData<YesterdayRankData>> fetchYesterdayRank() {
        return apiService.getYesterdayRank();
    }

    /**
     * Takes userId and token from the caller instead of the stored session and passes them to
     * uploadFace. This lets the call use credentials that differ from what getUserInfo2 holds.
     */
    public Observable<BaseData<UserData>> requestUserData(String userId, String token) {
        return apiService.uploadFace(userId, token);
    }

    /**
     * lastId is passed as a String to getGiftDetails, after the credentials.
     */
    public Observable<BaseData<GiftListBean>> fetchGiftList(String lastId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getGiftDetails(userId, token, lastId);
    }

    /**
     * objId follows the session credentials into ignoreChatOrder, which yields a single
     * ChatOrderBean.
     */
    public Observable<BaseData<ChatOrderBean>> fetchChatOrder(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.ignoreChatOrder(userId, token,objId);
    }

    public Observable<BaseData<List<GiftTemplateData>>> fetchGiftTemplates() {
        return apiService.getGiftTemplates();
    }

    /**
     * Five caller values follow the session id and token into replyChatOrder, in the order name,
     * reason, sex, idFront, idBack; sex is the only int.
     */
    public Observable<BaseData> submitApplication(String name, String reason, int sex,
        String idFront, String idBack) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.replyChatOrder(userId, token, name, reason, sex, idFront, idBack);
    }

    /**
     * tag (long) and lastId (int) go to handleOpenInvite without credentials.
     */
    public Observable<BaseData> updateOrderStatus(long tag, int lastId) {
        return apiService.handleOpenInvite(tag, lastId);
    }

    /**
     * Builds createChatOrder's arguments as session id, token, then type, extraInfo, cycle,
     * introduce and appointPrice, keeping the caller's order.
     */
    public Observable<BaseData<ChatOrderBean>> createChatOrder(String type,
        String extraInfo, String cycle, String introduce, int appointPrice) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.createChatOrder(userId, token, type, extraInfo, cycle,
                introduce, appointPrice);
    }

    /**
     * Returns the list from getInterestTags with no arguments.
     */
    public Observable<BaseData<List<LabelData>>> fetchLabels() {
        return apiService.getInterestTags();
    }

    /**
     * realName and idNumber are appended after the session id and token for submitIdCard.
     */
    public Observable<BaseData<IdCardBean>> fetchIdCardInfo(String realName, String idNumber) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.submitIdCard(userId, token, realName, idNumber);
    }

    /**
     * The argument order to likeRedPacket is id, token, lastId, objId; lastId is an int and objId
     * a String.
     */
    public Observable<BaseData> updateChatStatus(int lastId, String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.likeRedPacket(userId, token, lastId, objId);
    }

    /**
     * The int parameter named token is a caller value, distinct from the session token, which is
     * held in userToken to avoid the name clash. publishComment receives userId, userToken, tag,
     * lastId, content, status, token, weChatNo in that order.
     */
    public Observable<BaseData<GrabData>> grabOrder(String tag, int lastId,
        String content, String status, int token, String weChatNo) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String userToken = userInfo.getToken();

        return apiService.publishComment(userId, userToken, tag, lastId, content, status,
                token, weChatNo);
    }

    /**
     * type and fileName go to checkFace, which yields a String payload.
     */
    public Observable<BaseData<String>> fetchUploadToken(String type, String fileName) {
        return apiService.checkFace(type, fileName);
    }

    /**
     * Collects SystemInfo.getSystemInfo() and a device id from the application context on every
     * call. It then sends mobile, validateCode, systemInfo and deviceId to loginByMobile.
     */
    public Observable<BaseData<UserData>> registerUser(String mobile, String validateCode) {
        String systemInfo = SystemInfo.getSystemInfo();
        String deviceId = AccountUtils.getDeviceId(MyApplication.getInstance().getApplicationContext());
        return apiService.loginByMobile(mobile, validateCode, systemInfo, deviceId);
    }

    /**
     * Uses the caller's objId and token rather than the stored session. It spreads bean's fields
     * into updateUserInfo in a fixed order that must line up with that method's parameters, since
     * fields sharing a type could be swapped without a compile error. bean must be non-null
     * because each field is read directly.
     */
    public Observable<BaseData> updateUserProfile(String objId, String token, UpdateUserInfoReqBean bean) {

        return apiService.updateUserInfo(objId, token,
                bean.avatar, bean.sign, bean.age, bean.nickname,
                bean.clubTagIds, bean.musicTagIds, bean.height,
                bean.weight, bean.measurement, bean.isHidePush,
                bean.isHidePosition, bean.isHideOnline, bean.isHideIdentity,
                bean.profession, bean.isHideBeauty, bean.isOrder,
                bean.isAvi, bean.inputCityCode, bean.voicePrice,
                bean.voiceIntroduce, bean.selfTagIds, bean.interestTagIds,
                bean.isAvmi, bean.profileCover);
    }

    /**
     * objId follows the session credentials into deletePhoto. The raw BaseData result carries no
     * typed payload.
     */
    public Observable<BaseData> fetchDynamicInfo(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();
        return apiService.deletePhoto(userId, token, objId);
    }

    /**
     * id (int) then objId (String) follow the session credentials into likeDynamic.
     */
    public Observable<BaseData> updateGiftStatus(int id, String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.likeDynamic(userId, token, id, objId);
    }

    /**
     * Sends objId with the session credentials to deleteDynamic.
     */
    public Observable<BaseData> followUser(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.deleteDynamic(userId, token, objId);
    }

    /**
     * objId is a long here and goes alone to quitPub.
     */
    public Observable<BaseData> removeBlacklist(long objId) {
        return apiService.quitPub(objId);
    }

    /**
     * objId follows the session credentials into deleteComment.
     */
    public Observable<BaseData> likeDynamic(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.deleteComment(userId, token, objId);
    }

    /**
     * Four strings go in order to createRechargeOrder, and its RechargeData result is returned
     * unchanged.
     */
    public Observable<BaseData<RechargeData>> rechargeByOrder(String type, String mciPhone,
                                                  String osType, String userAgent) {
        return apiService.createRechargeOrder(type, mciPhone, osType, userAgent);
    }

    /**
     * objId follows the session credentials into deleteTalk.
     */
    public Observable<BaseData> unlikeDynamic(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.deleteTalk(userId, token, objId);
    }

    /**
     * tag and execTime reach publishRemark with no credentials.
     */
    public Observable<BaseData> sendChatMessage(long tag, String execTime) {
        return apiService.publishRemark(tag, execTime);
    }

    /**
     * A fixed 20 is always passed as the fourth argument, after startAt, recordType and lastId, so
     * callers cannot choose that value.
     */
    public Observable<BaseData<List<DiamondDetailListData>>> fetchDiamondDetails(String startAt,
                                                                          String recordType, int lastId) {
        return apiService.getDiamondDetails(startAt, recordType, lastId, 20);
    }

    /**
     * Eight values go in order to submitReport. Here introduce is an int and appointPrice a
     * String, the reverse of createChatOrder, so the types differ from that method.
     */
    public Observable<BaseData> createSummonOrder(String type, String extraInfo,
       String cycle, int introduce, String appointPrice, String name, String reason,
       int sex) {
        return apiService.submitReport(type, extraInfo, cycle,
                introduce, appointPrice, name, reason, sex);
    }

    /**
     * Takes userId from the caller, not the session, along with category, startId and limit, all
     * Strings, for getDynamicsByTime.
     */
    public Observable<BaseData<List<DynamicData>>> fetchDynamicsByCategory(String userId,
                                          String category, String startId, String limit) {
        return apiService.getDynamicsByTime(userId, category, startId, limit);
    }

    /**
     * Returns the list from getSelfTags with no arguments.
     */
    public Observable<BaseData<List<LabelData>>> fetchTagList() {
        return apiService.getSelfTags();
    }

    /**
     * type and openId follow the session credentials into publishRedPacketDynamic.
     */
    public Observable<BaseData> bindAccount(String type, String openId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.publishRedPacketDynamic(userId, token, type, openId);
    }

    /**
     * As in grabOrder, the int parameter token is the caller's value, while the session token
     * travels as userToken. sendGift receives id, userToken, objId, count, giftObjId, token,
     * appointPrice, magma.
     */
    public Observable<BaseData<GiftSendData>> sendGift(String objId, int count, int giftObjId,
                                  int token, String appointPrice, int magma) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String userToken = userInfo.getToken();

        return apiService.sendGift(userId, userToken, objId, count, giftObjId, token,
                appointPrice, magma);
    }

    /**
     * Arguments reach publishDynamic in their declared order, after the session id and token; flag
     * is the only int.
     */
    public Observable<BaseData<PublishDynamicData>> publishDynamic(String type, String cycle,
               String categoryId,String image,  String thumb, int flag) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.publishDynamic(userId, token, type, cycle, categoryId, image,
                thumb, flag);
    }

    /**
     * The int token is a caller value sent last, while the session token is passed second, as
     * userToken, to sendPrivateMessage.
     */
    public Observable<BaseData<MessageResultBean>> sendMessage(String objId, String tag,
                    String size, String count, int token) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String userToken = userInfo.getToken();

        return apiService.sendPrivateMessage(userId, userToken, objId, tag, size, count, token);
    }

    /**
     * page is a long and pageSize an int; both go unchanged to getAccostsList.
     */
    public Observable<BaseData<AccostsListData>> fetchAccosts(long page, int pageSize) {
        return apiService.getAccostsList(page, pageSize);
    }

    /**
     * Five caller values go to publishGift without session credentials.
     */
    public Observable<BaseData<PubGiftResultBean>> sendGiftToUser(long objId, int type,
                         int relateId, String content, long lastId) {
        return apiService.publishGift(objId, type, relateId, content, lastId);
    }

    /**
     * Only the session credentials go to getValidCards.
     */
    public Observable<BaseData<List<CardBean>>> fetchCards() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getValidCards(userId, token);
    }

    /**
     * The long objId goes alone to sendOpenInvite.
     */
    public Observable<BaseData> deleteDynamicById(long objId) {
        return apiService.sendOpenInvite(objId);
    }

    /**
     * Sends the session credentials to getVipCard; nothing local is cleared here.
     */
    public Observable<BaseData> logoutUser() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getVipCard(userId, token);
    }

    /**
     * userId is supplied by the caller, not read from the session, and the payload is an Integer
     * wrapped in BaseData.
     */
    public Observable<BaseData<Integer>> fetchCallCount(long userId, String objId,
                                                        String tag, String execTime, long lastId) {
        return apiService.publishPrivateMessage(userId, objId, tag, execTime, lastId);
    }

    /**
     * type is the only caller value passed to getOngoingChatOrder after the credentials.
     */
    public Observable<BaseData<ChatOrderBean>> fetchChatOrderByType(int type) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

       return apiService.getOngoingChatOrder(userId, token,
               type);
    }

    /**
     * Both userId (long) and token (String) come from the caller rather than the session; count is
     * a long.
     */
    public Observable<BaseData<PubSkillResultBean>> publishSkill(int type, long userId,
                                    String token, long count) {
        return apiService.publishSkill(type, userId, token, count);
    }

    /**
     * Returns the list from getChatTypes with no arguments.
     */
    public Observable<BaseData<List<ChatTypeBean>>> fetchChatTypes() {
        return apiService.getChatTypes();
    }

    /**
     * price is an int, placed last after type, extraInfo and cycle in the sendSkillMessage call.
     */
    public Observable<BaseData<MessageResultBean>> sendMessageToUser(String type, String extraInfo,
                                   String cycle, int price) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.sendSkillMessage(userId, token, type, extraInfo, cycle, price);
    }

    /**
     * inviteCode and verifyCode go to checkInviteCode without session credentials.
     */
    public Observable<BaseData<CheckData>> checkAccount(String inviteCode, String verifyCode) {
        return apiService.checkInviteCode(inviteCode, verifyCode);
    }

    /**
     * objId and execTime follow the credentials into hotRedPacket.
     */
    public Observable<BaseData> updateSignature(String objId, String execTime) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.hotRedPacket(userId, token, objId, execTime);
    }

    /**
     * A fixed 0 is always passed as the last argument to checkImageCensor, and the payload is a
     * String.
     */
    public Observable<BaseData<String>> fetchShareLink(String objId) {
       UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
       String userId = userInfo.getUserId();
       String token = userInfo.getToken();

       return apiService.checkImageCensor(userId, token, objId, 0);
    }

    /**
     * tag and execTime follow the credentials into hotTaskSubmit.
     */
    public Observable<BaseData> updateDynamicVisibility(String tag, String execTime) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.hotTaskSubmit(userId, token, tag, execTime);
    }

    /**
     * inviteCode and the int type go to getVerifyCode, which returns a String payload.
     */
    public Observable<BaseData<String>> fetchShareText(String inviteCode, int type) {
        return apiService.getVerifyCode(inviteCode, type);
    }

    /**
     * Adds system info, channel name, device id and a unique id, each read at call time. register
     * receives mobile, validateCode, code, clubCode, gender, nickname, then systemInfo,
     * channelName, deviceId, then num, user, section, and finally the unique id. The collected
     * values therefore sit between the caller's arguments.
     */
    public Observable<BaseData<UserData>> registerWithProfile(String mobile, String validateCode, String code,
                String clubCode, String gender, String nickname, String num, String user, String section) {
        String systemInfo = SystemInfo.getSystemInfo();
        String channelName = AppUtils.getChannelName();
        String deviceId = AccountUtils.getDeviceId(MyApplication.getInstance().getApplicationContext());
        return apiService.register(mobile, validateCode, code, clubCode,
                gender, nickname, systemInfo, channelName, deviceId, num, user, section,
                AccountUtils.getUniqueId(MyApplication.getInstance().getApplicationContext()));
    }

    /**
     * objId and the int lastId follow the credentials into getComments.
     */
    public Observable<BaseData<List<CommentData>>> fetchCommentList(String objId,
                                                                    int lastId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getComments(userId, token, objId,
                lastId);
    }

    /**
     * The String parameter token is the caller's value and is sent last. The session token goes
     * second, as userToken, to likeTaskSubmit.
     */
    public Observable<BaseData> updateChatOrder(int tag, String token) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String userToken = userInfo.getToken();

        return apiService.likeTaskSubmit(userId, userToken, tag, token);
    }

    /**
     * sign is the only caller value for getDynamicDetail.
     */
    public Observable<BaseData<DynamicData>> fetchDynamicDetail(String sign) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.getDynamicDetail(userId, token, sign);
    }

    /**
     * objId follows the session credentials into updateDynamic.
     */
    public Observable<BaseData> deleteComment(String objId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String userId = userInfo.getUserId();
        String token = userInfo.getToken();

        return apiService.updateDynamic(userId, token, objId);
    }
}
