/*
 * Starts the chat SDK once, in the main process only, and turns incoming chat traffic into local
 * app state. init checks the process, starts EMClient with the given or default options, creates
 * the notifier and registers one message listener; later calls return early once the sdkInited
 * flag is set. Normal messages go to handleMessage, which caches the sender's profile in
 * ChatHelper, updates counters in shared preferences, updates the user data held by MyApplication
 * and posts EventBus events. Command messages are matched on their "message_type" attribute to
 * delete conversations, save tip or invite messages, or change invite status. The filter, the
 * activity list and the listeners are set through plain setters and kept on the single instance.
 */
package app.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import message.ChatMessageSaver;
import app.notifier.ChatMessageCenter;
import app.util.AppUtils;
import app.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

import app.event.PubTabShowEvent;
import event.CertificationResultEvent;
import event.ChatOrderEvent;
import event.AttentionEvent;
import app.event.PubInviteEvent;
import event.PubOrderEvent;
import app.event.DynamicChangedEvent;
import event.ErrorMessageEvent;
import app.event.CallVipEvent;
import event.PayResultEvent;

/**
 * All state lives on the one instance returned by getInstance.
 */
public final class EaseChatManager {
	private static final String TAG = "c";

	/**
	 * Created lazily by getInstance and never reset in this class.
	 */
	private static EaseChatManager instance = null;

	private Context appContext = null;
	/**
	 * Set only at the end of a successful init in the main process, so a false return or an
	 * exception leaves it false and the next init call runs again.
	 */
	private boolean sdkInited = false;
	private ChatMessageCenter notifier = null;
	private boolean connected = false;

	/**
	 * Kept so unregisterMessageListener can remove the same object it registered.
	 */
	private EMMessageListener messageListener;
	private ChatEventListener eventListener;

	/**
	 * The most recently added activity sits at index 0.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	private EaseAvatarOptions avatarOptions;
	/**
	 * Filled with DefaultMessageFilter by init only when no filter was set before, so
	 * setMessageFilter works before or after init.
	 */
	private MessageFilter messageFilter;

	private EaseChatManager() {}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public synchronized static EaseChatManager getInstance() {
		if (instance == null) {
			instance = new EaseChatManager();
		}
		return instance;
	}

	/**
	 * init UI，call this method when application onCreate，please call in the main process
	 * 
	 * @param context application context
	 * @param options optional  Options you can also pass null
	 * @return boolean true：If the initialization operation is performed in the current process,
	 *                 false：If the initialization is not in the current process
	 */
	public synchronized boolean init(Context context, EMOptions options){
		// Repeated calls return true without touching the SDK or the listener, so the options from
		// the first successful call stay in force.
		if(sdkInited){
			return true;
		}

		// Drops any listener left by an earlier attempt so registerMessageListener below does not
		// add a second one. appContext is stored even when the process check then fails.
		unregisterMessageListener();
		appContext = context;

		// In any other process, such as a service process, the SDK is not started, false is
		// returned and sdkInited stays false.
		if (!isMainProcess(context)) {
			return false;
		}
		if(options == null){
			EMClient.getInstance().init(context,  createDefaultOptions());
		}else{
			EMClient.getInstance().init(context, options);
		}

		// The notifier is built from appContext, so appContext must be assigned first.
		initNotifier();

		registerMessageListener();

		if(messageFilter == null){
			messageFilter = new DefaultMessageFilter();
		}

		// Set last, so an exception thrown above leaves the flag false.
		sdkInited = true;
		return true;
	}

	/**
	 * create default options if no SDKoptions passed to init method
	 */
	protected EMOptions createDefaultOptions(){
		// Defaults: invitations are not accepted automatically, read acks are requested and
		// delivery acks are off.
		EMOptions easeOptions = new EMOptions();
		easeOptions.setAcceptInvitationAlways(false);
		easeOptions.setRequireAck(true);
		easeOptions.setRequireDeliveryAck(false);
		
        return easeOptions;
	}

	void initNotifier(){
		notifier = new ChatMessageCenter(appContext);
	}

	public ChatMessageCenter getNotifier(){
	    return notifier;
	}

	/**
	 * Lets every message notify, vibrate and be saved.
	 */
	protected class DefaultMessageFilter implements MessageFilter{

		@Override
        public boolean shouldNotify(EMMessage message) {
            return true;
        }

        @Override
        public boolean shouldVibrate(EMMessage message) {
            return true;
        }

        @Override
        public boolean shouldSave(EMMessage message) {
            return true;
        }
	}

	/**
	 * Per-message decisions on notifying, vibrating and saving; getMessageFilter exposes the
	 * current one.
	 */
	public interface MessageFilter{
		public boolean shouldNotify(EMMessage message);

        public boolean shouldVibrate(EMMessage message);

        boolean shouldSave(EMMessage message);
	}


	public MessageFilter getMessageFilter(){
		return messageFilter;
	}
	
	/**
	 * check the application process name if process name is not qualified, then we think it is a service process and we will not init SDK
	 */
	@SuppressWarnings("deprecation")
	public boolean isMainProcess(Context context) {
		try {
			// Finds this process by pid among the running processes and compares its name with the
			// package name. Only the main process has exactly the package name, so "app.x" matches
			// while "app.x:push" does not.
			int pid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
			// Returns false when the pid is not listed or when anything here throws, for example
			// on a null process list.
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid)
					return context.getApplicationInfo().packageName.equals(info.processName);
			}
		}catch (Exception exception){
			exception.printStackTrace();
		}
		return false;
	}

	public void removeActivity(Activity mActivity) {
		activityList.remove(mActivity);
	}

	public void addActivity(Activity mActivity) {
		// The contains check blocks duplicates, and new activities are inserted at the front.
		if (!activityList.contains(mActivity)) {
			activityList.add(0, mActivity);
		}
	}

	
	/**
	 * Builds the one anonymous listener and registers it. Delivery, recall, read, change and
	 * reaction callbacks are left empty.
	 */
	private void registerMessageListener() {
		messageListener = new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				// Each message in a batch is handled on its own, and handleMessage catches its own
				// profile errors.
				for (EMMessage message : messages) {
					EMLog.d(TAG, "onMessageReceived id : " + message.getMsgId());
					EaseChatManager.this.handleMessage(message);
				}
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
				for (EMMessage message : messages) {
					EMLog.d(TAG, "receive command message");
					//get message body
					EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
					final String action = cmdMsgBody.action();//获取自定义action

					// The try sits inside the loop, so a missing attribute or a failed branch
					// skips the remaining branches for this message only, not the rest of the
					// batch.
					try {
						String type = message.getStringAttribute("message_type");
						// Saves a local tip message into the conversation with the sender;
						// ChatMessageSaver sets its preview text before it is saved.
						if("remove_friend".equals(type)){
							EMMessage teMessage = EMMessage.createTxtSendMessage("tips:对方已解除关系，消息记录将于72小时后清空",message.getFrom());
							teMessage.setAttribute("message_type", "notice_message");
							teMessage.setAttribute("notice_type", "other");
							teMessage.setAttribute("message_content", "tips:对方已解除关系，消息记录将于72小时后清空");
							ChatMessageSaver.applyPreview(teMessage, "tips:对方已解除关系，消息记录将于72小时后清空");
							ChatMessageSaver.saveMessage(teMessage);
						}
						if("ETM_rechargeSuccess".equals(type)){
							org.greenrobot.eventbus.EventBus.getDefault().post(new PayResultEvent("ACTION_PAY_RESULT_BROADCAST_SUCCESS"));
						}

						if ("userinfo_update".equals(type)) {
							org.greenrobot.eventbus.EventBus.getDefault().post(new CallVipEvent());
						}
						// Deletes the conversation along with its stored messages (the true
						// argument), then drops the cached member and attributes. The member cache
						// is keyed by the bare ID without "co.user.", while the attribute call
						// takes the full sender name.
						if("remove_pm_record".equals(type)){
							EMClient.getInstance().chatManager().deleteConversation(message.getFrom(), true);
							ChatHelper.getInstance().removeMember(message.getFrom().replace("co.user.", ""));
							ChatHelper.getInstance().removeUserAttribute(message.getFrom());
						}

						// Stores an invite gift message from the sender's gift and profile
						// attributes. The last argument maps the current user's sex 1 to 2 and any
						// other value to 1, so 1 gives 2 and 2 or 0 gives 1.
						if ("pub_open_invite".equals(type)) {
							String pub_price = message.getStringAttribute("gift_price");
							String pub_logo = message.getStringAttribute("gift_image");
							String pub_name = message.getStringAttribute("gift_name");
							String user_nickname = message.getStringAttribute("user_nickname");
							String user_avatar = message.getStringAttribute("user_avatar");
							int sex = MyApplication.getInstance().getUserInfo2().getSex();
							ChatMessageSaver.saveInviteGiftMessage(pub_name, pub_logo, pub_price, 1, message.getFrom(), user_nickname, user_avatar, sex == 1 ? 2 : 1);
							org.greenrobot.eventbus.EventBus.getDefault().post(new PubInviteEvent());
						}
						if ("pub_open_accept".equals(type)) {
							// Finds the stored invite message ID by the sender's bare ID. If that
							// message still exists, it is marked status 2 in the conversation
							// keyed by its recipient. An accepted message is then saved with
							// from_user_id, which is 0 when the attribute is missing.
							String id = ChatHelper.getInstance().getInviteMessageId(message.getFrom().replace("co.user.", ""));
							EMMessage atentMsg = EMClient.getInstance().chatManager().getMessage(id);
							if (atentMsg != null) {
								EMConversation conversation = EMClient.getInstance().chatManager().getConversation(atentMsg.getTo());
								atentMsg.setAttribute("message_invite_status", 2);
								conversation.updateMessage(atentMsg);
							}
							long fromUserId = message.getLongAttribute("from_user_id", 0L);
							ChatMessageSaver.saveInviteAcceptedMessage(message.getFrom(), String.valueOf(fromUserId));
						}
						// Uses the same lookup as the accept branch, but sets status 3 and saves
						// no extra message.
						if ("pub_open_reject".equals(type)) {
							String id = ChatHelper.getInstance().getInviteMessageId(message.getFrom().replace("co.user.", ""));
							EMMessage atentMsg = EMClient.getInstance().chatManager().getMessage(id);
							EMConversation conversation = EMClient.getInstance().chatManager().getConversation(atentMsg.getTo());
							atentMsg.setAttribute("message_invite_status", 3);
							conversation.updateMessage(atentMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onMessageChanged(EMMessage message, Object change) {}

			@Override
			public void onGroupMessageRead(List<EMGroupReadAck> groupMessageAcks) {
				for (EMGroupReadAck groupMessageAck : groupMessageAcks) {
					EaseDingMessageHelper.get().handleGroupReadAck(groupMessageAck);
				}
			}

			@Override
			public void onReadAckForGroupMessageUpdated() {
			}

			@Override
			public void onMessageDelivered(List<EMMessage> message) {

			}

			@Override
			public void onMessageRecalled(List<EMMessage> messages) {

			}

			@Override
			public void onMessageRead(List<EMMessage> messages) {

			}

			@Override
			public void onReactionChanged(List reactionChanges) {
			}
		};

		// Registered after the field is assigned, so unregisterMessageListener removes this same
		// object.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	/**
	 * Runs three stages for each received message: profile caching, flag attributes, then handling
	 * chosen by body type. Exceptions in the first stage are caught so the later stages still run,
	 * except after the early return below.
	 */
	private void handleMessage(EMMessage message){
		// cache the sender's profile, or refresh the intimacy of a known sender
		try {
			// The cache key is the bare ID, so "co.user.42" becomes "42".
			String userId = message.getFrom().replace("co.user.","");
			MemberData userInfo = ChatHelper.getInstance().getMemberCache().get(userId);
			// A known sender with a nickname, or any ID containing "admin", only has intimacy
			// refreshed, floored to an int from the "intimacy" attribute.
			if((userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) || userId.contains("admin")){
				ChatHelper.getInstance().updateIntimacy(userId, AppUtils.parseFloorInt(message.getStringAttribute("intimacy")));
			} else {
				// Only incoming messages create a profile. This return leaves handleMessage
				// entirely, so the flag and type stages are also skipped for an outgoing message
				// to an uncached user.
				if(message.direct() != EMMessage.Direct.RECEIVE){
					return;
				}
				String content;
				// Stays "text" when the attribute is missing, because the exception is caught
				// here.
				String messageType = "text";
				try {
					messageType = message.getStringAttribute("message_type");
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				// Bulk and private system messages nest the profile JSON inside the "content" JSON
				// as message_userinfo, while other messages carry it directly. Sex, charm level
				// and VIP are strings parsed to int; a non-numeric value throws, is caught below
				// and leaves the cache unchanged.
				if(messageType.equals("ETM_SendManyUsers") || messageType.equals("ETM_SendPm")){
					content = message.getStringAttribute("content");
					MessageBean data = new Gson().fromJson(content, MessageBean.class);
					String message_userinfo = data.getMessage_userinfo();
					EaseUser easeUser = new Gson().fromJson(message_userinfo, EaseUser.class);
					MemberData member = new MemberData(userId, easeUser.getNickname(), easeUser.getAvatar(), Integer.parseInt(easeUser.getSex()),Integer.parseInt(easeUser.getCharmLevel()),Integer.parseInt(easeUser.getVip()));
					member.setIntimacy(AppUtils.parseFloorInt(message.getStringAttribute("intimacy")));
					ChatHelper.getInstance().saveMember(member);
				} else {
					content = message.getStringAttribute("message_userinfo");
					EaseUser easeUser = new Gson().fromJson(content, EaseUser.class);
					MemberData member = new MemberData(userId, easeUser.getNickname(), easeUser.getAvatar(), Integer.parseInt(easeUser.getSex()),Integer.parseInt(easeUser.getCharmLevel()),Integer.parseInt(easeUser.getVip()));
					member.setIntimacy(AppUtils.parseFloorInt(message.getStringAttribute("intimacy")));
					ChatHelper.getInstance().saveMember(member);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//系统配置更新
		if(message.getIntAttribute("update_sys_config", 0) == 1){
			org.greenrobot.eventbus.EventBus.getDefault().post(new DynamicChangedEvent());
		}
		if(message.getIntAttribute("is_pub_message", 0) == 1){
			// The preference key is the user ID plus "showpubtab", so the event is posted only the
			// first time the flag turns true for that user.
			boolean showpubtab = SharedPrefsUtils.getBooleanPref(MyApplication.getInstance().getUserInfo2().getUserId()+"showpubtab");
			if(!showpubtab){
				SharedPrefsUtils.putBooleanPref(MyApplication.getInstance().getUserInfo2().getUserId()+"showpubtab",true);
				org.greenrobot.eventbus.EventBus.getDefault().post(new PubTabShowEvent());
			}
		}
		// Text messages are switched on message_type. If that attribute is missing, the exception
		// is caught below and nothing in the switch runs.
		if(message.getType() == EMMessage.Type.TXT){
			//文本消息通知
			try {
                String messageType = message.getStringAttribute("message_type");
                // Notification types add one to an unread counter in preferences (for example 3
                // becomes 4) and remove the message from its conversation, so it is counted but
                // not shown.
                switch (messageType){
                    case "ETM_DynamicBeLiked":
                    case "interactive_notification":
                        SharedPrefsUtils.putIntPref("InteractUnreadCount", SharedPrefsUtils.getIntPref("InteractUnreadCount") + 1);
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
                    case "party_notification":
                        SharedPrefsUtils.putIntPref("PartyUnreadCount", SharedPrefsUtils.getIntPref("PartyUnreadCount") + 1);
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
					case "apply_notification":
                        SharedPrefsUtils.putIntPref("ApplyUnreadCount", SharedPrefsUtils.getIntPref("ApplyUnreadCount") + 1);
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
                    // These are removed from the conversation without any counter.
                    case "ETM_GetVoiceMatch":
                    case "ETM_MatchChatOrder":
						EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
						break;
                    // Kept in the conversation; the parsed content is handed to MyApplication.
                    case "ETM_RedPacketAccost": {
						String content = message.getStringAttribute("content");
						EaseBackData data = new Gson().fromJson(content, EaseBackData.class);
						MyApplication.getInstance().addRedPacketAccost(data);
                        break;
                    }
                    // The counter is set to 1, not incremented.
                    case "ETM_SendSummonOrder":
						EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
						SharedPrefsUtils.putIntPref("OrderUnreadCount",1);
                        break;
                    // The tip defaults to 21 messages and "60" diamonds. With VersionData the
                    // count is registerGivingTalkCardCount plus one, so "20" gives 21. The tip is
                    // saved into the conversation with the named user, prefixed with "co.user.".
                    case "ETM_ChatAwardOfTwentyFive": {
                        try {
                            String content = message.getStringAttribute("content");
                            EaseBackData easeBackData = new Gson().fromJson(content, EaseBackData.class);
                            if (easeBackData.getUserId() != null && easeBackData.getNickname() != null) {
                                int palindromeCount = 21;
                                String chatAwardDiamond = "60";
                                VersionData versionData = MyApplication.getInstance().getVersionData();
                                if(versionData != null){
                                    palindromeCount = Integer.parseInt(versionData.getRegisterGivingTalkCardCount())+1;
                                    chatAwardDiamond = versionData.getChatAwardDiamond();
                                }
                                String msg = String.format("恭喜您是首位和%s聊满%s条，获得%s钻石奖励",easeBackData.getNickname(),palindromeCount,chatAwardDiamond);
                                ChatMessageSaver.saveTipMessage("co.user."+easeBackData.getUserId(),msg);
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
						// Runs after the inner try, so the original message is removed even when
						// reading its content failed.
						EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
                    }
                    case "ETM_BeautyCertificationSuccess": {
                        UserData userData = MyApplication.getInstance().getUserData();
                        // Writes back only when the flag is still 0.
                        if(userData.getIsSucBeauty() == 0){
                            userData.setIsSucBeauty(1);
                            MyApplication.getInstance().setUserData(userData);
                        }
                        break;
                    }
                    // On success the skill status becomes 3, the voice flags are set on and
                    // PayResultEvent is posted with the success action.
                    case "ETM_VoiceCheckSuccess": {
                        UserData userData = MyApplication.getInstance().getUserData();
                        userData.getSkillCheck().setSkillCheckStatus(3);
                        userData.getUserInfo().setIsVoiceOpen(1);
                        userData.getUserInfo().setIsAvmi(1);
                        userData.getUserInfo().setIsVoiceMatchOpen(1);
                        MyApplication.getInstance().setUserData(userData);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PayResultEvent("ACTION_PAY_RESULT_BROADCAST_SUCCESS"));
                        break;
                    }
                    // On failure the status becomes 1 and voice is turned off. The text body is
                    // kept under the user ID plus "voice_reason" and also sent in
                    // ErrorMessageEvent.
                    case "ETM_VoiceCheckFail": {
                        UserData userData = MyApplication.getInstance().getUserData();
                        userData.getSkillCheck().setSkillCheckStatus(1);
                        userData.getUserInfo().setIsVoiceOpen(0);
                        MyApplication.getInstance().setUserData(userData);
                        EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
                        SharedPrefsUtils.putStringPref(MyApplication.getInstance().getUserInfo2().getUserId() + "voice_reason", textMessageBody.getMessage());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ErrorMessageEvent(false, textMessageBody.getMessage()));
                        break;
                    }
                    // Turns off the two voice-intro flags and posts the text body as an error; no
                    // reason is stored.
                    case "ETM_VoiceIntroFail": {
                        UserData userData = MyApplication.getInstance().getUserData();
                        userData.getUserInfo().setIsAvmi(0);
                        userData.getUserInfo().setIsVoiceMatchOpen(0);
                        MyApplication.getInstance().setUserData(userData);
                        EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ErrorMessageEvent(false, textMessageBody.getMessage()));
                        break;
                    }
                    // Face status becomes 2 and the certification flag 1; the failure case below
                    // uses 3 and 0 and stores the reason under "face_reason".
                    case "ETM_CommunityCertificationSuccess": {
                        UserData userData = MyApplication.getInstance().getUserData();
                        userData.getFaceData().setStatus(2);
                        userData.getUserInfo().setIsCommunityCertification(1);
                        MyApplication.getInstance().setUserData(userData);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CertificationResultEvent(true, null));
                        break;
                    }
                    case "ETM_CommunityCertificationFail": {
                        UserData userData = MyApplication.getInstance().getUserData();
                        userData.getFaceData().setStatus(3);
                        userData.getUserInfo().setIsCommunityCertification(0);
                        MyApplication.getInstance().setUserData(userData);
                        EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
                        SharedPrefsUtils.putStringPref(MyApplication.getInstance().getUserInfo2().getUserId() + "face_reason", textMessageBody.getMessage());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CertificationResultEvent(false, textMessageBody.getMessage()));
                        break;
                    }
                    case "talk_relation_attention": {
                        //关注推送
                        String content = message.getStringAttribute("message_userinfo");
                        EaseUser easeUser = new Gson().fromJson(content, EaseUser.class);
                        // For a current user of sex 2, is_man_vip_up is true when the sender's
                        // VIP, parsed from a string, is at least the user's charm value. For
                        // example, VIP "3" against charm 2 gives true, and the message is updated
                        // in its conversation.
                        UserInfo userInfo3 = MyApplication.getInstance().getUserInfo2();
                        if(userInfo3.getSex() == 2){
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom());
                            message.setAttribute("is_man_vip_up", Integer.parseInt(easeUser.getVip()) >= userInfo3.getCharmValue());
                            conversation.updateMessage(message);
                        }
                        //判断当前这句话是不是指定是关注消息
                        if("type_chat".equals(message.getStringAttribute("attention_type"))){
                            org.greenrobot.eventbus.EventBus.getDefault().post(new AttentionEvent(easeUser.getUserId().replace("co.user.","")));
                        }
                        break;
                    }
                    case "text": {
                        // The two tries are separate, so the chat order and the pub order
                        // attachments are each saved only when present; a missing attribute throws
                        // and skips only its own block. The saved order is timed 500 ms before the
                        // message, so 1000000 becomes 999500 and it sorts just ahead of the
                        // message.
                        try {
                            String chatOrderContent = message.getStringAttribute("chat_order_content");
                            long chatOrderLocalTime = message.getMsgTime() - 500;
                            ChatMessageSaver.saveOrderMessage(message.getFrom(),chatOrderContent,chatOrderLocalTime);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ChatOrderEvent(message.getFrom()));
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        try {
                            String pubOrderContent = message.getStringAttribute("pub_order_content");
                            long pubOrderLocalTime = message.getMsgTime() - 500;
                            ChatMessageSaver.saveOrderMessage(message.getFrom(),pubOrderContent,pubOrderLocalTime);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new PubOrderEvent(message.getFrom()));
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}else if(message.getType() == EMMessage.Type.VOICE){
			//语音消息通知
			try {
				String chatOrderContent = message.getStringAttribute("chat_order_content");
				long chatOrderLocalTime = message.getMsgTime() - 500;
				ChatMessageSaver.saveOrderMessage(message.getFrom(),chatOrderContent,chatOrderLocalTime);
				org.greenrobot.eventbus.EventBus.getDefault().post(new ChatOrderEvent(message.getFrom()));
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			try {
				String pubOrderContent = message.getStringAttribute("pub_order_content");
				long pubOrderLocalTime = message.getMsgTime() - 500;
				ChatMessageSaver.saveOrderMessage(message.getFrom(),pubOrderContent,pubOrderLocalTime);
				org.greenrobot.eventbus.EventBus.getDefault().post(new PubOrderEvent(message.getFrom()));
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void unregisterMessageListener(){
		// Does nothing to the SDK when no listener is held; the field is cleared either way.
		if(messageListener != null){
			EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		}
		messageListener = null;
	}
	
	public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
		this.avatarOptions = avatarOptions;
	}


	public void setEventListener(ChatEventListener listener){
		eventListener = listener;
	}

	/**
	 * Setting a filter after init keeps it, because init only fills a null filter.
	 */
	public void setMessageFilter(MessageFilter filter){
		this.messageFilter = filter;
	}

	public interface ChatEventListener {
	}

}
