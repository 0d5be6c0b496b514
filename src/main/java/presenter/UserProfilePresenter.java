/*
 * Sends profile-screen requests for invites, user info, messages, skills, remarks and ending a
 * chat, and turns the replies into UserProfileView calls, local message updates and EventBus
 * posts. Most requests pass only the target's long ID and values such as chatOrderId to
 * apiService. loadDiamondBalance and endChat also send the user ID and token from getUserInfo2().
 * Each request is subscribed on IoScheduler.io(), observed on AndroidScheduler.mainThread() and
 * registered with addDisposable. sendMessage shares the AppUtils card store and the Hyphenate
 * conversation of the sent EMMessage, and it sorts failures the same way as
 * ChatPresenter.sendMessage.
 */
package presenter;

import app.presenter.BasePresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import app.util.AppUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.PubSkillResultBean;
import com.norviza.clubprogram.entiy.PubUserInfoBean;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.CardBean;
import event.ChatEvent;
import event.ChatRefreshEvent;
import org.greenrobot.eventbus.EventBus;
import rxandroid.AndroidScheduler;
import rx.IoScheduler;
import app.net.ObserverSubscriber;

/**
 * view and apiService come from BasePresenter<UserProfileView>; most onNext bodies return early
 * when view is null.
 */
public class UserProfilePresenter  extends BasePresenter<UserProfileView> {


    //接受/拒绝公开邀请
    public void answerOpenInvite(long targetUserIdLong,int answer) {



        // Non-1 codes pass the server message to onMessageFailed, and a transport error passes a
        // fixed send-failed text instead.
        addDisposable(apiService.handleOpenInvite(targetUserIdLong,answer)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            // answer is echoed from the argument, so the view learns which action
                            // succeeded without the server repeating it.
                            view.onInviteAnswered(answer);
                        } else {
                            view.onMessageFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        view.onMessageFailed("发送失败");
                    }
                }));

    }
    //获取用户数据
    public void loadUserInfo(String targetUserId,long chatOrderId){

        // Long.valueOf parses the string before any request is made, so "1024" becomes 1024L and a
        // non-numeric ID such as "abc" throws NumberFormatException here.
        long targetUserIdLong =Long.valueOf(targetUserId) ;
        addDisposable(apiService.getPubUserInfo(targetUserIdLong,chatOrderId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<PubUserInfoBean>>(view) {
                    @Override
                    public void onNext(BaseData<PubUserInfoBean> baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        // Only code 1 reaches the view; other codes are dropped.
                        if (baseData.getCode() == 1) {
                            view.showUserInfo(baseData.getData());
                        }
                    }
                }));
    }
    //退出小酒馆
    public void quitPub(long targetUserIdLong) {


        // Code 1 calls onPubQuit. Other codes send the server message to onQuitFailed, and a
        // transport error sends a fixed send-failed text there.
        addDisposable(apiService.quitPub(targetUserIdLong)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            view.onPubQuit();

                        } else {
                            view.onQuitFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        view.onQuitFailed("发送失败");
                    }
                }));
    }


    //发送消息
    public   void  sendMessage(long targetUserIdLong, String messageBody, final EMMessage message, String easemobContent, long chatOrderId ){

        //判断用户性别
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        // Same card choice as ChatPresenter.sendMessage: a valid card from
        // AppUtils.findValidCard(1) only when getSex() is 1, otherwise cardId stays null. usedCard
        // is the final copy that the subscriber can capture.
        String cardId = null;
        CardBean card = null;
        if (userInfo.getSex()==1) {
            card = AppUtils.findValidCard(1);
            cardId = card  != null ? card.getCardId() : null;
        }
        final CardBean usedCard = card;

        // For this service, easemobContent comes before cardId.
        addDisposable(apiService.publishPrivateMessage(targetUserIdLong, messageBody,easemobContent, cardId, chatOrderId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<Integer>>(view) {
                    @Override
                    public void onNext(BaseData<Integer> baseData) {
                        super.onNext(baseData);

                        if (view == null) return;

                        // The Integer data of a code-1 reply is not read, and unlike ChatPresenter
                        // there is no "error" check, intimacy update or accost-count update.
                        if (baseData.getCode() == 1) {   //判断接口是否调用成功

                            //删除本地卡片信息
                            if (userInfo.getSex() == 1) {
                                // showCardUsed runs whenever the captured sex is 1, even when no
                                // card was found. A card is removed only if one was sent, and
                                // ChatEvent(9) follows once countValidCards(1) reaches 0.
                                view.showCardUsed();
                                if (usedCard != null) {
                                    AppUtils.removeCard(usedCard);
                                    int cardCount = AppUtils.countValidCards(1);
                                    if (cardCount == 0) {

                                        ChatEvent event = new ChatEvent(9);
                                        EventBus.getDefault().post(event);

                                    }
                                }
                            }
                        } else {       //接口调用失败
                            // The violation phrase gives send_fail 1 and ChatEvent(5). Otherwise
                            // the message gets send_fail 2, plus ChatEvent(3) for insufficient
                            // balance or ChatEvent(8) with the server text. ChatRefreshEvent is
                            // posted last in every case.
                            view.onSendFailed(baseData.getMsg());
                            // The conversation is looked up by the message's recipient and may be
                            // null, so updateMessage is guarded while the attribute is set either
                            // way.
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                            if(baseData.getMsg().contains("涉嫌违规")) {    //如果涉嫌违规
                                message.setAttribute("send_fail",1);
                                if(conversation!=null){
                                    conversation.updateMessage(message);
                                }
                                EventBus.getDefault().post(new ChatEvent(5));
                            }else{
                                message.setAttribute("send_fail",2);
                                if(conversation!=null){
                                    conversation.updateMessage(message);
                                }

                                if (baseData.getMsg().contains("余额不足")) {
                                    EventBus.getDefault().post(new ChatEvent(3));
                                } else {
                                    ChatEvent event = new ChatEvent(8);
                                    event.setMessage(baseData.getMsg());
                                    EventBus.getDefault().post(event);
                                }
                            }
                            EventBus.getDefault().post(new ChatRefreshEvent());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        // A transport error reports t.getMessage() and sets send_fail 2 and
                        // refreshes only when the conversation exists; it posts no ChatEvent.
                        view.onSendFailed(t.getMessage());

                        EMConversation  conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                        if(conversation!=null){
                            message.setAttribute("send_fail",2);
                            conversation.updateMessage(message);
                            EventBus.getDefault().post(new ChatRefreshEvent());
                        }


                    }
                }));




    }

    //发送公开邀请
    public void sendOpenInvite(long idLong) {

        addDisposable(apiService.sendOpenInvite(idLong)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        // Code 1 reports the invite sent. Other codes pass the server message to
                        // onInviteFailed.
                        if (baseData.getCode() == 1) {
                            view.onInviteSent();
                        } else {
                            view.onInviteFailed(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        // A transport error passes a fixed send-failed text to onInviteFailed, not
                        // the throwable's message.
                        view.onInviteFailed("发送失败");
                    }
                }));
    }

    public void buySkill(long targetUserId,int skillId, String easemobContent, int skillValue, long chatOrderId) {

        // The service takes skillId before targetUserId. easemobContent is sent to the server;
        // skillValue is only echoed to the view on success.
        addDisposable(apiService.publishSkill(skillId,targetUserId, easemobContent, chatOrderId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<PubSkillResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<PubSkillResultBean> baseData1) {
                        super.onNext(baseData1);

                        // The PubSkillResultBean data is not read. On failure the toast always
                        // shows, and showInsufficientBalance follows when the message contains the
                        // insufficient-balance phrase.
                        if (baseData1.getCode() == 1) {
                            view.onSkillPurchased(skillId, skillValue);
                        } else {
                            view.showToast(baseData1.getMsg());
                            if (baseData1.getMsg().contains("余额不足")) {

                                view.showInsufficientBalance();
                            }
                        }
                    }
                }));
    }

    public void loadDiamondBalance() {

        // Same request as ChatPresenter.loadDiamondBalance, delivered to showDiamondBalance; non-1
        // codes are ignored.
        addDisposable(apiService.getUserAsset(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken())
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserInfo>>(view) {
                    @Override
                    public void onNext(BaseData<UserInfo> userInfoBaseData) {
                        super.onNext(userInfoBaseData);

                        if (view == null) return;
                        if (userInfoBaseData.getCode() == 1) {
                            view.showDiamondBalance(userInfoBaseData.getData().getAssetDiamond());
                        }
                    }
                }));
    }

    public void saveRemark(long targetUserIdLong, String remark) {

        // publishRemark sends only the target ID and the remark. On code 1 the remark argument is
        // echoed to onRemarkSaved and a fixed remark-saved toast follows; otherwise the server
        // message is shown.
        addDisposable(apiService.publishRemark(targetUserIdLong, remark)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            view.onRemarkSaved(remark);
                            view.showToast("备注成功");
                        } else {
                            view.showToast(baseData.getMsg());

                        }
                    }
                }));
    }

    //设置微聊已完成
    public void endChat(String orderId) {

        // Calls the same finishVoiceCall endpoint as ChatPresenter.finishChat with the user's ID
        // and token. onActionDone runs for any reply whatever its code, and a transport error
        // reaches only the base onError.
        addDisposable(apiService.finishVoiceCall(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), orderId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        view.onActionDone();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }
}
