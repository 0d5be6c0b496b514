/*
 * Forwards each call unchanged to DatabaseManager.getInstance(). The singleton is looked up on
 * every call, so a proxy kept across a release() uses the newly created manager. The Context
 * argument is ignored.
 */
package app.database;

import android.content.Context;

import com.norviza.clubprogram.entiy.club.BackupMsgData;
import com.norviza.clubprogram.entiy.club.MemberData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseProxy {

	/**
	 * The context is not stored; all database access goes through the manager's own helper.
	 */
	public DatabaseProxy(Context context) {}

	/**
	 * 返回被屏蔽圈子的列表
	 */
	public List<String> getDisabledGroups() {
		// Returns null, not an empty list, when nothing is disabled.
		return DatabaseManager.getInstance().getDisabledGroups();
	}

	/**
	 * 返回拒收消息用户的列表
	 */
	public List<String> getDisabledIds() {
		return DatabaseManager.getInstance().getDisabledIds();
	}

	public HashMap<String, String> getRemarks() {
		return DatabaseManager.getInstance().getRemarks();
	}
	
	public void saveRemarks(HashMap<String, String> remarks) {
		DatabaseManager.getInstance().saveRemarks(remarks);
	}
	
	public void deleteRemark(String remarkId) {
		DatabaseManager.getInstance().deleteRemark(remarkId);
	}
	
	public void saveRemark(String userId, String remark) {
		DatabaseManager.getInstance().saveRemark(userId, remark);
	}
	
	/**
	 * The group id is stored and looked up in table_pub_invite's user_id column.
	 */
	public String getPubInviteMsgId(String groupId) {
		return DatabaseManager.getInstance().getPubInviteMsgId(groupId);
	}
	
	public void savePubInvite(String groupId, String msgId) {
		DatabaseManager.getInstance().savePubInvite(groupId, msgId);
	}

	// 获取搭讪内容
	public String getAccostsContent (String targetId) {
		return DatabaseManager.getInstance().getAccostsContent(targetId);
	}

	// 保存搭讪内容
	public void saveAccosts(String targetId, String content) {
		DatabaseManager.getInstance().saveAccosts(targetId,  content);
	}

	public Map<String, MemberData> getAllMembers() {
		return DatabaseManager.getInstance().getAllMembers();
	}
	
	public void saveMember(MemberData user) {
		DatabaseManager.getInstance().saveMember(user);
	}
	
	public MemberData getMember(String userId) {
		return DatabaseManager.getInstance().getMember(userId);
	}
	
	public void deleteFriend(String userId) {
		DatabaseManager.getInstance().deleteFriend(userId);
	}
	
	public List<BackupMsgData> getBackupMsgs() {
		return DatabaseManager.getInstance().getBackupMsgs();
	}
	
	public void deleteBackupMsgs(List<BackupMsgData> msgIds) {
		DatabaseManager.getInstance().deleteBackupMsgs(msgIds);
	}

}
