package cn.com.melrevik.util.log;

/**
 * 日志级别
 */
public enum Level {
    DEBUG, WARN, ERROR
}
