/*
 * Downloads a message attachment. It POSTs the content string to the message download endpoint and
 * saves the reply under savePath: as a raw .amr copy for the mp3 or arm types, or as a re-encoded
 * .jpg for jpeg. The file name is the content string plus the extension, and resolveInSaveDir
 * refuses any name whose canonical path leaves savePath. Any other fileType reads nothing and
 * makes no callback. Exceptions on every path are reported with code 4060.
 */
package com.zalrilix.sdk.glms.SDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.util.UrlUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class MessageDownloadTask implements Runnable {

	final String content;
	final CallBack callback;
	final String fileType;
	final String savePath;

	MessageDownloadTask(String content, CallBack callback, String fileType, String savePath) {
		this.content = content;
		this.callback = callback;
		this.fileType = fileType;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(UrlUtil.url("api/message/download"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + "------WebKitFormBoundaryTowhxUoSqFqPQ2El");
			DataOutputStream dout = new DataOutputStream(connection.getOutputStream());
			// The same content string is both the whole request body and the base of the saved
			// file name, and writeBytes keeps only the low eight bits of each char.
			dout.writeBytes(content);
			dout.flush();

			InputStream is = connection.getInputStream();
			if (is == null) {
				String jsonData = JsonUtils.generateFailJson("4060",
						"api_message_download\u83b7\u53d6\u6d88\u606f\u5931\u8d25");
				callback.onFailure(jsonData);
				return;
			} else {
				// Both mp3 and arm are saved with the .amr extension, and their bytes are copied
				// unchanged.
				if ("mp3".equals(fileType) || "arm".equals(fileType)) {
					File file = resolveInSaveDir(content + ".amr");
					// Any existing file with that name is deleted first, so the download replaces
					// it.
					if (file.exists()) {
						file.delete();
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						int istmp = 0;
						// Copies one byte per read call until the stream reports its end.
						while ((istmp = is.read()) != -1)
							fos.write(istmp);

						String jsonData = JsonUtils.generateSucJson("0000",
								"\u58f0\u97f3\u6587\u4ef6\u4fdd\u5b58\u6210\u529f");
						callback.onSuccess(jsonData);

					} catch (Exception exception) {
						exception.printStackTrace();
						callback.onFailure(JsonUtils.generateFailJson("4060",
								"api_message_download\u83b7\u53d6\u6d88\u606f\u5931\u8d25"));
					} finally {
						try {
							if (fos != null)
								fos.close();
						} catch (IOException exception) {
							exception.printStackTrace();
						}
					}
				} else if ("jpeg".equals(fileType)) {
					// The image is decoded and recompressed at quality 100 instead of being
					// copied, so the saved bytes can differ from the downloaded ones. A stream
					// that cannot be decoded gives a null bitmap, and the exception from compress
					// reaches the outer catch.
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					File file = resolveInSaveDir(content + ".jpg");
					FileOutputStream fos1 = null;
					try {
						fos1 = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos1);
						// The bitmap is recycled right after compress, so it must not be used
						// again.
						bitmap.recycle();

						String jsonData = JsonUtils.generateSucJson("0000",
								"\u56fe\u7247\u6587\u4ef6\u4fdd\u5b58\u6210\u529f");
						callback.onSuccess(jsonData);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						callback.onFailure(JsonUtils.generateFailJson("4060",
								"api_message_download\u83b7\u53d6\u6d88\u606f\u5931\u8d25"));
					}
				}
			}
			dout.close();
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(JsonUtils.generateFailJson("4060",
					"api_message_download\u83b7\u53d6\u6d88\u606f\u5931\u8d25"));
		}

	}

	/**
	 * Resolves name against savePath and returns it only if the canonical result lies below the
	 * canonical save directory, checking each parent of the target up to the root. For savePath
	 * /data/s and name a.jpg, the first parent /data/s matches. For ../a.jpg the target is
	 * /data/a.jpg, whose parents /data and / never match, so IOException is thrown and the outer
	 * catch reports 4060.
	 */
	private File resolveInSaveDir(String name) throws IOException {
		// Appending "." and then canonicalising gives the directory itself with dots and links
		// resolved, so it can compare equal to the target's canonical parents.
		File base = new File(savePath, ".").getCanonicalFile();
		File target = new File(savePath, name).getCanonicalFile();
		for (File p = target.getParentFile(); p != null; p = p.getParentFile()) {
			if (p.equals(base)) {
				return target;
			}
		}
		throw new IOException("File name outside save directory: " + name);
	}

}
