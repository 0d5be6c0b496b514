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

import io.reactivex.l_2;

import java.util.List;

import app.network.ApiRepository;

/**
 * Each method passes its arguments, in the same order, to one ApiRepository method and returns
 * that result unchanged. Nothing here checks or converts arguments, so null and empty values go
 * through as given, and failures come only from the repository call.
 */
public class ClubApi {
    private ApiRepository service;

    /**
     * The service is not checked. A null here only fails, with a NullPointerException, when a
     * method is first called.
     */
    public ClubApi(ApiRepository service){
        this.service = service;
    }


    public l_2<BaseData<DynamicData>> fetchDynamic(String id) {
        return this.service.fetchDynamicDetail(id);
    }

    public l_2<BaseData> removeDynamic(String id) {
        return this.service.deleteComment(id);
    }

    public l_2<BaseData<List<DynamicData>>> fetchDynamicList(String id) {
        return this.service.queryDynamicList(id);
    }

    public l_2<BaseData> cancelDynamic(String id) {
        return this.service.cancelOrder(id);
    }

    public l_2<BaseData<List<DynamicData>>> fetchUserDynamicList(String id) {
        return this.service.fetchFollowDynamics(id);
    }

    public l_2<BaseData> deleteDynamicById(String id) {
        return this.service.queryFollowList(id);
    }

    public l_2<BaseData<FaceData>> fetchFace(String userFace, String selfFace) {
        return this.service.fetchFaceData(userFace,selfFace);
    }

    public l_2<BaseData> deleteFace(String id) {
        return this.service.fetchGiftOrderDetail(id);
    }

    public l_2<BaseData<FriendListData>> fetchFriends() {
        return this.service.getFriendList();
    }

    public l_2<BaseData> updateProfile(String nickname, String avatar, String gender, String birthday,String signName,String personSign) {
        return this.service.submitFeedback(nickname,avatar,gender,birthday,signName,personSign);
    }

    public l_2<BaseData<ActivityRankData>> fetchActivityRank() {
        return this.service.fetchActivityRank();
    }

    public l_2<BaseData<String>> createPayOrder(String phone, String password, String captcha, String type) {
        return this.service.loginByPhone(phone,password,captcha,type);
    }

    public l_2<BaseData<List<ChatOrderBean>>> fetchChatOrders() {
        return this.service.fetchChatOrders();
    }

    public l_2<BaseData> logoutUser() {
        return this.service.logout();
    }

    public l_2<BaseData<List<DynamicData>>> fetchFollowedDynamics() {
        return this.service.fetchMyDynamics();
    }

    public l_2<BaseData<UserInfo>> fetchCurrentUser() {
        return this.service.fetchUserInfo();
    }

    public l_2<BaseData<IncomeBean>> fetchIncome() {
        return this.service.fetchIncome();
    }

    public l_2<BaseData> bindAccount(String email, String phone2) {
        return this.service.updatePassword(email,phone2);
    }

    public l_2<BaseData<List<InteractData>>> fetchInteractions(int type) {
        return this.service.fetchInteractList(type);
    }

    public l_2<BaseData> markInteracted(int userId, String signName) {
        return this.service.replyComment(userId,signName);
    }

    public l_2<BaseData<List<InviteSummaryItemBean>>> fetchInviteItems(String id) {
        return this.service.fetchInviteSummaryItems(id);
    }

    public l_2<BaseData> cancelInvite(String id) {
        return this.service.deleteDynamic(id);
    }

    public l_2<BaseData<InviteSummaryData>> fetchInviteSummary(int itemId, int page) {
        return this.service.fetchInviteSummary(itemId,page);
    }

    public l_2<BaseData<CashOutData>> requestCashOut(String title, String phone, int type) {
        return this.service.applyCashOut(title,phone,type);
    }

    public l_2<BaseData<MyIncomeBean>> fetchMyIncome(int type) {
        return this.service.fetchMyIncome(type);
    }

    public l_2<BaseData> unfollowUser(String id) {
        return this.service.unfollowUser(id);
    }

    public l_2<BaseData<PubUserInfoBean>> fetchPublicUserInfo(long userType, long userId) {
        return this.service.fetchPubUserInfo(userType,userId);
    }

    public l_2<BaseData<VideoData>> fetchVideo(String id) {
        return this.service.fetchVideo(id);
    }

    public l_2<BaseData<RechargeSummaryBean>> fetchRechargeSummary() {
        return this.service.fetchRechargeSummary();
    }

    public l_2<BaseData<List<ReportTemlateData>>> fetchReportTemplates() {
        return this.service.fetchReportTemplates();
    }

    public l_2<BaseData<VideoData>> fetchVideoById(String id) {
        return this.service.fetchVideoById(id);
    }

    public l_2<BaseData<UserInfo>> refreshUserInfo() {
        return this.service.refreshUserInfo();
    }

    public l_2<BaseData<UserData>> loginByCode(String phoneNumber, String signName, String name) {
        return this.service.login(phoneNumber,signName,name);
    }

    public l_2<BaseData<UserExtInfo>> fetchUserExtInfo() {
        return this.service.fetchUserExtInfo();
    }

    public l_2<BaseData<SimpleUserData>> fetchSimpleUser(String id) {
        return this.service.fetchSimpleUser(id);
    }

    public l_2<BaseData<VersionData>> checkVersion() {
        return this.service.fetchVersion();
    }

    public l_2<BaseData<List<VoiceUserData>>> fetchVoiceUsers(int page) {
        return this.service.fetchVoiceUsers(page);
    }

    public l_2<BaseData<List<VoiceUserData>>> fetchOnlineVoiceUsers(int userIds) {
        return this.service.fetchOnlineVoiceUsers(userIds);
    }

    public l_2<BaseData<VoiceOrderData>> fetchVoiceOrder() {
        return this.service.fetchVoiceOrder();
    }

    public l_2<BaseData> deleteMessage(String phoneNumber) {
        return this.service.sendSmsCode(phoneNumber);
    }

    public l_2<BaseData<List<WithdrawData>>> fetchWithdrawals(int type) {
        return this.service.fetchWithdrawList(type);
    }

    public l_2<BaseData<UserData>> loginByPassword(String phone, String captcha) {
        return this.service.fetchUserData(phone,captcha);
    }

    public l_2<BaseData<YesterdayRankData>> fetchYesterdayRank() {
        return this.service.fetchYesterdayRank();
    }

    public l_2<BaseData<ChatOrderBean>> fetchChatOrder(String id) {
        return this.service.fetchChatOrder(id);
    }

    public l_2<BaseData<GiftListBean>> fetchGiftList(String id) {
        return this.service.fetchGiftList(id);
    }

    public l_2<BaseData> submitFeedback(String title, String operationName, int roomId, String phone1, String phone2) {
        return this.service.submitApplication(title,operationName,roomId,phone1,phone2);
    }

    public l_2<BaseData<List<GiftTemplateData>>> fetchGiftTemplates() {
        return this.service.fetchGiftTemplates();
    }

    public l_2<BaseData<ChatOrderBean>> createChatOrder(String id, String orderId, String spanId, String privateDate, int productType) {
        return this.service.createChatOrder(id,orderId,spanId,privateDate,productType);
    }

    public l_2<BaseData> setOrderStatus(long roomId, int reason) {
        return this.service.updateOrderStatus(roomId,reason);
    }

    public l_2<BaseData<IdCardBean>> fetchIdCard(String name, String redPackets) {
        return this.service.fetchIdCardInfo(name,redPackets);
    }

    public l_2<BaseData<List<LabelData>>> fetchLabels() {
        return this.service.fetchLabels();
    }

    public l_2<BaseData<GrabData>> grabOrder(String roomId, int id, String name, String orderCode, int signName, String number) {
        return this.service.grabOrder(roomId,id,name,orderCode,signName,number);
    }

    public l_2<BaseData> rejectOrder(int id, String listener) {
        return this.service.updateChatStatus(id,listener);
    }

    public l_2<BaseData<UserData>> registerUser(String account, String encrypted) {
        return this.service.registerUser(account,encrypted);
    }

    public l_2<BaseData<String>> fetchUploadToken(String marketingType, String order) {
        return this.service.fetchUploadToken(marketingType,order);
    }

    public l_2<BaseData> unblockUser(String userId) {
        return this.service.fetchDynamicInfo(userId);
    }

    public l_2<BaseData> updateUserInfo(String event, String mobileId, UpdateUserInfoReqBean token) {
        return this.service.updateUserProfile(event,mobileId,token);
    }

    public l_2<BaseData> blockUser(String id) {
        return this.service.followUser(id);
    }

    public l_2<BaseData> setPrivacy(int level, String days) {
        return this.service.updateGiftStatus(level,days);
    }

    public l_2<BaseData> cancelOrder(String id) {
        return this.service.likeDynamic(id);
    }

    public l_2<BaseData> likeUser(long id) {
        return this.service.removeBlacklist(id);
    }

    public l_2<BaseData> reportContent(String auth) {
        return this.service.unlikeDynamic(auth);
    }

    public l_2<BaseData<RechargeData>> createRechargeOrder(String id, String channelId, String code, String key) {
        return this.service.rechargeByOrder(id,channelId,code,key);
    }

    public l_2<BaseData<List<DiamondDetailListData>>> fetchDiamondDetails(String id, String pageNo, int acceptId) {
        return this.service.fetchDiamondDetails(id,pageNo,acceptId);
    }

    public l_2<BaseData> bindPhone(long id, String code) {
        return this.service.sendChatMessage(id,code);
    }

    public l_2<BaseData<List<DynamicData>>> searchDynamics(String id, String type, String pageNo, String pageSize) {
        return this.service.fetchDynamicsByCategory(id,type,pageNo,pageSize);
    }

    public l_2<BaseData> submitVerification(String maxId, String item, String id, int type, String dynamicId, String s, String endCode, int title) {
        return this.service.createSummonOrder(maxId,item,id,type,dynamicId,s,endCode,title);
    }

    public l_2<BaseData> changePassword(String orderId, String ledgerId) {
        return this.service.bindAccount(orderId,ledgerId);
    }

    public l_2<BaseData<List<LabelData>>> fetchLabelOptions() {
        return this.service.fetchTagList();
    }

    public l_2<BaseData<PublishDynamicData>> publishDynamic(String token, String content, String exerciseId, String url, String pageStart, int s) {
        return this.service.publishDynamic(token,content,exerciseId,url,pageStart,s);
    }

    public l_2<BaseData<GiftSendData>> sendGiftToUser(String email, int count, int name, int randomSecure, String roomId, int specialty) {
        return this.service.sendGift(email,count,name,randomSecure,roomId,specialty);
    }

    public l_2<BaseData<AccostsListData>> fetchAccosts(long storeNum, int scanSource) {
        return this.service.fetchAccosts(storeNum,scanSource);
    }

    public l_2<BaseData<MessageResultBean>> sendChatRequest(String type, String createTime, String phone, String it, int q) {
        return this.service.sendMessage(type,createTime,phone,it,q);
    }

    public l_2<BaseData<List<CardBean>>> fetchCards() {
        return this.service.fetchCards();
    }

    public l_2<BaseData<PubGiftResultBean>> publishGift(long userId, int signName, int mobilePhone, String body, long id) {
        return this.service.sendGiftToUser(userId,signName,mobilePhone,body,id);
    }

    public l_2<BaseData> logout() {
        return this.service.logoutUser();
    }

    public l_2<BaseData> disbandRoom(long orderId) {
        return this.service.deleteDynamicById(orderId);
    }

    public l_2<BaseData<ChatOrderBean>> fetchChatOrderById(int userId) {
        return this.service.fetchChatOrderByType(userId);
    }

    public l_2<BaseData<Integer>> fetchUnreadCount(long item, String content, String type, String orderId, long email) {
        return this.service.fetchCallCount(item, content, type, orderId, email);
    }

    public l_2<BaseData<List<ChatTypeBean>>> fetchChatTypes() {
        return this.service.fetchChatTypes();
    }

    public l_2<BaseData<PubSkillResultBean>> publishSkill(int id, long nickName, String statusText, long gameId) {
        return this.service.publishSkill(id,nickName,statusText,gameId);
    }

    public l_2<BaseData<CheckData>> checkStatus(String userId, String id) {
        return this.service.checkAccount(userId,id);
    }

    public l_2<BaseData<MessageResultBean>> sendVoiceMessage(String email, String s, String type, int q) {
        return this.service.sendMessageToUser(email,s,type,q);
    }

    public l_2<BaseData<String>> fetchOssToken(String userId) {
        return this.service.fetchShareLink(userId);
    }

    public l_2<BaseData> updateRemark(String userId, String newRemark) {
        return this.service.updateDynamicVisibility(userId,newRemark);
    }

    public l_2<BaseData<String>> fetchShareLink(String pageNo, int pageSize) {
        return this.service.fetchShareLink(pageNo);
    }

    public l_2<BaseData> updateSignature(String userId, String newSignature) {
        return this.service.updateSignature(userId,newSignature);
    }

    public l_2<BaseData<String>> fetchInviteCode(String rid, int id) {
        return this.service.fetchShareText(rid,id);
    }

    public l_2<BaseData<UserData>> registerFull(String scene, String requestId, String signName, String nickName, String authToken, String number, String signature, String tokenName, String endTime) {
        return this.service.registerWithProfile(scene,requestId,signName,nickName,authToken,number,signature,tokenName,endTime);
    }


    public l_2<BaseData<List<CommentData>>> fetchComments(String id, int userId) {
        return this.service.fetchCommentList(id,userId);
    }

    public l_2<BaseData> deleteNotice(int notificationId, String targetId) {
        return this.service.updateChatOrder(notificationId,targetId);
    }
}
