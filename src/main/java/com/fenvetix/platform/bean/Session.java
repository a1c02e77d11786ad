package com.fenvetix.platform.bean;

import com.fenvetix.platform.dao.DeviceDao;

/**
 * 登录会话: 当前用户、是否已登录、最后活动时间
 */
public class Session {

    private User user;
    private boolean loggedIn;
    private long lastActiveTime;

    public final synchronized User getUser() {
        return user;
    }

    public final synchronized void setUser(User user) {
        this.user = user;
    }

    public final synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public final synchronized void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public final synchronized void resetLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    public final synchronized long getLastActiveTime() {
        return lastActiveTime;
    }

    /** 当前用户的默认手表 */
    public final Device getDevice() {
        return DeviceDao.getInstance().getDefaultDevice();
    }

    /** 退出登录: 清除用户和登录标志 */
    public final synchronized void logout() {
        user = null;
        loggedIn = false;
        lastActiveTime = 0;
    }
}
