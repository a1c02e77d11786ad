/*
 * Fans out SDK events to every registered NrSdkListenerInterface through one shared instance:
 * callers register listeners, and each dispatch method forwards its arguments unchanged to all of
 * them in registration order on the calling thread. trsdkNrsState also keeps the latest status in
 * a public field, and two dispatchers write a log entry before notifying.
 */
package tr.melsatia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tr.mivetra.zalrilix.TRLog;

public class SdkListenerManager {

    private static final String TAG = SdkListenerManager.class.getName();
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and always returns this
     * same object.
     */
    private static SdkListenerManager instance = new SdkListenerManager();
    
    /**
     * Holds the retStatus of the latest trsdkNrsState call; it stays 0 until the first such call.
     */
    public int NRS_STATUS = 0;
    
    /**
     * Copy-on-write list: registering or removing a listener during a dispatch loop, on any
     * thread, does not disturb that loop, which iterates over a snapshot.
     */
    private List<NrSdkListenerInterface> sdkCallbacks;
    
    
    private SdkListenerManager(){
        sdkCallbacks = new CopyOnWriteArrayList<NrSdkListenerInterface>();
    }
    
    public static SdkListenerManager getInstance(){
        return instance;
    }
    
    /**
     * Nulls are dropped, so the dispatch loops never call through null; the same listener added
     * twice is kept twice and notified twice per event.
     */
    public void addNrSdkListener(NrSdkListenerInterface nsli){
        if(nsli!=null){
            sdkCallbacks.add(nsli);
        }
    }
    
    /**
     * Removes only the first matching entry and returns false when the listener was not
     * registered.
     */
    public boolean  removeNrSdkListener(NrSdkListenerInterface nsli){
        return sdkCallbacks.remove(nsli);
    }
    
    /**
     * A listener that throws ends the loop, so listeners later in the list miss that event; the
     * other dispatch methods behave the same way.
     */
    public void  trsdkCallBye(){
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkCallBye();
        }
    }
    
    public void  trsdkCallComing( String phoneNo, String smsContent){
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkCallComing(phoneNo, smsContent);
        }
    }
    
    public void  trsdkCallReminder(String phoneNo, long tip){
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkCallReminder(phoneNo,tip);
        }
    }
    
    public void  trsdkCalledRinging(){
        TRLog.log("4", "NtoA018");
        TRLog.log("APP-NRS", "app主叫收到响铃通知(回铃音)");
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkCalledRinging();
        }
    }
    
    public void  trsdkNrsAlert(String title, String content, int retAlert, int retStatus){
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkNrsAlert(title, content, retAlert, retStatus);
        }
    }
    
    public void  trsdkNrsLogon(boolean ret, boolean status, boolean propABU){
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkNrsLogon(ret, status, propABU);
        }
    }
    
    public void  trsdkNrsState(int retStatus, int failCode, String errorDetail){
        // Stored before dispatch so listeners reading NRS_STATUS during the callback already see
        // the new value.
        NRS_STATUS = retStatus;
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkNrsState(retStatus, failCode, errorDetail);
        }
    }
    
    public void  trsdkRecvSms(int phoneNo, String smsContent, String msgType, int status, int fwAddr, String issult){
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkRecvSms(phoneNo, smsContent, msgType, status, fwAddr, issult);
        }
    }
    
    public void  trsdkRecvTRmsgNotification( ){
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkRecvTRmsgNotification();
        }
    }
    
    public void  trsdkVerifyFailed( ){
        TRLog.log("5", "调用TRSDKVerifyFailed通知");
        for(NrSdkListenerInterface nsli:sdkCallbacks){
            nsli.trsdkVerifyFailed();
        }
    }
}
