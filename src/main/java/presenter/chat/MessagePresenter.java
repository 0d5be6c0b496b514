/*
 * Sends accosts and summon-order replies and checks uploaded chat images before they are shown.
 * Each request method reads the logged-in user from MyApplication for the id and token, runs on
 * the io scheduler, answers on the main thread and checks that the view is still attached before
 * calling it. An accost may go out in two steps, text or voice first and then its image, and the
 * view learns which step comes next from the callback that fires. A failed accost also updates the
 * locally stored chat message through markFailed.
 */
package presenter.chat;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.MessageResultBean;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.VoiceMessageBean;

import org.greenrobot.eventbus.EventBus;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import event.AccostEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds no fields of its own; each call is independent and tracked through addDisposable.
 */
public class MessagePresenter extends BasePresenter<MessageView> {

    /**
     * POST pms/pmAndEasemob for an accost whose local copy (message) is already saved. When the
     * text or voice part went through and an image is attached, the view sends the image next
     * (onAccostSent); otherwise the accost is done (onMessageSent). On failure the local copy is
     * marked failed, or dropped with its conversation if the accost had opened it.
     */
    public void sendAccost(String targetUserId, String content, String easemobContent, final EMMessage message,
                           int sourceType, final boolean isNewConversation, final boolean hasImage, final boolean isFirstPart) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // The target id goes to the server with every "co.user." removed from it; content and
        // easemobContent are sent as given, with no photo.
        addDisposable(apiService.sendPrivateMessage(userInfo.getUserId(), userInfo.getToken(), targetUserId.replace("co.user.", ""),
                content, null, easemobContent, sourceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<MessageResultBean>>(view) {
                    @Override
                    public void onNext(BaseData<MessageResultBean> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            if (baseData.getData().getUseAccost() == 1) {
                                // One of today's accosts is used: the count is lowered and saved.
                                UserData userData = MyApplication.getInstance().getUserData();
                                // With 3 accosts left, the count becomes 2. The lowered UserData
                                // is saved through updateUserData, and AccostEvent then carries
                                // targetUserId as passed in, prefix included.
                                userData.setTodayRemainAccostCount(userData.getTodayRemainAccostCount() - 1);
                                MyApplication.getInstance().updateUserData(userData);
                                EventBus.getDefault().post(new AccostEvent(1, targetUserId));
                            }
                            // Only the first part of an accost with an image leads to
                            // onAccostSent. A first part without an image, and the image part
                            // itself (isFirstPart false), both end in onMessageSent.
                            if (isFirstPart && hasImage) {
                                view.onAccostSent(isNewConversation);
                            } else {
                                view.onMessageSent();
                            }
                        } else {
                            // The local copy is marked before the view hears, and the view gets
                            // the server text through showSendFailure rather than onSendFailed.
                            markFailed(message, isNewConversation);
                            view.showSendFailure(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // markFailed runs even when the view has gone, so the stored message
                        // reflects the failure either way.
                        markFailed(message, isNewConversation);
                        if (view != null) {
                            view.onSendFailed(e.getMessage());
                        }
                    }
                }));
    }

    private void markFailed(EMMessage message, boolean isNewConversation) {
        // Returns right after deleting, so a conversation opened by this accost never reaches the
        // attribute update below.
        if (isNewConversation) {
            EMClient.getInstance().chatManager().deleteConversation(message.getTo(), true);
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
        message.setAttribute("send_fail", 2);
        // If the conversation can't be found, the attribute is set only on the message object in
        // memory.
        if (conversation != null) {
            conversation.updateMessage(message);
        }
    }

    /**
     * GET censors/ishumei for an uploaded image: shown when it passes, else the server's reason.
     */
    public void checkContent(final String url, final int width, final int height) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.checkImageCensor(userInfo.getUserId(), userInfo.getToken(), url, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<String>>(view) {
                    @Override
                    public void onNext(BaseData<String> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // Both must hold: code 1 with any data other than the exact string "PASS"
                        // is still treated as a violation and shows the server message.
                        if (baseData.getCode() == 1 && "PASS".equals(baseData.getData())) {
                            view.onContentPassed(url, width, height);
                        } else {
                            view.showContentViolation(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            // A transport error goes through the same violation callback, with a
                            // fixed retry text.
                            view.showContentViolation("上传失败，请重试");
                        }
                    }
                }));
    }

    /**
     * POST chatReplys: contentType 1 text, 2 voice (the voice travels as easemobContent).
     */
    public void sendMessage(ChatOrderBean chatOrder, String content, int contentType, String photoUrl, VoiceMessageBean voice) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // Without a voice bean nothing is sent as easemobContent; with one, Gson serialises the
        // whole bean to JSON.
        String easemobContent = voice == null ? null : new Gson().toJson(voice);
        addDisposable(apiService.replyChatOrder(userInfo.getUserId(), userInfo.getToken(), chatOrder.getChatOrderId(),
                content, contentType, photoUrl, easemobContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        // Unlike sendAccost, a refused reply only toasts the server message;
                        // onSendFailed is used here only for transport errors.
                        if (baseData.getCode() == 1) {
                            view.onMessageSent();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onSendFailed(e.getMessage());
                        }
                    }
                }));
    }
}
