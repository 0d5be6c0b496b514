/*
 * Loads the diamond balance and the gift list and sends gifts, each as one request subscribed on
 * the IO scheduler and handled on the Android main thread. Both send methods attach a chat payload
 * from buildGiftMessage. On success they save local chat records and write the returned diamond
 * balance into the cached user data. For lucky gifts they sum the award list and post a
 * CallShowEvent on EventBus. sendGift adds the sameSex and isChat variations and an intimacy
 * update, while sendGiftToUser records unconditionally and gives the view no response data.
 */
package presenter;

import app.util.AppUtils;
import app.chat.ChatHelper;

import com.google.gson.Gson;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseGift;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.PubGiftResultBean;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import message.ChatMessageSaver;
import rxandroid.AndroidScheduler;
import event.CallShowEvent;
import org.greenrobot.eventbus.EventBus;
import rx.IoScheduler;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物 Presenter
 */
public class GiftPresenter extends BasePresenter<GiftView> {

    /**
     * The payload has message_type "gift" and message_content holding the Gson form of an EaseGift
     * made from the template's logo, name, diamond and cartoon URL plus the count, with diamond
     * and count turned into strings.
     */
    private String buildGiftMessage(GiftTemplateData giftItem, int count) {
        JSONObject json = new JSONObject();
        String content = null;
        try {
            json.put("message_type", "gift");
            EaseGift gift = new EaseGift(giftItem.getLogo(), giftItem.getName(),
                    String.valueOf(giftItem.getDiamond()), giftItem.getCartoonUrl(), String.valueOf(count));
            String giftJson = new Gson().toJson(gift);
            json.put("message_content", giftJson);
            // applyJsonPreview receives the same object with the label 礼物 before serializing, so
            // any fields it adds are part of the sent string.
            ChatMessageSaver.applyJsonPreview(json, "礼物");
            content = json.toString();
        } catch (JSONException e) {
            // On a JSON failure the method returns null, and that null is what the send request
            // receives as its message.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Fetches the user's assets and, on code 1, shows the assetDiamond string; other codes show
     * nothing.
     */
    public void loadDiamondBalance() {

        addSubscription(apiService.getUserAsset(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken()).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread()).subscribeWith(
                new ObserverSubscriber<BaseData<UserInfo>>(view) {
                    @Override
                    public void onNext(BaseData<UserInfo> result) {
                        super.onNext(result);
                        if (view == null) return;
                        if (result.getCode() == 1) {
                            view.showDiamondBalance(result.getData().getAssetDiamond());
                        }
                    }
                }));
    }

    public void loadGiftTemplates() {
        addSubscription(apiService.getGiftTemplates().subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread()).subscribeWith(
                new ObserverSubscriber<BaseData<List<GiftTemplateData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<GiftTemplateData>> result) {
                        super.onNext(result);
                        if (view == null) return;
                        // Loading is hidden before the code check, so a failed fetch still hides
                        // it but shows no templates.
                        view.hideLoading();
                        if (result.getCode() == 1) {
                            view.showGiftTemplates(result.getData());
                        }
                    }
                }));
    }

    /**
     * 发送礼物
     * @param giftItem    礼物信息
     * @param count 赠送礼物数量
     */
    public void sendGift(String targetUserId, String targetId, GiftTemplateData giftItem, int count,int targetType,boolean sameSex,boolean isChat, int sourceType) {
        // The payload is built by buildGiftMessage while the request arguments are evaluated,
        // after loading is shown.
        view.showLoading("");
        // targetId goes to the server as the recipient, while targetUserId is used only for local
        // chat keys and the intimacy update.
        addSubscription(apiService.sendGift(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), targetId,giftItem.getGiftTemplateId(),count, targetType, buildGiftMessage(giftItem, count),sourceType)
                .subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread()).subscribeWith(new ObserverSubscriber<BaseData<GiftSendData>>(view) {
                    @Override
                    public void onNext(BaseData<GiftSendData> result) {
                        super.onNext(result);
                        if (result.getCode() == 1) {
                            // isChat only changes the lucky-draw messages. sameSex
                            // suppresses the chat records but not the balance update or the event.
                            if(isChat){
                                // Chat records are keyed by "co.user." followed by the target user
                                // id.
                                if(!sameSex){
                                    ChatMessageSaver.saveGiftRecord(giftItem, count, "co.user." + targetUserId);
                                }
                                // The balance write and all lucky-draw handling depend on a
                                // non-null assetDiamond; when it is null a lucky gift posts no
                                // event and saves no win or loss record.
                                if(result.getData().getAssetDiamond() != null){
                                    UserData userData = MyApplication.getInstance().getUserData();
                                    userData.getUserInfo().setAssetDiamond(result.getData().getAssetDiamond());
                                    MyApplication.getInstance().updateUserData(userData);
                                    // In the chat branch a win is saved as one message with the
                                    // summed amount: awards "5" and "20" give a single 25-diamond
                                    // message.
                                    if(giftItem.getIsLuck() == 1){
                                        List<String> luckGiftPondAwardList = result.getData().getLuckGiftPondAwardList();
                                        if(luckGiftPondAwardList != null && luckGiftPondAwardList.size() > 0){
                                            int amount = 0;
                                            for(int i = 0; i < luckGiftPondAwardList.size(); i++){
                                                // Each award entry must be a numeric string; a
                                                // non-numeric entry makes parseInt throw.
                                                amount += Integer.parseInt(luckGiftPondAwardList.get(i));
                                            }
                                            BigDecimal diamond = new BigDecimal(amount);
                                            // Rounding mode 0 is BigDecimal.ROUND_UP at the
                                            // dividend's scale 0, so any remainder rounds up: a
                                            // total of 25 gives 3, 24 gives 2, and 1 gives 1.
                                            BigDecimal golds = diamond.divide(new BigDecimal("12"), 0);
                                            // The event carries both the rounded quotient and the
                                            // raw diamond total.
                                            CallShowEvent event = new CallShowEvent(golds.intValue(),amount);
                                            EventBus.getDefault().post(event);
                                            if (!sameSex) {
                                                //中奖消息通知
                                                ChatMessageSaver.saveLuckyResult("co.user." + targetUserId,"lucky_getdiamond","中奖啦！对方获得" + amount + "钻石，恭喜TA吧~",String.valueOf(amount));
                                            }
                                        }else{
                                            if (!sameSex) {
                                                // A null or empty award list counts as no win and
                                                // saves the loss message with amount "0".
                                                ChatMessageSaver.saveLuckyResult("co.user." + targetUserId,"unlucky_getdiamond","未中奖，快去安慰一下吧~","0");
                                            }
                                        }
                                    }
                                }
                            }else{
                                if(!sameSex){
                                    ChatMessageSaver.saveGiftRecord(giftItem, count, "co.user." + targetUserId);
                                }

                                if(result.getData().getAssetDiamond() != null){
                                    UserData userData = MyApplication.getInstance().getUserData();
                                    userData.getUserInfo().setAssetDiamond(result.getData().getAssetDiamond());
                                    MyApplication.getInstance().updateUserData(userData);
                                    if(giftItem.getIsLuck() == 1){
                                        List<String> luckGiftPondAwardList = result.getData().getLuckGiftPondAwardList();
                                        if(luckGiftPondAwardList != null && luckGiftPondAwardList.size() > 0){
                                            int amount = 0;
                                            for(int i = 0; i < luckGiftPondAwardList.size(); i++){
                                                // Outside chat a win message is saved per award
                                                // entry inside the loop: awards "5" and "20" save
                                                // two messages, then one event with the total 25 is
                                                // posted.
                                                amount += Integer.parseInt(luckGiftPondAwardList.get(i));
                                                if (!sameSex) {
                                                    //中奖消息通知
                                                    ChatMessageSaver.saveLuckyResult("co.user." + targetUserId,"lucky_getdiamond","中奖啦！获得" + luckGiftPondAwardList.get(i) + "钻石",luckGiftPondAwardList.get(i));
                                                }
                                            }
                                            BigDecimal diamond = new BigDecimal(amount);
                                            BigDecimal golds = diamond.divide(new BigDecimal("12"), 0);
                                            CallShowEvent event = new CallShowEvent(golds.intValue(),amount);
                                            EventBus.getDefault().post(event);
                                        }else{
                                            if (!sameSex) {
                                                // The loss text here differs from the chat branch;
                                                // its amount is also "0".
                                                ChatMessageSaver.saveLuckyResult("co.user." + targetUserId,"unlucky_getdiamond","未中奖，祝您好运","0");
                                            }
                                        }
                                    }
                                }
                            }
                            // The intimacy update runs for every successful send, whatever isChat
                            // or sameSex are, but only when the current user's sex field is 1.
                            if(MyApplication.getInstance().getUserInfo2().getSex() == 1){
                                // Any "co.user." prefix is stripped from the id, and the returned
                                // intimacy is floored to an int by AppUtils.floorToInt.
                                ChatHelper.getInstance().updateIntimacy(targetUserId.replace("co.user.", ""), AppUtils.floorToInt(result.getData().getIntimacy()));
                            }
                            // Called last, after the records, the cached balance, the event and
                            // the intimacy have been written.
                            view.onGiftSent(giftItem, count, result.getData());
                        } else {
                            view.showMessage(result.getMsg());
                            // A failure message containing 余额不足 also triggers
                            // onInsufficientBalance, after the message is shown.
                            if(result.getMsg().contains("余额不足")){
                                view.onInsufficientBalance();
                            }
                        }
                    }
                }));
    }

    /**
     * Sends a gift tied to callId; on success it saves the gift record unconditionally, has no
     * chat/non-chat split, skips the intimacy update and passes null data to onGiftSent.
     */
    public void sendGiftToUser(long toUserId, GiftTemplateData giftItem, int lastGiftNum, long callId) {
        view.showLoading("");
        // The numeric toUserId is both the recipient sent to the server and, with the "co.user."
        // prefix, the local chat key.
        addSubscription(apiService.publishGift(toUserId,giftItem.getGiftTemplateId(),lastGiftNum, buildGiftMessage(giftItem, lastGiftNum),callId)
                .subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread()).subscribeWith(new ObserverSubscriber<BaseData<PubGiftResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<PubGiftResultBean> result) {
                        super.onNext(result);
                        if (result.getCode() == 1) {
                            ChatMessageSaver.saveGiftRecord(giftItem, lastGiftNum, "co.user." + toUserId);

                            // As in sendGift, lucky-draw handling runs only when assetDiamond
                            // comes back non-null.
                            if(result.getData().getAssetDiamond() != null){
                                UserData userData = MyApplication.getInstance().getUserData();
                                userData.getUserInfo().setAssetDiamond(result.getData().getAssetDiamond());
                                MyApplication.getInstance().updateUserData(userData);
                                if(giftItem.getIsLuck() == 1){
                                    List<String> luckGiftPondAwardList = result.getData().getLuckGiftPondAwardList();
                                    if(luckGiftPondAwardList != null && luckGiftPondAwardList.size() > 0){
                                        int amount = 0;
                                        for(int i = 0; i < luckGiftPondAwardList.size(); i++){
                                            amount += Integer.parseInt(luckGiftPondAwardList.get(i));
                                        }
                                        BigDecimal diamond = new BigDecimal(amount);
                                        // Same rounding as in sendGift: a total of 13 gives 2.
                                        BigDecimal golds = diamond.divide(new BigDecimal("12"), 0);
                                        CallShowEvent event = new CallShowEvent(golds.intValue(),amount);
                                        EventBus.getDefault().post(event);
                                        //中奖消息通知
                                        ChatMessageSaver.saveLuckyResult("co.user." + toUserId,"lucky_getdiamond","中奖啦！对方获得" + amount + "钻石，恭喜TA吧~",String.valueOf(amount));
                                    }else{
                                        ChatMessageSaver.saveLuckyResult("co.user." + toUserId,"unlucky_getdiamond","未中奖，快去安慰一下吧~","0");
                                    }
                                }
                            }

                            // Null is passed because this response is a PubGiftResultBean, not the
                            // GiftSendData the view expects.
                            view.onGiftSent(giftItem, lastGiftNum, null);
                        } else {
                            view.showMessage(result.getMsg());
                            if(result.getMsg().contains("余额不足")){
                                view.onInsufficientBalance();
                            }
                        }
                    }
                }));
    }

}
