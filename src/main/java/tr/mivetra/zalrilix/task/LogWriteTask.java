/*
 * Runnable that appends one tag and message to the log file on the executor thread. It does
 * nothing when the context is null or the tag or message is empty. A tag containing a hyphen is
 * not written. Otherwise the tag is prefixed with the current id string.
 */
package tr.mivetra.zalrilix.task;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import tr.mivetra.zalrilix.util.FileUtils;
import tr.mivetra.zalrilix.util.LogUtils;

public class LogWriteTask implements Runnable {

	/**
	 * Bit mask: 2 enables the file write and 4 the sendEntry call. The default 3 has bit 2 set but
	 * not bit 4.
	 */
	private int writeFlags = 3;// 1 fc console 2 file 4 server
	private int logTypeFlags = 1;// 设置log类型是否输出到console/fc

	private Context context;
	private String content;
	private String tag;

	public LogWriteTask(Context context, String tag, String content) {
		this.context = context;
		this.content = content;
		this.tag = tag;
	}

	private void writeToFile(String line) {
		FileUtils.writeFile(line, this.context);
	}

	private void sendEntry(String tag, String content) {
	}

	@Override
	public void run() {
		if (context == null)
			return;
		if (TextUtils.isEmpty(this.content) || TextUtils.isEmpty(this.tag)) {
			return;
		}
		int tmpLogTypeFlags = logTypeFlags & LogUtils.LOG_TYPE_2_LOGCAT;
		if (1 == tmpLogTypeFlags) {
			tag.contains("-");
		}

		if ((writeFlags & 2) > 0 && !tag.contains("-")) // 临时代码，增加没有-起始的明文不打印。
		{

			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("");
			String dateString = sdf.format(date);
			StringBuilder tagSB = new StringBuilder();
			tag = LogUtils.getCurrentIDStr() + tag;// 获取线程的ID
			if (tag.contains(",")) {

				// Example: with id prefix X, tag "a,b" becomes "Xa,b", which splits into "Xa" and
				// "b" and is written as "Xa|b|" followed by the content.
				String[] tags = tag.split(",");
				for (int i = 0; i < tags.length; i++) {
					tagSB.append(tags[i]);
					tagSB.append("|"); // 这儿将附带增加分隔符
				}

				writeToFile(dateString + "" + tagSB.toString() + content);
			} else {
				writeToFile(dateString + "" + tag + "" + content);
			}

		}
		if ((writeFlags & 4) > 0) {
			sendEntry(this.tag, this.content);
		}
	}

}
