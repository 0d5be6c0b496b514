/*
 * Fetches the friend list and flattens it into one list of user-ID strings for FriendListView,
 * with failures reported through showError. The request is subscribed on IoScheduler.io(),
 * observed on AndroidScheduler.mainThread() and registered with addDisposable.
 */
package presenter;

import app.presenter.BasePresenter;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.ContactMemberData;
import com.norviza.clubprogram.entiy.FriendListData;
import rxandroid.AndroidScheduler;
import rx.IoScheduler;
import app.net.ObserverSubscriber;

import java.util.ArrayList;
import java.util.List;

public class FriendListPresenter extends BasePresenter<FriendListView> {


    //获取好友IDList
    public void loadFriendIds() {
        // getFriendList takes no user ID or token, unlike the chat requests.
        addDisposable(apiService.getFriendList()
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribeWith(new ObserverSubscriber<BaseData<FriendListData>>(view) {
                    @Override
                    public void onNext(BaseData<FriendListData> friendListDataBaseData) {
                        super.onNext(friendListDataBaseData);

                        if (view == null) return;
                        if (friendListDataBaseData.getCode() == 1) {
                            //聊天里的好友是所有好友
                            List<String>friendIds = new ArrayList<>();
                            // IDs are appended by group in this order: close, normal, then temp,
                            // each through String.valueOf, and duplicates are kept. For example,
                            // close [5], normal [7, 9] and temp [] give ["5", "7", "9"].
                            for (ContactMemberData member : friendListDataBaseData.getData().getCloseFriends()) {
                                friendIds.add(String.valueOf(member.getUserId()));
                            }
                            for (ContactMemberData member : friendListDataBaseData.getData().getNormalFriends()) {
                                friendIds.add(String.valueOf(member.getUserId()));
                            }
                            for (ContactMemberData member : friendListDataBaseData.getData().getTempFriends()) {
                                friendIds.add(String.valueOf(member.getUserId()));
                            }
                            view.showFriendIds(friendIds);
                        } else {
                            view.showError(friendListDataBaseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (view == null) return;
                        // A transport error shows a fixed friend-list failure text, not the
                        // throwable's message.
                        view.showError("获取好友列表失败");
                    }
                }));
    }
}
