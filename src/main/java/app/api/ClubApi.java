/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface: sign-up and login,
 * profiles and tags, dynamics with comments and likes, gifts and private messages, chat orders,
 * voice calls, diamonds, withdrawals, recharge and invites. Each method maps one HTTP verb and
 * relative path to a call, and every argument is a @Query, so all data travels in the URL query
 * string, even for POST, PUT and DELETE. Each call returns a cold RxJava Observable of a BaseData
 * envelope, so nothing is sent until something subscribes, and each new subscription sends the
 * request again. The interface holds no state, and callers supply userId and token wherever a
 * signature lists them.
 */
package app.api;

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
import com.norviza.clubprogram.entiy.club.AgoraData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.entiy.club.PublishDynamicData;
import com.norviza.clubprogram.entiy.club.VideoData;
import com.norviza.clubprogram.entiy.community.ActivityRankData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.community.InteractData;
import com.norviza.clubprogram.entiy.community.VoiceData;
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
import com.norviza.clubprogram.entiy.my.WithdrawData;
import com.norviza.clubprogram.entiy.recharge.RechargeData;
import com.norviza.clubprogram.entiy.recharge.RechargeSummaryBean;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.ChatTypeBean;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Paths without a leading slash resolve against the base URL of the Retrofit instance, so changing
 * that base URL moves all of them together. Methods typed with raw BaseData give the caller no
 * typed payload.
 */
public interface ClubApi {

    /**
     * A String argument passed as null is left out of the URL by Retrofit, but an empty string is
     * still sent. For example, inviteCode = null sends no inviteCode key at all, while inviteCode
     * = "" adds "inviteCode=" with an empty value.
     */
    @POST("users/register/v3")
    Observable<BaseData<UserData>> register(@Query("mobile") String mobile, @Query("vercode") String vercode, @Query("nickname") String nickname,
                                   @Query("avatar") String avatar, @Query("sex") String sex, @Query("beautyVideo") String beautyVideo,
                                   @Query("deviceSystemInfo") String deviceSystemInfo, @Query("sourceFor") String sourceFor, @Query("deviceId") String deviceId,
                                   @Query("inviteCode") String inviteCode, @Query("imei") String imei, @Query("oaid") String oaid,
                                   @Query("ua") String ua);

    /**
     * POST on verfications sends mobile, vercode and device details and returns UserData.
     * getVerifyCode uses GET on the same path with mobile and an int type and returns a String, so
     * only the verb separates the two calls.
     */
    @POST("verfications")
    Observable<BaseData<UserData>> loginByMobile(@Query("mobile") String mobile, @Query("vercode") String vercode,
                                        @Query("deviceSystemInfo") String deviceSystemInfo, @Query("deviceId") String deviceId);

    /**
     * Takes no arguments. It differs from getSelfTags only in the last path segment, and both
     * return lists of LabelData.
     */
    @GET("tagTemplates/interest")
    Observable<BaseData<List<LabelData>>> getInterestTags();

    @GET("tagTemplates/self")
    Observable<BaseData<List<LabelData>>> getSelfTags();

    /**
     * uploadFace and checkFace share the faces path and the same two query keys. Only the verb
     * picks the server action, so swapping the annotations would call the other one with no
     * compile error.
     */
    @POST("faces")
    Observable<BaseData<UserData>> uploadFace(@Query("mobile") String mobile, @Query("faceUrl") String faceUrl);

    @GET("faces")
    Observable<BaseData<String>> checkFace(@Query("mobile") String mobile, @Query("faceUrl") String faceUrl);

    /**
     * Like most account calls, this passes userId and token explicitly. The two media URLs are
     * plain Strings sent in the query, so they are percent-encoded there.
     */
    @POST("beauties")
    Observable<BaseData<String>> uploadBeauty(@Query("userId") String userId, @Query("token") String token,
                                    @Query("beautyVideo") String beautyVideo, @Query("beautyCover") String beautyCover);

    /**
     * type is a primitive int, so it is always sent, and zero goes out as type=0 instead of being
     * omitted.
     */
    @GET("verfications")
    Observable<BaseData<String>> getVerifyCode(@Query("mobile") String mobile, @Query("type") int type);

    /**
     * Account deletion uses PUT, not DELETE, with the verification code in the query. The raw
     * BaseData result carries no typed payload.
     */
    @PUT("users/deleteWithVercode")
    Observable<BaseData> deleteUser(@Query("userId") String userId, @Query("token") String token,
                                    @Query("vercode") String vercode);

    /**
     * Sends no userId, token or mobile, only the code type and the code itself.
     */
    @POST("verfications/verifyCode")
    Observable<BaseData> verifyCode(@Query("type") int type, @Query("vercode") String vercode);

    /**
     * Checks an invite code against a mobile number before registering, and returns CheckData
     * instead of a user.
     */
    @GET("users/verifyInviteCode")
    Observable<BaseData<CheckData>> checkInviteCode(@Query("mobile") String mobile, @Query("inviteCode") String inviteCode);

    @GET("version")
    Observable<BaseData<VersionData>> getVersion();

    /**
     * getBasicInfo takes only the session pair. getUserInfo adds targetUserId, so the same session
     * can ask for another user's data.
     */
    @GET("users/basicInfo")
    Observable<BaseData<UserInfo>> getBasicInfo(@Query("userId") String userId, @Query("token") String token);

    @GET("users/v6")
    Observable<BaseData<UserData>> getUserInfo(@Query("userId") String userId, @Query("token") String token, @Query("targetUserId") String targetUserId);

    /**
     * getUserExtInfo, getYesterdayRank and useLevelUpCard send no query keys at all. The request
     * carries only the path plus whatever the shared Retrofit client adds.
     */
    @GET("users/getExtInfo")
    Observable<BaseData<UserExtInfo>> getUserExtInfo();

    @GET("users/yesterdayRank")
    Observable<BaseData<YesterdayRankData>> getYesterdayRank();

    @POST("users/useLevelUpCard")
    Observable<BaseData> useLevelUpCard();

    /**
     * Sends the device identifiers and user agent with no session pair, so it can run before any
     * login.
     */
    @POST("event/active")
    Observable<BaseData> reportActivation(@Query("imei") String imei, @Query("oaid") String oaid, @Query("deviceId") String deviceId,
                                   @Query("model") String model, @Query("sourceFor") String sourceFor, @Query("ua") String ua);

    /**
     * All 26 query arguments are Strings in a fixed order, so one method covers any subset of
     * fields: a null argument is dropped from the URL. For example, passing uid, tok, null, "hi"
     * and then null for every remaining argument sends only userId, token and sign=hi. Because
     * every argument has the same type, shifting an argument by one compiles fine and writes the
     * value under the wrong key. Flags such as isHidePush and numbers such as voicePrice are sent
     * exactly as the caller formats them.
     */
    @PUT("users")
    Observable<BaseData> updateUserInfo(@Query("userId") String userId, @Query("token") String token, @Query("avatar") String avatar, @Query("sign") String sign,
                                 @Query("age") String age, @Query("nickname") String nickname, @Query("clubTagIds") String clubTagIds,
                                 @Query("musicTagIds") String musicTagIds, @Query("height") String height, @Query("weight") String weight,
                                 @Query("measurement") String measurement,
                                 @Query("isHidePush") String isHidePush, @Query("isHidePosition") String isHidePosition,
                                 @Query("isHideOnline") String isHideOnline, @Query("isHideIdentity") String isHideIdentity, @Query("profession") String profession,
                                 @Query("isHideBeauty") String isHideBeauty, @Query("isOrder") String isOrder, @Query("isAvi") String isAvi, @Query("cityCode") String cityCode,
                                 @Query("voicePrice") String voicePrice, @Query("voiceIntroduce") String voiceIntroduce, @Query("selfTagIds") String selfTagIds,
                                 @Query("interestTagIds") String interestTagIds, @Query("isAvmi") String isAvmi, @Query("profileCover") String profileCover
    );
    /**
     * Returns the list of gift templates. A template's id is what publishGift and sendGift take as
     * the int giftTemplateId.
     */
    @GET("giftTemplates")
    Observable<BaseData<List<GiftTemplateData>>> getGiftTemplates();


    /**
     * Uses the same POST dynamics/v2 as publishDynamic. The two requests differ only in their
     * query keys: this one sends redpacketAssignId and dynamicType, while publishDynamic sends
     * content, photo and the related keys.
     */
    @POST("dynamics/v2")
    Observable<BaseData> publishRedPacketDynamic(@Query("userId") String userId, @Query("token") String token,
             @Query("redpacketAssignId") String redpacketAssignId, @Query("dynamicType") String dynamicType);

    /**
     * Uses PUT with a clubId next to the assignment id. hotTaskSubmit has the same shape but sends
     * taskSubmitId instead.
     */
    @PUT("redPackets/hot")
    Observable<BaseData> hotRedPacket(@Query("userId") String userId, @Query("token") String token,
                               @Query("redpacketAssignId") String redpacketAssignId, @Query("clubId") String clubId);

    @GET("redPackets/punishmentVideo")
    Observable<BaseData<VideoData>> getPunishmentVideo(@Query("userId") String userId, @Query("token") String token,
                                                @Query("redpacketAssignId") String redpacketAssignId);

    /**
     * The raw BaseData result means any card data in the response is not parsed into a typed field
     * here.
     */
    @GET("cards/vip")
    Observable<BaseData> getVipCard(@Query("userId") String userId, @Query("token") String token);

    /**
     * The path segment "vaild" is sent exactly as written, so the server route must match that
     * spelling.
     */
    @GET("cards/vaild")
    Observable<BaseData<List<CardBean>>> getValidCards(@Query("userId") String userId, @Query("token") String token);

    /**
     * saveRemark passes targetUserId as a String together with the session pair. publishRemark on
     * remarks/pub passes it as a long with no session pair, and a long is always sent, so 42L
     * becomes targetUserId=42.
     */
    @POST("remarks")
    Observable<BaseData> saveRemark(@Query("userId") String userId, @Query("token") String token, @Query("targetUserId") String targetUserId,
                             @Query("name") String name);

    @POST("remarks/pub")
    Observable<BaseData> publishRemark(@Query("targetUserId") long targetUserId, @Query("name") String name);

    /**
     * The text goes in two separate query fields, content and easemobContent, plus an optional
     * cardId. A null cardId is omitted, while sourceType is a primitive and is always sent.
     */
    @POST("pms/pmAndEasemob")
    Observable<BaseData<MessageResultBean>> sendPrivateMessage(@Query("userId") String userId, @Query("token") String token,
            @Query("targetUserId") String targetUserId, @Query("content") String content, @Query("cardId") String cardId,
            @Query("easemobContent") String easemobContent, @Query("sourceType") int sourceType);

    /**
     * Every "pub" endpoint takes its ids as long and declares no userId or token. chatOrderId is a
     * primitive here, so a value is always sent, and a caller with no order still sends a number.
     */
    @POST("pms/pubPmAndEasemob")
    Observable<BaseData<Integer>> publishPrivateMessage(@Query("targetUserId") long targetUserId, @Query("content") String content, @Query("easemobContent") String easemobContent,
                                           @Query("cardId") String cardId, @Query("chatOrderId") long chatOrderId);
    /**
     * Paged by a long timestamp and an int refresh flag instead of page numbers, and both are
     * always sent.
     */
    @GET("accosts/list")
    Observable<BaseData<AccostsListData>> getAccostsList(@Query("timestamp") long timestamp, @Query("refresh") int refresh);

    /**
     * sendOpenInvite, handleOpenInvite and quitPub each identify the other user only by a long
     * targetUserId. handleOpenInvite adds an int type that chooses how the invite is handled.
     */
    @POST("pubs/sendOpenInvite")
    Observable<BaseData> sendOpenInvite(@Query("targetUserId") long targetUserId);

    @POST("pubs/handleOpenInvite")
    Observable<BaseData> handleOpenInvite(@Query("targetUserId") long targetUserId, @Query("type") int type);

    @POST("pubs/quit")
    Observable<BaseData> quitPub(@Query("targetUserId") long targetUserId);

    /**
     * Requests the pubs profile for a user within a given chat order, and returns PubUserInfoBean.
     */
    @GET("pubs/info")
    Observable<BaseData<PubUserInfoBean>> getPubUserInfo(@Query("targetUserId") long targetUserId, @Query("chatOrderId") long chatOrderId);

    /**
     * publishGift passes long ids with no session pair. sendGift passes String ids plus userId,
     * token, targetType and sourceType. Both send giftTemplateId and count as ints, which always
     * appear in the query.
     */
    @POST("giftTemplates/pub")
    Observable<BaseData<PubGiftResultBean>> publishGift(@Query("targetId") long targetId, @Query("giftTemplateId")int giftTemplateId,
                                                 @Query("count")int count, @Query("easemobContent") String easemobContent, @Query("chatOrderId") long chatOrderId);

    @POST("giftTemplates/v6")
    Observable<BaseData<GiftSendData>> sendGift(@Query("userId") String userId, @Query("token") String token,
            @Query("targetId") String targetId, @Query("giftTemplateId")int giftTemplateId, @Query("count")int count,
            @Query("targetType")int targetType, @Query("easemobContent") String easemobContent, @Query("sourceType") int sourceType);
    /**
     * Reports a call that got no answer, with an int type that is always sent.
     */
    @POST("voices/uploadCallNoAnswer")
    Observable<BaseData> uploadNoAnswerCall(@Query("targetUserId") String targetUserId, @Query("type") int type);

    @GET("giftDetails/map")
    Observable<BaseData<GiftListBean>> getGiftDetails(@Query("userId") String userId, @Query("token") String token, @Query("targetUserId") String targetUserId);

    @GET("users/asset")
    Observable<BaseData<UserInfo>> getUserAsset(@Query("userId") String userId, @Query("token") String token);

    /**
     * Diamond history is paged with both page and rows, while getWithdraws sends only page.
     */
    @GET("diamondDetails")
    Observable<BaseData<List<DiamondDetailListData>>> getDiamondDetails(@Query("userId") String userId, @Query("token") String token, @Query("page") int page, @Query("rows") int rows);

    /**
     * withdraws and withdraws/v2 both send withdrawDiamond, as an int here and as a String in
     * withdrawDiamonds. Only this call returns a typed CashOutData.
     */
    @POST("withdraws")
    Observable<BaseData<CashOutData>> createWithdraw(@Query("userId") String userId, @Query("token") String token, @Query("withdrawDiamond") int withdrawDiamond);

    @POST("withdraws/v2")
    Observable<BaseData> withdrawDiamonds(@Query("userId")String userId, @Query("token") String token, @Query("withdrawDiamond") String withdrawDiamond);

    @GET("withdraws")
    Observable<BaseData<List<WithdrawData>>> getWithdraws(@Query("userId") String userId, @Query("token") String token, @Query("page") int page);

    /**
     * submitIdCard and submitAlipayAccount both POST to certifications. The requests differ only
     * in which keys are present: cardNo and realName, or alipayAccount.
     */
    @POST("certifications")
    Observable<BaseData<IdCardBean>> submitIdCard(@Query("userId") String userId, @Query("token") String token,
                                           @Query("cardNo" ) String cardNo, @Query("realName") String realName);

    @POST("certifications")
    Observable<BaseData> submitAlipayAccount(@Query("userId") String userId, @Query("token") String token,
                                              @Query("alipayAccount") String alipayAccount);

    @POST("skillChecks")
    Observable<BaseData> submitSkillCheck(@Query("userId") String userId, @Query("token") String token,
                                   @Query("videoUrl") String videoUrl);

    /**
     * Uses DELETE with the target in the query and no request body, and deleteTalk and
     * deleteComment have the same shape.
     */
    @DELETE("photos")
    Observable<BaseData> deletePhoto(@Query("userId") String userId, @Query("token") String token,
                              @Query("photoId") String photoId);

    @GET("talks/friendList")
    Observable<BaseData<FriendListData>> getFriendList();

    @DELETE("talks")
    Observable<BaseData> deleteTalk(@Query("userId") String userId, @Query("token") String token,
                             @Query("targetUserId") String targetUserId);

    /**
     * Fetches a single dynamic by id and returns DynamicData instead of a list.
     */
    @GET("dynamics/v6")
    Observable<BaseData<DynamicData>> getDynamicDetail(@Query("userId") String userId, @Query("token") String token,
                                                @Query("dynamicId") String dynamicId);

    /**
     * The friend and recommend feeds send a dynamicId next to the session pair, while
     * getDynamicsByTime sends targetUserId and a topTimestamp String instead. A null dynamicId or
     * topTimestamp is omitted from the URL.
     */
    @GET("dynamics/friends")
    Observable<BaseData<List<DynamicData>>> getFriendDynamics(@Query("userId") String userId, @Query("token") String token,
                                                       @Query("dynamicId") String dynamicId);

    @GET("dynamics/top")
    Observable<BaseData<List<DynamicData>>> getTopDynamics(@Query("userId") String userId, @Query("token") String token);

    @GET("dynamics/recommends")
    Observable<BaseData<List<DynamicData>>> getRecommendDynamics(@Query("userId") String userId, @Query("token") String token,
                                                          @Query("dynamicId") String dynamicId);

    @GET("dynamics/byTime")
    Observable<BaseData<List<DynamicData>>> getDynamicsByTime(@Query("userId") String userId, @Query("token") String token,
                                                       @Query("targetUserId") String targetUserId,
                                                       @Query("topTimestamp") String topTimestamp);

    /**
     * allowRecommend is a primitive int and always sent. topicId and cardId, like any other null
     * String here, are simply left out.
     */
    @POST("dynamics/v2")
    Observable<BaseData<PublishDynamicData>> publishDynamic(@Query("userId") String userId, @Query("token") String token, @Query("content") String content,
                                                 @Query("photo") String photo, @Query("topicId") String topicId, @Query("contentType") String contentType,
                                                 @Query("cardId") String cardId, @Query("allowRecommend") int allowRecommend);

    @DELETE("dynamics")
    Observable<BaseData> deleteDynamic(@Query("userId") String userId, @Query("token") String token,
                                              @Query("dynamicId") String dynamicId);

    /**
     * reportTemplateId and type are always sent, while photo, remark and targetId are dropped when
     * null. The ids for reportTemplateId come from the ReportTemlateData list returned by
     * getReportTemplates.
     */
    @POST("reports")
    Observable<BaseData> submitReport(@Query("userId") String userId, @Query("token") String token, @Query("targetUserId") String targetUserId,
                               @Query("reportTemplateId") int reportTemplateId, @Query("photo") String photo, @Query("remark") String remark,
                               @Query("targetId") String targetId, @Query("type") int type);

    @GET("reportTemplates")
    Observable<BaseData<List<ReportTemlateData>>> getReportTemplates();

    /**
     * POST likes is shared with likeTaskSubmit and likeRedPacket. Each call sends an int type plus
     * one id key (dynamicId, taskSubmitId or redpacketAssignId), so the wrong method leaves the
     * server with a key it does not expect.
     */
    @POST("likes")
    Observable<BaseData> likeDynamic(@Query("userId") String userId, @Query("token") String token,
                                                  @Query("type") int type, @Query("dynamicId") String dynamicId);

    @GET("dynamicDetails")
    Observable<BaseData<List<InteractData>>> getDynamicInteracts(@Query("userId") String userId, @Query("token") String token,
                                                @Query("page") int page);

    /**
     * type and contentType are always sent, and the call returns GrabData instead of the new
     * comment.
     */
    @POST("comments/v2")
    Observable<BaseData<GrabData>> publishComment(@Query("userId") String userId, @Query("token") String token,
            @Query("targetId") String targetId, @Query("type") int type, @Query("content") String content,
            @Query("photo") String photo, @Query("contentType") int contentType, @Query("easemobContent") String easemobContent);

    /**
     * Comments for a dynamic are paged with a single int page.
     */
    @GET("comments")
    Observable<BaseData<List<CommentData>>> getComments(@Query("userId") String userId, @Query("token") String token,
                                                 @Query("dynamicId") String dynamicId, @Query("page") int page);

    @DELETE("comments")
    Observable<BaseData> deleteComment(@Query("userId") String userId, @Query("token") String token,
                                @Query("commentId") String commentId);

    @GET("taskSubmits/taskVideo")
    Observable<BaseData<VideoData>> getTaskVideo(@Query("userId") String userId, @Query("token") String token, @Query("taskSubmitId") String taskSubmitId);


    @GET("beauties")
    Observable<BaseData<FaceData>> getBeauties(@Query("userId") String userId, @Query("token") String token);

    @GET("chatOrders")
    Observable<BaseData<List<ChatOrderBean>>> getChatOrders(@Query("userId") String userId, @Query("token") String token);

    /**
     * getOngoingChatOrder returns a single ChatOrderBean filtered by an int type, while
     * getChatOrders returns the full list.
     */
    @GET("chatOrders/ongoing")
    Observable<BaseData<ChatOrderBean>> getOngoingChatOrder(@Query("userId") String userId, @Query("token") String token, @Query("type") int type);

    /**
     * Creating, ignoring, replying to and accepting a chat order all refer to the order by a
     * String chatOrderId. The pub methods take the same kind of id as a long.
     */
    @POST("chatOrders")
    Observable<BaseData<ChatOrderBean>> createChatOrder(@Query("userId") String userId, @Query("token") String token,
        @Query("chatTypeId") String chatTypeId, @Query("chatTopicId") String chatTopicId,
        @Query("chatTopicName") String chatTopicName, @Query("cardId") String cardId, @Query("type") int type);

    @POST("chatOrders/ignore")
    Observable<BaseData<ChatOrderBean>> ignoreChatOrder(@Query("userId") String userId, @Query("token") String token,
        @Query("chatOrderId") String chatOrderId);

    @POST("chatReplys")
    Observable<BaseData> replyChatOrder(@Query("userId") String userId, @Query("token") String token,
        @Query("chatOrderId") String chatOrderId, @Query("content") String content,
        @Query("contentType") int contentType, @Query("photo") String photo, @Query("easemobContent") String easemobContent);

    /**
     * acceptChatOrder sends only the order id, with no session pair.
     */
    @POST("chatOrders/accept")
    Observable<BaseData> acceptChatOrder(@Query("chatOrderId") String chatOrderId);

    @GET("chatTypes")
    Observable<BaseData<List<ChatTypeBean>>> getChatTypes();

    @PUT("taskSubmits/hot")
    Observable<BaseData> hotTaskSubmit(@Query("userId") String userId, @Query("token") String token,
                                @Query("taskSubmitId") String taskSubmitId, @Query("clubId") String clubId);

    @GET("voices/voiceGirls")
    Observable<BaseData<List<VoiceUserData>>> getVoiceGirls(@Query("page") int page);

    /**
     * Sends channelName and targetUserId along with the session pair and returns AgoraData. type
     * is always present in the query.
     */
    @GET("voices/buildTokenWithUserAccount")
    Observable<BaseData<AgoraData>> getAgoraToken(@Query("userId") String userId, @Query("token") String token,
                                                @Query("channelName") String channelName, @Query("targetUserId") String targetUserId,
                                                @Query("easemobContent") String easemobContent, @Query("type") int type);
    /**
     * Opens a call with PUT. The orderNum sent here is the same key that finishVoiceCall later
     * sends to voices/over, and chatOrderId is a primitive long that is always sent.
     */
    @PUT("voices")
    Observable<BaseData<VoiceData>> createVoiceCall(@Query("userId") String userId, @Query("token") String token,
                                              @Query("targetUserId") String targetUserId, @Query("orderNum") String orderNum,
                                              @Query("type") int type, @Query("channelName") String channelName, @Query("sourceType") int sourceType,
                                              @Query("chatOrderId") long chatOrderId);

    /**
     * sendSkillMessage passes String ids and a session pair, while publishSkill passes an int
     * template id and long ids without one.
     */
    @POST("skillTemplates/v4")
    Observable<BaseData<MessageResultBean>> sendSkillMessage(@Query("userId") String userId, @Query("token") String token,
                                                      @Query("targetUserId") String targetUserId, @Query("skillTemplateId") String skillTemplateId,
                                                      @Query("easemobContent") String easemobContent, @Query("sourceType") int sourceType);

    @POST("skillTemplates/pub")
    Observable<BaseData<PubSkillResultBean>> publishSkill(@Query("skillTemplateId") int skillTemplateId, @Query("targetUserId") long targetUserId, @Query("easemobContent") String easemobContent,
                                             @Query("chatOrderId") long chatOrderId);

    @PUT("voices/over")
    Observable<BaseData> finishVoiceCall(@Query("userId") String userId, @Query("token") String token, @Query("orderNum") String orderNum);

    /**
     * getInviteSummary is paged with an int page and filtered by an int type. searchInvites takes
     * a free-text search string instead.
     */
    @GET("invites/summary")
    Observable<BaseData<InviteSummaryData>> getInviteSummary(@Query("type") int type, @Query("page") int page);

    @GET("invites/search")
    Observable<BaseData<List<InviteSummaryItemBean>>> searchInvites(@Query("search") String search);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, ignoring any path
     * part of the base URL, unlike every other path in this interface.
     */
    @GET("/invites/byInviteCode")
    Observable<BaseData<SimpleUserData>> getUserByInviteCode(@Query("inviteCode") String inviteCode);

    @GET("payTemplates/summary")
    Observable<BaseData<RechargeSummaryBean>> getRechargeSummary();

    /**
     * 活动排行
     */
    @GET("users/gameRank")
    Observable<BaseData<ActivityRankData>> getGameRank();

    /**
     * Paged the same way as getVoiceGirls and returns the same VoiceUserData list type.
     */
    @GET("voices/voiceChampions")
    Observable<BaseData<List<VoiceUserData>>> getVoiceChampions(@Query("page") int page);

    /**
     * payTemplateId and payType are both Strings, so a null either one is dropped from the URL and
     * is not sent as zero.
     */
    @POST("orders/v2")
    Observable<BaseData<RechargeData>> createRechargeOrder(@Query("userId") String userId, @Query("token") String token,
            @Query("payTemplateId") String payTemplateId, @Query("payType") String payType);

    /**
     * getIncomeSummary takes only an int type, while getTodayIncome takes the session pair and
     * returns IncomeBean.
     */
    @GET("users/incomeSummary")
    Observable<BaseData<MyIncomeBean>> getIncomeSummary(@Query("type") int type);

    @GET("users/todayIncome")
    Observable<BaseData<IncomeBean>> getTodayIncome(@Query("userId") String userId, @Query("token") String token);

    @POST("likes")
    Observable<BaseData> likeTaskSubmit(@Query("userId") String userId, @Query("token") String token,
            @Query("type")int type, @Query("taskSubmitId") String taskSubmitId);

    @POST("likes")
    Observable<BaseData> likeRedPacket(@Query("userId") String userId, @Query("token") String token,
            @Query("type") int type, @Query("redpacketAssignId") String redpacketAssignId);

    /**
     * Returns the voice order currently in progress for the session user as VoiceOrderData.
     */
    @GET("voices/inProcess")
    Observable<BaseData<VoiceOrderData>> getInProcessVoiceOrder(@Query("userId") String userId, @Query("token") String token);

    /**
     * Sends only the session pair and dynamicId through PUT on dynamics, so no new content goes
     * with this update.
     */
    @PUT("dynamics")
    Observable<BaseData> updateDynamic(@Query("userId") String userId, @Query("token") String token,
                                        @Query("dynamicId") String dynamicId);

    /**
     * The server sees the key "url" from the annotation, not the Java parameter name imageUrl.
     * Renaming the parameter changes nothing on the wire, but editing the annotation does.
     */
    @GET("censors/ishumei")
    Observable<BaseData<String>> checkImageCensor(@Query("userId") String userId, @Query("token") String token,
                                           @Query("url") String imageUrl, @Query("type") int type);
}
