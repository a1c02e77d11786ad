package cn.com.melrevik.util.log;

/**
 * 日志工厂: 保存当前使用的日志实现, 未设置时输出到标准错误
 */
public class LogFactory {
    private static final LogFactory instance = new LogFactory();

    private FMLog log = new FMLog() {
        private boolean debug;

        @Override
        public void error(String tag, String msg) {
            System.err.println("E/" + tag + ": " + msg);
        }

        @Override
        public void warn(String tag, String msg) {
            System.err.println("W/" + tag + ": " + msg);
        }

        @Override
        public boolean isDebug() {
            return debug;
        }

        @Override
        public void enableDebug() {
            debug = true;
        }
    };

    public static LogFactory getInstance() {
        return instance;
    }

    public static LogFactory getFactory() {
        return instance;
    }

    public FMLog getLog() {
        return log;
    }

    public void setLog(FMLog log) {
        if (log != null) {
            this.log = log;
        }
    }
}
