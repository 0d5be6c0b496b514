/*
 * Exposes the app's remote calls as one method each, and each method is a single call on the
 * ApiRepository given to the constructor, returning that call's Observable of a BaseData envelope
 * unchanged. The repository is the only state and every method shares it. Nothing here subscribes,
 * retries, maps results or checks arguments, so when a request runs, on which thread, and how
 * errors reach the caller all depend on the repository and on whoever subscribes. The repository
 * method each wrapper calls, not the wrapper's own name, decides which request goes out.
 */
package api;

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

import io.reactivex.Observable;

import java.util.List;

import app.network.ApiRepository;

public class ClubApi {
    /**
     * The single dependency that every method calls through; it is assigned only in the
     * constructor.
     */
    private ApiRepository service;

    /**
     * Keeps the repository as given, with no null check, so a null service fails with a
     * NullPointerException at the first API call rather than here.
     */
    public ClubApi(ApiRepository service){
        this.service = service;
    }


    /**
     * The Observable comes straight from the repository; any DynamicData sits inside the BaseData
     * envelope and is not unwrapped here.
     */
    public Observable<BaseData<DynamicData>> fetchDynamic(String id) {
        return this.service.fetchDynamicDetail(id);
    }

    /**
     * Declared with the raw BaseData type, so the envelope's payload is untyped and any caller
     * that reads it must cast.
     */
    public Observable<BaseData> removeDynamic(String id) {
        return this.service.deleteComment(id);
    }

    /**
     * The id string goes through as is; an empty or null id is not filtered out before it reaches
     * the repository.
     */
    public Observable<BaseData<List<DynamicData>>> fetchDynamicList(String id) {
        return this.service.queryDynamicList(id);
    }

    public Observable<BaseData> cancelDynamic(String id) {
        return this.service.cancelOrder(id);
    }

    public Observable<BaseData<List<DynamicData>>> fetchUserDynamicList(String id) {
        return this.service.fetchFollowDynamics(id);
    }

    public Observable<BaseData> deleteDynamicById(String id) {
        return this.service.queryFollowList(id);
    }

    /**
     * The two face strings keep their order, userFace first and selfFace second.
     */
    public Observable<BaseData<FaceData>> fetchFace(String userFace, String selfFace) {
        return this.service.fetchFaceData(userFace,selfFace);
    }

    public Observable<BaseData> deleteFace(String id) {
        return this.service.fetchGiftOrderDetail(id);
    }

    /**
     * Takes no arguments, so which friends come back is decided by the repository, not by anything
     * held in this class.
     */
    public Observable<BaseData<FriendListData>> fetchFriends() {
        return this.service.getFriendList();
    }

    /**
     * Six String parameters are passed by position; swapping two of them, say gender and birthday,
     * still compiles, so callers must keep this exact order.
     */
    public Observable<BaseData> updateProfile(String nickname, String avatar, String gender, String birthday,String signName,String personSign) {
        return this.service.submitFeedback(nickname,avatar,gender,birthday,signName,personSign);
    }

    public Observable<BaseData<ActivityRankData>> fetchActivityRank() {
        return this.service.fetchActivityRank();
    }

    /**
     * Returns BaseData<String>, a single string payload rather than a structured object; the four
     * strings go through in the order phone, password, captcha, type.
     */
    public Observable<BaseData<String>> createPayOrder(String phone, String password, String captcha, String type) {
        return this.service.loginByPhone(phone,password,captcha,type);
    }

    public Observable<BaseData<List<ChatOrderBean>>> fetchChatOrders() {
        return this.service.fetchChatOrders();
    }

    /**
     * Calls the repository's logout, while the logout method further down calls the repository's
     * logoutUser, so the two wrappers reach different repository methods.
     */
    public Observable<BaseData> logoutUser() {
        return this.service.logout();
    }

    public Observable<BaseData<List<DynamicData>>> fetchFollowedDynamics() {
        return this.service.fetchMyDynamics();
    }

    public Observable<BaseData<UserInfo>> fetchCurrentUser() {
        return this.service.fetchUserInfo();
    }

    public Observable<BaseData<IncomeBean>> fetchIncome() {
        return this.service.fetchIncome();
    }

    public Observable<BaseData> bindAccount(String email, String phone2) {
        return this.service.updatePassword(email,phone2);
    }

    /**
     * type is an int handed over unchanged, so any range check on it is left to the repository or
     * the server.
     */
    public Observable<BaseData<List<InteractData>>> fetchInteractions(int type) {
        return this.service.fetchInteractList(type);
    }

    public Observable<BaseData> markInteracted(int userId, String signName) {
        return this.service.replyComment(userId,signName);
    }

    public Observable<BaseData<List<InviteSummaryItemBean>>> fetchInviteItems(String id) {
        return this.service.fetchInviteSummaryItems(id);
    }

    public Observable<BaseData> cancelInvite(String id) {
        return this.service.deleteDynamic(id);
    }

    /**
     * Arguments keep their order, so fetchInviteSummary(3, 2) sends itemId 3 and page 2; no
     * default page is supplied here.
     */
    public Observable<BaseData<InviteSummaryData>> fetchInviteSummary(int itemId, int page) {
        return this.service.fetchInviteSummary(itemId,page);
    }

    /**
     * Two strings and then the int type, in that order; the CashOutData result arrives inside the
     * envelope.
     */
    public Observable<BaseData<CashOutData>> requestCashOut(String title, String phone, int type) {
        return this.service.applyCashOut(title,phone,type);
    }

    public Observable<BaseData<MyIncomeBean>> fetchMyIncome(int type) {
        return this.service.fetchMyIncome(type);
    }

    public Observable<BaseData> unfollowUser(String id) {
        return this.service.unfollowUser(id);
    }

    /**
     * Both ids are long, so int values from callers widen without a cast; userType comes before
     * userId.
     */
    public Observable<BaseData<PubUserInfoBean>> fetchPublicUserInfo(long userType, long userId) {
        return this.service.fetchPubUserInfo(userType,userId);
    }

    public Observable<BaseData<VideoData>> fetchVideo(String id) {
        return this.service.fetchVideo(id);
    }

    public Observable<BaseData<RechargeSummaryBean>> fetchRechargeSummary() {
        return this.service.fetchRechargeSummary();
    }

    public Observable<BaseData<List<ReportTemlateData>>> fetchReportTemplates() {
        return this.service.fetchReportTemplates();
    }

    public Observable<BaseData<VideoData>> fetchVideoById(String id) {
        return this.service.fetchVideoById(id);
    }

    /**
     * Yields the same BaseData<UserInfo> type as fetchCurrentUser but through a different
     * repository call, fetchUserData rather than fetchUserInfo.
     */
    public Observable<BaseData<UserInfo>> refreshUserInfo() {
        return this.service.fetchUserData();
    }

    public Observable<BaseData<UserData>> loginByCode(String phoneNumber, String signName, String name) {
        return this.service.login(phoneNumber,signName,name);
    }

    public Observable<BaseData<UserExtInfo>> fetchUserExtInfo() {
        return this.service.fetchUserExtInfo();
    }

    public Observable<BaseData<SimpleUserData>> fetchSimpleUser(String id) {
        return this.service.fetchSimpleUser(id);
    }

    public Observable<BaseData<VersionData>> checkVersion() {
        return this.service.fetchVersion();
    }

    /**
     * page is passed as given; whether numbering starts at 0 or 1 is settled by the repository,
     * not by this wrapper.
     */
    public Observable<BaseData<List<VoiceUserData>>> fetchVoiceUsers(int page) {
        return this.service.fetchVoiceUsers(page);
    }

    public Observable<BaseData<List<VoiceUserData>>> fetchOnlineVoiceUsers(int userIds) {
        return this.service.fetchOnlineVoiceUsers(userIds);
    }

    public Observable<BaseData<VoiceOrderData>> fetchVoiceOrder() {
        return this.service.fetchVoiceOrder();
    }

    public Observable<BaseData> deleteMessage(String phoneNumber) {
        return this.service.sendSmsCode(phoneNumber);
    }

    public Observable<BaseData<List<WithdrawData>>> fetchWithdrawals(int type) {
        return this.service.fetchWithdrawList(type);
    }

    /**
     * Sends only phone and captcha, and the UserData comes back inside the envelope, the same
     * result type as loginByCode and registerUser.
     */
    public Observable<BaseData<UserData>> loginByPassword(String phone, String captcha) {
        return this.service.requestUserData(phone,captcha);
    }

    public Observable<BaseData<YesterdayRankData>> fetchYesterdayRank() {
        return this.service.fetchYesterdayRank();
    }

    public Observable<BaseData<ChatOrderBean>> fetchChatOrder(String id) {
        return this.service.fetchChatOrder(id);
    }

    public Observable<BaseData<GiftListBean>> fetchGiftList(String id) {
        return this.service.fetchGiftList(id);
    }

    /**
     * Five arguments, with roomId the only int, in third place; the two phone strings follow in
     * the order phone1, phone2.
     */
    public Observable<BaseData> submitFeedback(String title, String operationName, int roomId, String phone1, String phone2) {
        return this.service.submitApplication(title,operationName,roomId,phone1,phone2);
    }

    public Observable<BaseData<List<GiftTemplateData>>> fetchGiftTemplates() {
        return this.service.fetchGiftTemplates();
    }

    /**
     * Four strings and then the int productType; callers must keep the order, because the compiler
     * cannot tell the strings apart.
     */
    public Observable<BaseData<ChatOrderBean>> createChatOrder(String id, String orderId, String spanId, String privateDate, int productType) {
        return this.service.createChatOrder(id,orderId,spanId,privateDate,productType);
    }

    /**
     * roomId is a long and reason an int; an int roomId from a caller widens to long without a
     * cast.
     */
    public Observable<BaseData> setOrderStatus(long roomId, int reason) {
        return this.service.updateOrderStatus(roomId,reason);
    }

    public Observable<BaseData<IdCardBean>> fetchIdCard(String name, String redPackets) {
        return this.service.fetchIdCardInfo(name,redPackets);
    }

    public Observable<BaseData<List<LabelData>>> fetchLabels() {
        return this.service.fetchLabels();
    }

    /**
     * Mixes String and int parameters: id and signName are the ints, in second and fifth place, so
     * the compiler catches a swap involving them, but not a swap among the four strings.
     */
    public Observable<BaseData<GrabData>> grabOrder(String roomId, int id, String name, String orderCode, int signName, String number) {
        return this.service.grabOrder(roomId,id,name,orderCode,signName,number);
    }

    public Observable<BaseData> rejectOrder(int id, String listener) {
        return this.service.updateChatStatus(id,listener);
    }

    public Observable<BaseData<UserData>> registerUser(String account, String encrypted) {
        return this.service.registerUser(account,encrypted);
    }

    public Observable<BaseData<String>> fetchUploadToken(String marketingType, String order) {
        return this.service.fetchUploadToken(marketingType,order);
    }

    public Observable<BaseData> unblockUser(String userId) {
        return this.service.fetchDynamicInfo(userId);
    }

    /**
     * The request bean is passed as the same reference, after the strings event and mobileId; this
     * class makes no copy of it.
     */
    public Observable<BaseData> updateUserInfo(String event, String mobileId, UpdateUserInfoReqBean token) {
        return this.service.updateUserProfile(event,mobileId,token);
    }

    public Observable<BaseData> blockUser(String id) {
        return this.service.followUser(id);
    }

    public Observable<BaseData> setPrivacy(int level, String days) {
        return this.service.updateGiftStatus(level,days);
    }

    public Observable<BaseData> cancelOrder(String id) {
        return this.service.likeDynamic(id);
    }

    public Observable<BaseData> likeUser(long id) {
        return this.service.removeBlacklist(id);
    }

    public Observable<BaseData> reportContent(String auth) {
        return this.service.unlikeDynamic(auth);
    }

    public Observable<BaseData<RechargeData>> createRechargeOrder(String id, String channelId, String code, String key) {
        return this.service.rechargeByOrder(id,channelId,code,key);
    }

    /**
     * pageNo is a String while acceptId is an int, so a caller converts a page number first, for
     * example 2 becomes "2".
     */
    public Observable<BaseData<List<DiamondDetailListData>>> fetchDiamondDetails(String id, String pageNo, int acceptId) {
        return this.service.fetchDiamondDetails(id,pageNo,acceptId);
    }

    public Observable<BaseData> bindPhone(long id, String code) {
        return this.service.sendChatMessage(id,code);
    }

    /**
     * All four parameters are strings, including pageNo and pageSize, so a caller asking for page
     * 1 of 20 passes "1" and "20".
     */
    public Observable<BaseData<List<DynamicData>>> searchDynamics(String id, String type, String pageNo, String pageSize) {
        return this.service.fetchDynamicsByCategory(id,type,pageNo,pageSize);
    }

    /**
     * Eight parameters, six of them strings; only type and title are ints, so a swap among the
     * strings compiles without error.
     */
    public Observable<BaseData> submitVerification(String maxId, String item, String id, int type, String dynamicId, String s, String endCode, int title) {
        return this.service.createSummonOrder(maxId,item,id,type,dynamicId,s,endCode,title);
    }

    public Observable<BaseData> changePassword(String orderId, String ledgerId) {
        return this.service.bindAccount(orderId,ledgerId);
    }

    public Observable<BaseData<List<LabelData>>> fetchLabelOptions() {
        return this.service.fetchTagList();
    }

    /**
     * Five strings and then the trailing int s, handed over in order; the PublishDynamicData
     * result comes inside the envelope.
     */
    public Observable<BaseData<PublishDynamicData>> publishDynamic(String token, String content, String exerciseId, String url, String pageStart, int s) {
        return this.service.publishDynamic(token,content,exerciseId,url,pageStart,s);
    }

    /**
     * count, name, randomSecure and specialty are ints; email and roomId are the only strings, in
     * first and fifth place.
     */
    public Observable<BaseData<GiftSendData>> sendGiftToUser(String email, int count, int name, int randomSecure, String roomId, int specialty) {
        return this.service.sendGift(email,count,name,randomSecure,roomId,specialty);
    }

    public Observable<BaseData<AccostsListData>> fetchAccosts(long storeNum, int scanSource) {
        return this.service.fetchAccosts(storeNum,scanSource);
    }

    public Observable<BaseData<MessageResultBean>> sendChatRequest(String type, String createTime, String phone, String it, int q) {
        return this.service.sendMessage(type,createTime,phone,it,q);
    }

    public Observable<BaseData<List<CardBean>>> fetchCards() {
        return this.service.fetchCards();
    }

    /**
     * Two longs sit at the ends of the argument list, userId first and id last, with the two ints
     * and body between them.
     */
    public Observable<BaseData<PubGiftResultBean>> publishGift(long userId, int signName, int mobilePhone, String body, long id) {
        return this.service.sendGiftToUser(userId,signName,mobilePhone,body,id);
    }

    public Observable<BaseData> logout() {
        return this.service.logoutUser();
    }

    public Observable<BaseData> disbandRoom(long orderId) {
        return this.service.deleteDynamicById(orderId);
    }

    public Observable<BaseData<ChatOrderBean>> fetchChatOrderById(int userId) {
        return this.service.fetchChatOrderByType(userId);
    }

    /**
     * The payload is a boxed Integer; the two longs, item and email, sit at the ends of the
     * argument list.
     */
    public Observable<BaseData<Integer>> fetchUnreadCount(long item, String content, String type, String orderId, long email) {
        return this.service.fetchCallCount(item, content, type, orderId, email);
    }

    public Observable<BaseData<List<ChatTypeBean>>> fetchChatTypes() {
        return this.service.fetchChatTypes();
    }

    /**
     * id is an int, nickName and gameId are long, and statusText is the only string.
     */
    public Observable<BaseData<PubSkillResultBean>> publishSkill(int id, long nickName, String statusText, long gameId) {
        return this.service.publishSkill(id,nickName,statusText,gameId);
    }

    public Observable<BaseData<CheckData>> checkStatus(String userId, String id) {
        return this.service.checkAccount(userId,id);
    }

    public Observable<BaseData<MessageResultBean>> sendVoiceMessage(String email, String s, String type, int q) {
        return this.service.sendMessageToUser(email,s,type,q);
    }

    public Observable<BaseData<String>> fetchOssToken(String userId) {
        return this.service.fetchShareLink(userId);
    }

    public Observable<BaseData> updateRemark(String userId, String newRemark) {
        return this.service.updateDynamicVisibility(userId,newRemark);
    }

    public Observable<BaseData<String>> fetchShareLink(String pageNo, int pageSize) {
        return this.service.fetchShareLink(pageNo);
    }

    public Observable<BaseData> updateSignature(String userId, String newSignature) {
        return this.service.updateSignature(userId,newSignature);
    }

    public Observable<BaseData<String>> fetchInviteCode(String rid, int id) {
        return this.service.fetchShareText(rid,id);
    }

    /**
     * Nine String parameters are passed by position; because they all share one type, a misordered
     * call compiles and sends values under the wrong names.
     */
    public Observable<BaseData<UserData>> registerFull(String scene, String requestId, String signName, String nickName, String authToken, String number, String signature, String tokenName, String endTime) {
        return this.service.registerWithProfile(scene,requestId,signName,nickName,authToken,number,signature,tokenName,endTime);
    }


    /**
     * id is a string and userId an int, in that order; the comments come back as a list inside the
     * envelope.
     */
    public Observable<BaseData<List<CommentData>>> fetchComments(String id, int userId) {
        return this.service.fetchCommentList(id,userId);
    }

    /**
     * Returns raw BaseData; the int notificationId comes before the string targetId.
     */
    public Observable<BaseData> deleteNotice(int notificationId, String targetId) {
        return this.service.updateChatOrder(notificationId,targetId);
    }
}
