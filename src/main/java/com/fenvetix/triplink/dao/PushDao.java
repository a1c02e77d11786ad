/*
 * Records incoming push messages in a local SQLite table, t_push, keyed by push id. It keeps
 * per-message send and receive flags as 'n' or 'y', plus an error text. A lazily created,
 * synchronized singleton creates the table when it is constructed. Every write method is
 * synchronized on that instance, so writes from several threads run one at a time.
 */
package com.fenvetix.triplink.dao;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.StringUtil;

import org.json.JSONObject;

public class PushDao extends BaseDao {

	private static PushDao instance;

	public synchronized static PushDao getInstance() {
		if (instance == null) {
			instance = new PushDao();
		}
		return instance;
	}

	private PushDao() {
		db.execSQL("create table if not exists t_push(_id integer primary key autoincrement,pushId text,isSend text,isReceive text,errorMsg text,title text,alert text)");
	}

	public final synchronized void insertPush(JSONObject jsonObj) {

		String pushId = jsonObj.optString("id");
		String title = jsonObj.optString("title", "");
		String text = jsonObj.optString("alert", "");

		// Blank ids are skipped because every update method finds its row by pushId.
		if (!StringUtil.isBlank(pushId)) {
			db.execSQL(
					"insert or ignore into t_push(pushId,isSend,isReceive,title,alert) values(?,?,?,?,?)",
					new String[] { pushId, "n", "n", title, text });
		}

	}

	public final synchronized void markSent(String pushId) {
		db.execSQL("update t_push set isSend='y' where pushId=?",
				new String[] { pushId });
	}

	public final synchronized void markReceived(String pushId) {
		db.execSQL("update t_push set isReceive='y' where pushId=?",
				new String[] { pushId });
	}

	public final synchronized void setErrorMsg(String errorMsg, String pushId) {
		db.execSQL("update t_push set errorMsg=? where pushId=?", new String[] {
				errorMsg, pushId });
	}
}
