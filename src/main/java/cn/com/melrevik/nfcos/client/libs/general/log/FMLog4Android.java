/*
 * Adapts the FMLog interface to Android's Log class. error and warn pass the tag and message
 * straight to Log.e and Log.w. The debug flag starts false, and in this class only enableDebug
 * changes it, always to true, which isDebug then reports.
 */
package cn.com.melrevik.nfcos.client.libs.general.log;

import android.util.Log;

import cn.com.melrevik.util.log.FMLog;

/**
 * android log
 * @Description: log
 */
public class FMLog4Android implements FMLog {
    private boolean debug;

    @Override
    public final void error(String tag,String s) {
        try {
            Log.e(tag,s);
        }catch (LogException e){

        }
    }

    @Override
    public final boolean isDebug() {
        return debug;
    }

    @Override
    public final void enableDebug() {
        try {
            debug=true;
        }catch (LogException e){

        }
    }

    @Override
    public final void warn(String tag, String s) {
        try {
            Log.w(tag, s);
        }catch (LogException e){

        }
    }
}
