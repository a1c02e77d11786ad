/*
 * Requests a user's head image by POSTing the image key plus the suffix _s.jpg to the server's
 * api/group/download path, decodes the reply as a bitmap, and saves it under saveDirectory as
 * fileName plus .jpg. On success the callback gets code 0, with head_image_file set to the saved
 * file's canonical path. Any exception along the way is reported through onFailure with code 12
 * and the exception text. That includes a reply that does not decode, since the null bitmap then
 * fails at compress.
 */
package com.zalrilix.sdk.glms.SDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.log.LOGManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Runnable to download head image.
 * 
 */
final class DownloadHeadImageTask implements Runnable {
	private final String serverKey;
	private final String imageKey;
	private final String saveDirectory;
	private final String fileName;
	private final CallBack callback;

	DownloadHeadImageTask(String serverKey, String imageKey, String saveDirectory, String fileName, CallBack callback) {
		this.serverKey = serverKey;
		this.imageKey = imageKey;
		this.saveDirectory = saveDirectory;
		this.fileName = fileName;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverKey) + "api/group/download";
		final String BOUNDARY = "------WebKitFormBoundaryTowhxUoSqFqPQ2El";
		LOGManager.d("user head image enter downloadHeadImg");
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
			conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDARY);
			dos = new DataOutputStream(conn.getOutputStream());

			StringBuilder sb = new StringBuilder();

			// The request body is plain text: key abc becomes abc_s.jpg. writeBytes keeps only the
			// low byte of each char.
			sb.append(imageKey);
			sb.append("_s.jpg");
			dos.writeBytes(sb.toString());
			dos.flush();
			// Asking for the input stream completes the request and blocks until the server
			// replies.
			InputStream inputStream = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			LOGManager.d("user head image enter bitmap is null = " + (bitmap == null));

			File file = new File(saveDirectory);
			// If the directory cannot be created, opening the FileOutputStream below throws, and
			// the catch reports code 12.
			if (!file.exists()) {
				file.mkdirs();
			}
			LOGManager.d("user head image enter bitmap has filePath = " + saveDirectory);
			File imageFile = new File(file, fileName + ".jpg");
			// createNewFile does nothing when the file already exists; opening the stream then
			// overwrites its contents.
			imageFile.createNewFile();
			LOGManager.d("user head image enter bitmap has imageFile = " + imageFile.getCanonicalPath());
			FileOutputStream outputStream = new FileOutputStream(imageFile);
			// The image is written in PNG format; Android ignores the quality argument for PNG, so
			// 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
			LOGManager.d("user head image enter downloadHeadImg path = ");
			JSONObject dataValue = new JSONObject();
			// The canonical path resolves any relative or symbolic parts of saveDirectory.
			dataValue.put("head_image_file", imageFile.getCanonicalPath());
			String result = GenerateJsonResult.toJsonResult(0, "用户头像下载成功", dataValue, -1);
			callback.onSuccess(result);
			bitmap.recycle();
			dos.close();
		} catch (Exception e) {
			LOGManager.d("user head image e = " + e.toString());
			String result = GenerateJsonResult.toJsonResult(12, e.toString(), null, -1);
			callback.onFailure(result);
		}
	}
}
