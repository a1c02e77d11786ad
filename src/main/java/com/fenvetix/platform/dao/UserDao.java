package com.fenvetix.platform.dao;

import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.platform.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机用户表 t_user: 每个手机号一行, 保存用户信息 (JSON) 和手势密码摘要.
 * 清除用户数据只清用户信息, 手势密码留给同一手机号下次登录.
 */
public class UserDao extends BaseDao {

    private static UserDao instance;

    private UserDao() {
        db.execSQL("create table if not exists t_user"
                + "(mobile text primary key,userInfo text,gesturePwd text,updateTime integer)");
    }

    public static synchronized UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    /** 保存用户 (并成为本机用户) */
    public final synchronized void saveUser(User user) {
        db.execSQL("insert or replace into t_user(mobile,userInfo,gesturePwd,updateTime) values(?,?,?,?)",
                new Object[]{user.getMobile(), user.toJson().toString(), user.getGesturePwd(),
                        System.currentTimeMillis()});
    }

    public final synchronized boolean hasLocalUser() {
        return getLocalUser() != null;
    }

    /** 最近保存、且未被清除的用户 */
    public final synchronized User getLocalUser() {
        Cursor cursor = db.rawQuery("select userInfo from t_user where userInfo is not null"
                + " order by updateTime desc limit 1", null);
        try {
            if (cursor.moveToFirst()) {
                return new User(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            return null;
        } finally {
            cursor.close();
        }
        return null;
    }

    /** 手机号 mobile 的手势密码摘要, 没有时为空串 */
    public final synchronized String getGesturePwd(String mobile) {
        Cursor cursor = db.rawQuery("select gesturePwd from t_user where mobile = ?",
                new String[]{mobile == null ? "" : mobile});
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return "";
    }

    /** 清除本机用户信息 (退出登录) */
    public final synchronized void clearUserData() {
        db.execSQL("update t_user set userInfo = null");
    }
}
