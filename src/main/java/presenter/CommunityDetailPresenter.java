/*
 * Turns the dynamic detail screen's actions into authenticated API calls and routes each
 * successful answer to one view callback. Every call goes through request(), which runs it on the
 * io scheduler, delivers on the main thread, registers the subscription with addDisposable and
 * stops the optional spinner when the call ends. setRefreshLayout must be called beforehand for
 * the spinner to be stopped at all.
 */
package presenter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic detail: the dynamic with its first comment page, further pages, like, top, deletes.
 */
public class CommunityDetailPresenter extends BasePresenter<CommunityDetailView> {

    /**
     * Per-call success handler that receives the whole response, so each caller casts getData() to
     * its own type.
     */
    private interface Success {
        void accept(BaseData baseData);
    }

    private SwipeRefreshLayout refreshLayout;

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    private UserInfo user() {
        return MyApplication.getInstance().getUserInfo2();
    }

    // Code 1 goes to onSuccess; any other code shows the server message. Ends a pull refresh.
    private void request(Observable<? extends BaseData> call, Success onSuccess) {
        addDisposable(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs on success, on error and on disposal alike, so the spinner
                    // stops even when the request fails or the screen goes away.
                    if (refreshLayout != null) refreshLayout.setRefreshing(false);
                })
                .subscribeWith(new ObserverSubscriber<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        // The view may be detached by the time the answer arrives; every success
                        // handler calls view, so all of them are skipped then.
                        if (view == null) return;
                        if (baseData.getCode() == 1) {
                            onSuccess.accept(baseData);
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    public void loadDynamicDetail(String dynamicId) {
        request(apiService.getDynamicDetail(user().getUserId(), user().getToken(), dynamicId),
                b -> view.onDynamicLoaded((DynamicData) b.getData()));
    }

    @SuppressWarnings("unchecked")
    public void loadCommentList(String dynamicId, int page) {
        request(apiService.getComments(user().getUserId(), user().getToken(), dynamicId, page), b -> {
            List<CommentData> list = (List<CommentData>) b.getData();
            // A null list becomes an empty one, so onCommentsLoaded never receives null.
            view.onCommentsLoaded(list != null ? list : new ArrayList<>());
        });
    }

    public void deleteDynamic(String dynamicId) {
        view.showLoading("删除中");
        // onFinishRequested runs only after the server confirms the delete; on a refused delete
        // only the server message is shown.
        request(apiService.deleteDynamic(user().getUserId(), user().getToken(), dynamicId), b -> view.onFinishRequested());
    }

    public void deleteComment(String commentId, int position, int index) {
        request(apiService.deleteComment(user().getUserId(), user().getToken(), commentId),
                b -> view.onCommentDeleted(position, index));
    }

    // PUT dynamics toggles the author's top flag.
    public void toggleTop(String dynamicId) {
        // The server's message, not its data, goes to the view as the new top state.
        request(apiService.updateDynamic(user().getUserId(), user().getToken(), dynamicId), b -> view.onTopToggled(b.getMsg()));
    }

    // The caller has already refused a like on one's own dynamic; type 1 = like.
    public void likeDynamic(String dynamicId, String authorId) {
        request(apiService.likeDynamic(user().getUserId(), user().getToken(), 1, dynamicId), b -> view.onCommentSent());
    }
}
