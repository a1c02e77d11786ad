package cn.com.melrevik.util.log;

/**
 * 日志接口, 由 LogFactory 提供给各模块
 */
public interface FMLog {

    void error(String tag, String msg);

    void warn(String tag, String msg);

    boolean isDebug();

    void enableDebug();

    /** 初始化日志输出 */
    default void init() {
    }

    /** 调试日志是否输出 */
    default boolean isLogEnabled() {
        return isDebug();
    }

    /** 调试日志, 只在开启调试时输出 */
    default void log(String tag, String msg) {
        if (isLogEnabled()) {
            warn(tag, msg);
        }
    }
}
