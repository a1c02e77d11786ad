/*
 * Uploads one bitmap as a JPEG part of a multipart POST to the URL given at construction and
 * reports the outcome through the callback. run does the whole exchange on whatever thread
 * executes it: it opens the connection, writes the part header, the compressed image and the
 * closing delimiter, then reads the whole response body and passes it to onSuccess. Any exception
 * along the way becomes onFailure with the exception text, and a null bitmap ends the run with no
 * callback at all.
 */
package com.zalrilix.sdk.glms.SDK;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

final class AvatarUploadTask implements Runnable {

	final String url;
	final Bitmap bitmap;
	final CallBack callback;

	AvatarUploadTask(String url, Bitmap bitmap, CallBack callback) {
		this.url = url;
		this.bitmap = bitmap;
		this.callback = callback;
	}

	@Override
	public void run() {
		UUID.randomUUID().toString();
		String BOUNDARY = "------WebKitFormBoundaryTowhxUoSqFqPQ2El";
		try {
			// The local url shadows the field: this.url is the string given at construction, and
			// url is the parsed URL.
			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置参数
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设置请求类型
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			// 写入数据
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			if (bitmap != null) {
				// The limit applies to the decoded in-memory size, not to the JPEG size. A 600x600
				// ARGB_8888 bitmap takes 1,440,000 bytes and passes, while a 1000x1000 one takes
				// 4,000,000 bytes and is rejected before any body is written.
				if (bitmap.getByteCount() > 1500000) {
					System.out.println("图片太大，需要修改。。");
					callback.onFailure("图片太大，需要修改。。");
					return;
				}
				// The opening delimiter is the header's boundary with two leading dashes, and the
				// closing one written after the image also ends in two dashes to mark the last
				// part.
				dos.writeBytes("--" + BOUNDARY + "\r\n");
				dos.writeBytes(
						"Content-Disposition: form-data; name=\"msgfile\"; filename=\"" + "bi0503.jpg" + "\";Context-Type:image/jpeg\r\n");
				dos.writeBytes("\r\n");

				// compress writes straight into the request stream at quality 100, so the image is
				// never held as a separate byte array.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, dos);
				dos.writeBytes("\r\n");
				dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
				dos.flush();
				// 读取返回数据
				InputStream is = conn.getInputStream();
				StringBuffer sb1 = new StringBuffer();
				int ss;
				while ((ss = is.read()) != -1) {
					sb1.append((char) ss);
				}
				dos.close();
				if (bitmap.isRecycled()) {
					bitmap.recycle();
				}
				System.out.println("userinfo=updataZalriLixApi=b=" + sb1);
				callback.onSuccess(sb1.toString());
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e.toString());

		}
	}
}
