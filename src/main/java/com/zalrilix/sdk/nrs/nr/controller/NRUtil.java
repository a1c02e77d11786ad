/*
 * Starts NRService with a request id and an optional payload carried as Bundle extras. Each
 * request method checks NRController's nrConnected flag. If it is set, the intent is started at
 * once. Otherwise the service is stopped, a StartNRServiceTask is posted on the main handler for
 * 300 ms later, and the prepared intent is posted, inside a task object that differs per method,
 * for 1000 ms later.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tr.mivetra.zalrilix.TRLog;

public class NRUtil {

    public static void startNRService(Context context, int requestId, byte[] msg){
        Intent intent = new Intent(context, NRService.class);
        Bundle bundle = new Bundle();
        // The extra keys MSG_ID, MSG, MSG_STR, MSG_STR2, MSG_MESSAGE and MSG_LONG must be the same
        // strings the reading side looks up.
        bundle.putInt("MSG_ID",requestId);
        bundle.putByteArray("MSG",msg);
        intent.putExtras(bundle);
        if (!NRController.getInstance().nrConnected){
            startNRService(context);
            // Both tasks go to the same main handler, and 1000 ms is longer than the 300 ms
            // restart delay, so the restart task runs before the task holding this intent.
            NRController.getInstance().getMainHandler().postDelayed(new ConnectedIntentStartTask(context,intent),
                    1000L);
        }else {
            context.startService(intent);
        }
    }

    public static void startNRService(Context context, int requestId){
        Intent intent = new Intent(context, NRService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("MSG_ID",requestId);
        intent.putExtras(bundle);
        if (!NRController.getInstance().nrConnected){
            TRLog.log("4", "发登网注册,但tcp不ok,先见tcp");
            startNRService(context);
            NRController.getInstance().getMainHandler().postDelayed(new RetryIntentStartTask(context,intent),
                    1000L);
        }else {
            context.startService(intent);
        }
    }

    public static void startNRService(Context context){
        TRLog.log("4", "先断开tcp,再连tcp");
        // Stopping first turns this into a restart even when the service is already running.
        stopNRService();
        NRController.getInstance().getMainHandler().postDelayed(new StartNRServiceTask(context),
                300);

    }

    public static void startNRServiceForCall(Context context,int requestId ,String caller,String callerName){
            Intent intent = new Intent(context, NRService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("MSG_ID", requestId);
            bundle.putString("MSG_STR", caller);
            bundle.putString("MSG_STR2", callerName);
            intent.putExtras(bundle);
        if (!NRController.getInstance().nrConnected) {
            startNRService(context);
            NRController.getInstance().getMainHandler().postDelayed(
                    new PendingIntentStartTask(context,intent),
                    1000L);
        }else{
            context.startService(intent);
        }
    }

    public static void startNRServiceForSms(Context context, int requestId ,String content,String caller,String callerName,long smsTime){
        Intent intent = new Intent(context, NRService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("MSG_ID", requestId);
        bundle.putString("MSG_MESSAGE", content);
        bundle.putString("MSG_STR", caller);
        bundle.putString("MSG_STR2", callerName);
        bundle.putLong("MSG_LONG",smsTime);
        intent.putExtras(bundle);
        if (!NRController.getInstance().nrConnected) {
            startNRService(context);
            NRController.getInstance().getMainHandler().postDelayed(
                    new DeferredIntentStartTask(context,intent),
                    1000L);
        }else{
            context.startService(intent);
        }
    }

    public static void stopNRService(){
        // Relies on the context NRController already holds rather than on one from the caller, so
        // the controller must have it set before this runs.
        Context context = NRController.getInstance().getAppContext();
        context.stopService(new Intent(context,NRService.class));
    }

}
