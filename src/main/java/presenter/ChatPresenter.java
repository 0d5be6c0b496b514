/*
 * Sends chat-screen requests for the logged-in user and turns each reply into ChatView calls,
 * local message updates and EventBus posts. Each public method builds one apiService call, mostly
 * with the user ID and token read from MyApplication's getUserInfo2(). Each call is subscribed on
 * IoScheduler.io(), observed on AndroidScheduler.mainThread() and handed to addDisposable. A reply
 * with code 1 counts as success, and other codes usually bring getMsg() to the view. sendMessage
 * and sendAccost also change state outside the presenter: the local card store in AppUtils, the
 * remaining accost count in MyApplication's UserData, and the Hyphenate conversation that holds
 * the sent EMMessage.
 */
package presenter;

import app.presenter.BasePresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import app.util.AppUtils;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.MessageResultBean;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.CardBean;
import event.AccostEvent;
import event.ChatEvent;
import event.ChatRefreshEvent;
import org.greenrobot.eventbus.EventBus;
import rxandroid.AndroidScheduler;
import rx.IoScheduler;
import app.net.ObserverSubscriber;

/**
 * Declares no fields of its own; view and apiService come from BasePresenter<ChatView>, and most
 * onNext bodies return early when view is null.
 */
public class ChatPresenter extends BasePresenter<ChatView> {



    //删除微聊
    public void deleteFriend( String friendId) {

        // Deletes the chat with friendId for the current user. Code 1 calls onFriendDeleted, any
        // other code shows the server message as a toast, and a transport error goes only to the
        // base ObserverSubscriber.
        addDisposable(apiService.deleteTalk(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), friendId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            view.onFriendDeleted();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    //对方对方信息
    public void loadUserData(String targetUserId ) {


        // The ID and token are read once, before the request. Replies with a code other than 1 are
        // dropped without telling the view.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        String currentUserId =userInfo.getUserId();    //当前用户的String类型的ID
        String currentUserToken = userInfo.getToken();     //当前用户的token


        addDisposable(apiService.getUserInfo(currentUserId,currentUserToken,targetUserId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserData>>(view) {
                    @Override
                    public void onNext(BaseData<UserData> baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            view.showUserData(baseData.getData());
                        }
                    }
                }));
    }

    //聊天时发送消息
    public  void  sendMessage(String targetUserId, String messageBody, final EMMessage message, String easemobContent, int sourceType ){

        //判断用户性别
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();

        // A valid card is looked up with AppUtils.findValidCard(1) only when getSex() returns 1.
        // For any other sex value, or when no card is found, cardId stays null and the message is
        // sent without one.
        String cardId = null;
        CardBean card = null;
        if (userInfo.getSex()==1) {
            card = AppUtils.findValidCard(1);
            cardId = card  != null ? card.getCardId() : null;
        }
        // card is assigned more than once, so it is not effectively final and cannot be read
        // inside the anonymous subscriber; usedCard is the final copy that the success branch
        // removes.
        final CardBean usedCard = card;

        // message itself is not sent with the request; it is only marked locally once the reply
        // arrives.
        addDisposable(apiService.sendPrivateMessage(userInfo.getUserId(), userInfo.getToken(), targetUserId, messageBody, cardId,easemobContent, sourceType)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<MessageResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<MessageResultBean> baseData) {
                        super.onNext(baseData);

                        if (view == null) return;
                        if (baseData.getCode() == 1) {   //判断接口是否调用成功
                            // A code-1 reply can still be a failure. When the data's toString()
                            // contains "error", the message gets send_fail 2, ChatRefreshEvent is
                            // posted, and then a ChatEvent(8) carrying the send-failed text
                            // follows.
                            if (baseData.getData().toString().contains("error")) {   //如果返回数据包含error
                                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                                message.setAttribute("send_fail",2);   //修改消息状态为发送失败
                                conversation.updateMessage(message);         //刷新消息状态
                                EventBus.getDefault().post(new ChatRefreshEvent());    //刷新更新消息
                                ChatEvent event =new ChatEvent(8);
                                event.setMessage("发送失败");
                                EventBus.getDefault().post(event);
                            } else {
                                //更新亲密度
                                UserInfo currentUserInfo = MyApplication.getInstance().getUserInfo2();
                                //判断当前用户的性别
                                if (currentUserInfo.getSex() == 1) {
                                    // The sex is read again from MyApplication at reply time
                                    // rather than taken from the captured userInfo, and
                                    // getIntimacy() goes through AppUtils.floorToInt to give the
                                    // int that showIntimacy takes.
                                    view.showIntimacy(AppUtils.floorToInt(baseData.getData().getIntimacy()));
                                }
                                //删除本地卡片信息
                                if (userInfo.getSex() == 1) {
                                    // This check uses the userInfo captured when the send started.
                                    // The card is removed only after a successful send, so a
                                    // failed send keeps it. When countValidCards(1) then reports
                                    // 0, for example after the last card was used, ChatEvent(9) is
                                    // posted.
                                    if (usedCard != null) {
                                        AppUtils.removeCard(usedCard);
                                        int cardCount = AppUtils.countValidCards(1);
                                        if (cardCount == 0) {

                                            ChatEvent event = new ChatEvent(9);
                                            EventBus.getDefault().post(event);

                                        }
                                    }
                                }
                                //更新数据
                                if(baseData.getData().getUseAccost() ==1){
                                    // When the server reports useAccost as 1, the shared
                                    // UserData's remaining accost count drops by one (3 becomes 2)
                                    // and is written back with updateUserData. AccostEvent(1,
                                    // targetUserId) names the user just greeted.
                                    final UserData userData =  MyApplication.getInstance().getUserData();
                                    userData.setTodayRemainAccostCount(userData.getTodayRemainAccostCount()-1);  //用户剩余问候次数减1
                                    MyApplication.getInstance().updateUserData(userData);
                                    EventBus.getDefault().post(new AccostEvent(1,targetUserId));
                                }

                            }
                        } else {       //接口调用失败
                            // On a non-1 code the view is told first, then the local message is
                            // marked. The violation phrase is tested before the
                            // insufficient-balance phrase, so a message that contains both gets
                            // send_fail 1 and ChatEvent(5) only. Otherwise the message gets
                            // send_fail 2, plus ChatEvent(3) for insufficient balance or
                            // ChatEvent(8) with the server text.
                            view.onSendFailed(baseData.getMsg());

                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                            if(baseData.getMsg().contains("涉嫌违规")) {    //如果涉嫌违规
                                message.setAttribute("send_fail",1);
                                // updateMessage runs only when a conversation exists for
                                // message.getTo(); the attribute is set on the EMMessage object
                                // either way.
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
                            // Posted on every non-1 reply, after whichever ChatEvent was chosen.
                            EventBus.getDefault().post(new ChatRefreshEvent());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A transport error reports t.getMessage(). When the conversation exists,
                        // it sets send_fail 2 and posts ChatRefreshEvent; otherwise the message is
                        // left unmarked. Unlike a non-1 reply, it posts no ChatEvent.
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

    //用户间回复消息发送 发送问候
    public void sendAccost(String targetUserId, String skillTemplateId, String easemobContent, int value, int sourceType) {

        // sourceType is passed through unchanged. On success the view gets the skill and its value
        // (the dice or finger result), and the same intimacy and accost-count rules as
        // sendMessage apply, but without cards.
        addDisposable(apiService.sendSkillMessage(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), targetUserId, skillTemplateId, easemobContent, sourceType)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<MessageResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<MessageResultBean> baseData) {
                        super.onNext(baseData);


                        if (baseData.getCode() == 1) {   //判断接口是否调用成功
                            // value is never part of the request; it comes only from the caller's
                            // argument.
                            view.onAccostSent(skillTemplateId, value);

                            UserInfo currentUserInfo = MyApplication.getInstance().getUserInfo2();
                            //判断当前用户的性别
                            if (currentUserInfo.getSex() == 1) {
                                view.showIntimacy(AppUtils.floorToInt(baseData.getData().getIntimacy()));
                            }
                            //更新数据
                            if(baseData.getData().getUseAccost() ==1){
                                final UserData userData =  MyApplication.getInstance().getUserData();
                                userData.setTodayRemainAccostCount(userData.getTodayRemainAccostCount()-1);  //用户剩余问候次数减1
                                MyApplication.getInstance().updateUserData(userData);
                                EventBus.getDefault().post(new AccostEvent(1,targetUserId));
                            }

                        } else {       //接口调用失败
                            // A failure only informs the view: the toast shows the server message,
                            // and showInsufficientBalance follows when that message contains the
                            // insufficient-balance phrase. No local message is marked and no
                            // ChatEvent is posted.
                            view.showToast(baseData.getMsg());

                            if (baseData.getMsg().contains("余额不足")) {

                                view.showInsufficientBalance();
                            }

                        }
                    }
                }));
    }

    public void loadDiamondBalance() {

        // getUserAsset replies with a UserInfo whose getAssetDiamond() string is passed on
        // unchanged; non-1 codes are ignored.
        addDisposable(apiService.getUserAsset(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken())
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<UserInfo>>(view) {
                    @Override
                    public void onNext(BaseData<UserInfo> userInfoBaseData) {
                        super.onNext(userInfoBaseData);

                        if (view == null) return;
                        if (userInfoBaseData.getCode() == 1) {
                            view.onDiamondBalanceChanged(userInfoBaseData.getData().getAssetDiamond());
                        }
                    }
                }));
    }

    public void saveRemark(String targetUserId, String remark) {

        // remark is captured from the argument and echoed to onRemarkSaved before the fixed
        // remark-saved toast; other codes show only the server message.
        addDisposable(apiService.saveRemark(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), targetUserId, remark)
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

    //设置聊天已完成
    public void finishChat(String orderId) {

        // Uses the same finishVoiceCall endpoint as VoiceOrderPresenter, sending the current
        // user's ID and token with orderId.
        addDisposable(apiService.finishVoiceCall(MyApplication.getInstance().getUserInfo2().getUserId(), MyApplication.getInstance().getUserInfo2().getToken(), orderId)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);

                        // onOrderEnded runs for any response, whatever its code. An error only
                        // runs the base handler.
                        view.onOrderEnded();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                }));
    }
}
