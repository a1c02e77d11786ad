/*
 * Uploads a bitmap as a JPEG in a multipart/form-data POST to the given URL and returns the
 * server's raw reply text. Bitmaps whose in-memory size exceeds 1,500,000 bytes are rejected with
 * code 162 after the connection is opened but before anything is encoded. Otherwise the reply is
 * read in full and passed to onSuccess with code 0 under head_portrait. Exceptions are reported
 * with code 12 and the exception text.
 */
package com.zalrilix.sdk.glms.SDK;

import android.graphics.Bitmap;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Runnable to upload head portrait.
 * 
 */
final class UploadHeadPortraitTask implements Runnable {
	private final String uploadUrl;
	private final Bitmap bitmap;
	private final CallBack callback;

	UploadHeadPortraitTask(String uploadUrl, Bitmap bitmap, CallBack callback) {
		this.uploadUrl = uploadUrl;
		this.bitmap = bitmap;
		this.callback = callback;
	}

	@Override
	public final void run() {
		InputStream is;
		final String BOUNDARY = "------WebKitFormBoundaryTowhxUoSqFqPQ2El";
		UUID.randomUUID().toString();

		final String PREFIX = "--", LINE_END = "\r\n";
		final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		HttpURLConnection conn;
		DataOutputStream dos;
		try {
			URL url = new URL(uploadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			dos = new DataOutputStream(conn.getOutputStream());
			if (bitmap != null) {
				// getByteCount is the decoded pixel size, not the JPEG size. A 600 by 600
				// ARGB_8888 bitmap is 600*600*4 = 1,440,000 bytes and passes, while 640 by 640
				// gives 1,638,400 bytes and is rejected.
				int bytes = bitmap.getByteCount();
				if (bytes <= 1500000) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"msgfile\"; filename=");
					sb.append("\"bi0503.jpg" + "\"");
					sb.append(";");
					sb.append("Context-Type:image/jpeg");
					sb.append(LINE_END);
					dos.writeBytes(sb.toString());
					dos.writeBytes(LINE_END);
					// The JPEG bytes are written straight into the request stream at quality 100,
					// between the part header and the closing delimiter.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, dos);
					dos.writeBytes(LINE_END);
					dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
					dos.flush();
					is = conn.getInputStream();
					int ch;
					StringBuffer sbbb = new StringBuffer();
					// Each byte read is cast to one char, so the text is built byte by byte rather
					// than decoded as UTF-8.
					while ((ch = is.read()) != -1) {
						sbbb.append((char) ch);
					}
					dos.close();
					if (bitmap.isRecycled()) {
						bitmap.recycle();
					}
					JSONObject dataValue = new JSONObject();
					dataValue.put("head_portrait", sbbb.toString());
					String result = GenerateJsonResult.toJsonResult(0, "success", dataValue, -1);
					callback.onSuccess(result);

				} else {
					String result = GenerateJsonResult.toJsonResult(162, "上传图象太大", null, -1);
					callback.onFailure(result);
				}
			}
		} catch (Exception e) {
			String result = GenerateJsonResult.toJsonResult(12, e.toString(), null, -1);
			callback.onFailure(result);
		}
	}
}
