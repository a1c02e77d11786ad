/*
 * Enumerates login states: TR_LOGON_IDLE plus normal, auto and push login.
 */
package com.zalrilix.sdk.glms.SDK.Utils;

/**
 * 用户操作
 */
public enum TRLoginType {
	TR_LOGON_IDLE,
	TR_LOGIN_NORMAL,
	TR_LOGIN_AUTO,
	TR_LOGIN_PUSH;
}
