/*
 * Loads the user's friends in three groups, close, public and normal, and keeps each group as a
 * list in this presenter. loadContacts replaces all three lists on a successful response, and
 * sortAll then gives each entry an index letter and sorts each list. search reads the lists as
 * they were last loaded, so it finds nothing before the first successful load.
 */
package app.account;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.ContactMemberData;
import com.norviza.clubprogram.entiy.FriendListData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.net.ObserverSubscriber;
import app.presenter.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.util.PinyinUtils;
import app.util.StringUtils;

public class ContactPresenter extends BasePresenter<ContactListView> {

    /**
     * These lists are filled by loadContacts and cleared before each refill, so a reload never
     * duplicates entries.
     */
    private List<ContactMemberData> normalList = new ArrayList<>();

    private List<ContactMemberData> closeList = new ArrayList<>();
    private List<ContactMemberData> pubList = new ArrayList<>();

    /**
     * Sets each entry's index letter from its user box nickname when a user box is present, and
     * otherwise from the entry's own nickname. The name goes through PinyinUtils, and the
     * uppercased first character is kept if it is A to Z. For example, a converted name starting
     * with "m" gets "M", while one starting with a digit gets "#", as does a missing or empty
     * nickname.
     */
    private void assignLetters(List<ContactMemberData> contactMemberList) {

        for (ContactMemberData item : contactMemberList) {
            String pinyin = null;
            UserInfo userBox = item.getUserBox();
            if (userBox != null) {
                pinyin = userBox.getNickname();
            } else {
                pinyin = item.getNickname();
            }
            if (pinyin != null && pinyin.length() > 0) {
                pinyin = PinyinUtils.getInstance().toPinyin(pinyin);
                // 截取第一个字符
                String temp = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (temp.matches("[A-Z]")) {
                    item.setLetter(temp.toUpperCase());
                } else {
                    item.setLetter("#");
                }
            } else {
                // 昵称为空，归入默认分组
                item.setLetter("#");
            }
        }
    }

    /**
     * Letters are assigned before each sort, so the natural ordering of ContactMemberData sees the
     * letters from the current load. Each group is sorted on its own, and the groups are never
     * merged.
     */
    private void sortAll() {

        assignLetters(closeList);
        Collections.sort(closeList);

        assignLetters(pubList);
        Collections.sort(pubList);


        assignLetters(normalList);
        Collections.sort(normalList);
    }

    /**
     * 读取所有好友
     */
    public void loadContacts() {
        addDisposable(
                apiService.getFriendList().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverSubscriber<BaseData<FriendListData>>(view) {
                            @Override
                            public void onNext(BaseData<FriendListData> data) {
                                super.onNext(data);
                                if (ContactPresenter.this.view == null) {
                                    return;
                                }
                                // On code 1 the three lists are replaced and sorted, but the view
                                // gets no callback here. The new data is reached through search.
                                if (data.getCode() == 1) {
                                    normalList.clear();
                                    closeList.clear();
                                    pubList.clear();
                                    normalList.addAll(data.getData().getNormalFriends());
                                    closeList.addAll(data.getData().getCloseFriends());
                                    pubList.addAll(data.getData().getPubFriends());
                                    sortAll();
                                } else {
                                    // A refused load toasts the server message and also passes the
                                    // same message to onContactsError.
                                    ContactPresenter.this.view.showToast(data.getMsg());
                                    ContactPresenter.this.view.onContactsError(data.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                if (ContactPresenter.this.view == null) {
                                    return;
                                }
                                // Transport failures show a fixed text and skip onContactsError,
                                // so only server refusals reach that callback.
                                ContactPresenter.this.view.showToast("获取联系人失败");
                            }
                        })
        );
    }

    /**
     * Collects entries whose nickname, remark or user id contains value, using case-sensitive
     * String.contains. Results keep group order, close then public then normal, each in its sorted
     * order. Because of the continue after a match, each entry is added at most once. The view is
     * not null-checked here.
     */
    public void search(String value) {
        List<ContactMemberData> searchList = new ArrayList<>();
        for (ContactMemberData contactMemberData : closeList) {
            if (contactMemberData.getRealNickname().contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
            if (!StringUtils.isEmpty(contactMemberData.getRemark()) && contactMemberData.getRemark().contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
            // The user id is matched as text, so value "12" matches ids 12, 312 and 1205.
            if (String.valueOf(contactMemberData.getUserId()).contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
        }

        for (ContactMemberData contactMemberData : pubList) {
            // Each public entry is marked with setPub(true) as the loop reaches it, whether or not
            // it matches.
            contactMemberData.setPub(true);
            if (contactMemberData.getRealNickname().contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
            if (!StringUtils.isEmpty(contactMemberData.getRemark()) && contactMemberData.getRemark().contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
            if (String.valueOf(contactMemberData.getUserId()).contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
        }

        for (ContactMemberData contactMemberData : normalList) {
            if (contactMemberData.getRealNickname().contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
            if (!StringUtils.isEmpty(contactMemberData.getRemark()) && contactMemberData.getRemark().contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
            if (String.valueOf(contactMemberData.getUserId()).contains(value)) {
                searchList.add(contactMemberData);
                continue;
            }
        }

        view.onSearchResults(searchList);
    }

}
