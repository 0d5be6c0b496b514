package comment;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import message.ChatMessageSaver;

/**
 * Sends a text or voice comment (POST comments/v2).
 */
public class CommentPresenter extends BasePresenter<CommentView> {

    /**
     * kind 1 = text, 2 = voice (content is the clip url). type is the target kind (1 dynamic,
     * 2 comment). The author's id and sex are not needed by the request.
     */
    public void sendComment(int kind, String targetId, int type, String content, String photo,
                            String targetUserId, int contentType, int targetSex) {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        addDisposable(apiService.publishComment(user.getUserId(), user.getToken(), targetId, type, content, photo,
                        contentType, buildNotice(kind == 2 ? "[语音]" : content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<GrabData>>(view) {
                    @Override
                    public void onNext(BaseData<GrabData> baseData) {
                        super.onNext(baseData);
                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            view.onGrabData(baseData.getData());
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    // The chat notice the server forwards to the target; a JSON failure sends none.
    private String buildNotice(String text) {
        try {
            JSONObject json = new JSONObject();
            json.put("message_type", "text");
            json.put("message_content", text);
            ChatMessageSaver.applyJsonPreview(json, text);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
