package com.norviza.clubprogram.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.view.club.fragment.ClubMessageFragment;
import com.norviza.clubprogram.view.club.fragment.PubMessageFragment;
import com.norviza.clubprogram.view.community.fragment.CommunityFragment;
import com.norviza.clubprogram.view.microphone.fragment.ChatSummonFragment;
import com.norviza.clubprogram.view.microphone.fragment.OrderFragment;
import com.norviza.clubprogram.view.microphone.fragment.StartChatFragment;
import com.norviza.clubprogram.view.my.fragment.MyFragment;
import com.tempi.pecktb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.event.CallVipEvent;
import app.event.DynamicChangedEvent;
import app.event.PubTabShowEvent;
import app.util.SharedPrefsUtils;
import app.view.BaseView;
import events.DynamicTabEvent;
import events.ListTabEvent;
import mvp.MainPresenter;

/**
 * The home screen a login lands on: the tab bar swaps the tab fragments into the frame (the
 * call tab is the summon screen for men, the order card for women); the message tab holds the
 * private list and, once the user has pub chats, a tab for the pub list. Badges show unread
 * messages and new orders.
 */
public class MainActivity extends BaseMvpActivity<MainPresenter> implements BaseView {

    @BindView(R.id.frame)
    FrameLayout frame;
    @BindView(R.id.tab_call)
    RadioButton tabCall;
    @BindView(R.id.tab_list)
    RadioButton tabList;
    @BindView(R.id.tab_dynamic)
    RadioButton tabDynamic;
    @BindView(R.id.tab_message)
    RadioButton tabMessage;
    @BindView(R.id.tab_my)
    RadioButton tabMy;
    @BindView(R.id.main_radioGroup)
    RadioGroup mainRadioGroup;
    @BindView(R.id.unread_msg_number)
    TextView unreadMsgNumber;
    @BindView(R.id.unread_order)
    TextView unreadOrder;

    private Fragment callFragment;
    private StartChatFragment listFragment;
    private CommunityFragment dynamicFragment;
    private MyFragment myFragment;
    private LinearLayout messagePage;
    private LinearLayout messageTabs;
    private View privatePage;
    private View pubPage;
    private Fragment current;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            runOnUiThread(() -> updateBadges());
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            runOnUiThread(() -> updateBadges());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        mainRadioGroup.check(R.id.tab_call);
        showTab(R.id.tab_call);
        presenter.loadUserExtInfo();
        presenter.loadCards();
    }

    @Override
    protected void initListener() {
        mainRadioGroup.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBadges();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    private void showTab(int tabId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        messageVisible(false);
        Fragment next = null;
        if (tabId == R.id.tab_call) {
            if (callFragment == null) {
                callFragment = MyApplication.getInstance().getUserInfo2().getSex() == 1 ? new ChatSummonFragment() : new OrderFragment();
            }
            next = callFragment;
        } else if (tabId == R.id.tab_list) {
            if (listFragment == null) {
                listFragment = new StartChatFragment();
            }
            next = listFragment;
        } else if (tabId == R.id.tab_dynamic) {
            if (dynamicFragment == null) {
                dynamicFragment = new CommunityFragment();
            }
            next = dynamicFragment;
        } else if (tabId == R.id.tab_my) {
            if (myFragment == null) {
                myFragment = new MyFragment();
            }
            next = myFragment;
        }
        if (next == null) {
            current = null;
            transaction.commitNow();
            showMessagePage();
            return;
        }
        if (next.isAdded()) {
            transaction.show(next);
        } else {
            transaction.add(R.id.frame, next);
        }
        current = next;
        transaction.commitNow();
        onTabShown(next);
    }

    /** What each tab reloads when it comes into view. */
    private void onTabShown(Fragment tab) {
        if (tab instanceof OrderFragment) {
            ((OrderFragment) tab).updateOrderOnPageVisible(false);
        } else if (tab == listFragment) {
            listFragment.refreshIfExpired();
        } else if (tab == dynamicFragment) {
            dynamicFragment.refreshCurrentList();
        } else if (tab == myFragment) {
            myFragment.loadUserData();
        }
    }

    /** The message tab: the private list, and the pub list behind its tab, shown once the user has one. */
    private void showMessagePage() {
        if (messagePage == null) {
            messagePage = new LinearLayout(this);
            messagePage.setOrientation(LinearLayout.VERTICAL);
            messageTabs = new LinearLayout(this);
            messagePage.addView(messageTabs);
            messageTab("私聊", false);
            messageTab("小酒馆", true);
            privatePage = page(1f);
            pubPage = page(1f);
            pubPage.setVisibility(View.GONE);
            frame.addView(messagePage);
            getSupportFragmentManager().beginTransaction()
                    .add(privatePage.getId(), ClubMessageFragment.newInstance())
                    .add(pubPage.getId(), PubMessageFragment.newInstance())
                    .commitNow();
        }
        messageVisible(true);
        messageTabs.setVisibility(SharedPrefsUtils.getBooleanPref(MyApplication.getInstance().getUserInfo2().getUserId() + "showpubtab") ? View.VISIBLE : View.GONE);
    }

    private void messageTab(String text, boolean pub) {
        TextView tab = new TextView(this);
        tab.setText(text);
        tab.setPadding(32, 24, 32, 24);
        tab.setOnClickListener(v -> {
            privatePage.setVisibility(pub ? View.GONE : View.VISIBLE);
            pubPage.setVisibility(pub ? View.VISIBLE : View.GONE);
        });
        messageTabs.addView(tab);
    }

    private View page(float weight) {
        FrameLayout page = new FrameLayout(this);
        page.setId(View.generateViewId());
        messagePage.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight));
        return page;
    }

    private void messageVisible(boolean visible) {
        if (messagePage != null) {
            messagePage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateBadges() {
        int unread = EMClient.getInstance().chatManager().getUnreadMessageCount();
        unreadMsgNumber.setText(unread > 99 ? "99+" : String.valueOf(unread));
        unreadMsgNumber.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadOrder.setText("新");
        unreadOrder.setVisibility(SharedPrefsUtils.getIntPref("OrderUnreadCount") > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PubTabShowEvent event) {
        if (messageTabs != null) {
            messageTabs.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DynamicChangedEvent event) {
        presenter.reloadConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallVipEvent event) {
        presenter.refreshUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DynamicTabEvent event) {
        mainRadioGroup.check(R.id.tab_dynamic);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListTabEvent event) {
        mainRadioGroup.check(R.id.tab_list);
    }
}
