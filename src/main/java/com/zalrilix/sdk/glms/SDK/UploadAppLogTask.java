/*
 * Uploads a log file as a single multipart/form-data part to the server's api/user/upload_app_log
 * path, using the phone number as the part's file name. An HTTP 200 reply deletes the local file
 * and reports success with code 0, and any other status reports code 12. Any exception, such as a
 * missing log file or a network error, is also reported with code 12, plus the exception text.
 */
package com.zalrilix.sdk.glms.SDK;

import android.text.TextUtils;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runnable to upload app log.
 * 
 */
final class UploadAppLogTask implements Runnable {
	private final String serverKey;
	private final String phoneNumber;
	private final File logFile;
	private final CallBack callback;

	UploadAppLogTask(String serverKey, String phoneNumber, File logFile, CallBack callback) {
		this.serverKey = serverKey;
		this.phoneNumber = phoneNumber;
		this.logFile = logFile;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverKey) + "api/user/upload_app_log";
		final String CHARSET = "UTF-8";
		final String BOUNDARY = "------WebKitFormBoundaryTowhxUoSqFqPQ2El";
		final String PREFIX = "--", LINE_END = "\r\n";
		final String CONTENT_TYPE = "multipart/form-data";
		HttpURLConnection conn;
		DataOutputStream dos;
		try {
			URL url1 = new URL(url);
			conn = (HttpURLConnection) url1.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			dos = new DataOutputStream(conn.getOutputStream());

			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			StringBuffer sbfile = new StringBuffer();
			// A null or empty phone number falls back to the fixed name +8600000000000, so the
			// Content-Disposition line always carries a filename.
			if (TextUtils.isEmpty(phoneNumber)) {
				sbfile.append("+8600000000000");
			} else {
				sbfile.append(phoneNumber);
			}
			sb.append("Content-Disposition: form-data; name=\"msgfile\"; filename=" + "\"" + sbfile.toString() + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
			sb.append(LINE_END);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			dos.write(sb.toString().getBytes());
			InputStream is = new FileInputStream(logFile);
			// The file is copied in 1024-byte chunks, writing only the len bytes each read
			// returns, so the last partial chunk is not padded.
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.writeBytes(LINE_END);
			// This literal is two dashes, the BOUNDARY value, then two dashes, so it closes the
			// part opened with PREFIX plus BOUNDARY.
			dos.writeBytes("--------WebKitFormBoundaryTowhxUoSqFqPQ2El--\r\n");

			dos.flush();
			dos.close();
			// getResponseCode completes the request and waits for the status line; the reply body
			// is not read.
			int code = conn.getResponseCode();

			if (code == 200) {
				String result = GenerateJsonResult.toJsonResult(0, "日志上传成功", null, -1);
				// The file is deleted only after a 200 reply; any other outcome leaves it in
				// place.
				if (logFile != null && logFile.exists()) {
					logFile.delete();
				}
				callback.onSuccess(result);
			} else {
				String result = GenerateJsonResult.toJsonResult(12, "日志上传失败", null, -1);
				callback.onFailure(result);
			}
		} catch (Exception e) {
			String result = GenerateJsonResult.toJsonResult(12, e.toString(), null, -1);
			callback.onFailure(result);
		}
	}

}
