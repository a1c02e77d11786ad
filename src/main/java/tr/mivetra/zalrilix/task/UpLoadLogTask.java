/*
 * Runnable that uploads one log file. Only when the upload succeeds does it send the handler a
 * message whose data bundle holds succeed=true; on failure nothing is sent.
 */
package tr.mivetra.zalrilix.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import tr.mivetra.zalrilix.util.FileUtils;

public class UpLoadLogTask implements Runnable {
	
	private File file;
	private Handler handler;
	
	public UpLoadLogTask(File f, Handler h) {
		this.file = f;
		this.handler = h;
	}

	@Override
	public void run() {
		if (FileUtils.uploadLog(file)) {
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putBoolean("succeed", true);
			msg.setData(data);
			
			handler.sendMessage(msg);
		}
	}

}
