/*
 * Sends a log file to the upload_app_log endpoint of the server picked by serverKey as one
 * multipart/form-data part, and reports only whether the server answered with HTTP 200. The part
 * header is built in a StringBuffer, the file follows in 1024-byte chunks, and then the closing
 * delimiter is written. The response body is not read, only the status code. Exceptions from
 * opening the URL, reading the file or the connection go to onFailure with the exception text.
 */
package com.zalrilix.sdk.glms.SDK;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class LogUploadTask implements Runnable {

	final String serverKey;
	final String fileName;
	final File logFile;
	final CallBack callback;

	LogUploadTask(String serverKey, String fileName, File logFile,
			CallBack callback) {
		this.serverKey = serverKey;
		this.fileName = fileName;
		this.logFile = logFile;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The path is appended with no separator, so the base from ReleaseConfig.getUrl has to end
		// with a slash.
		String strUrl = ReleaseConfig.getUrl(serverKey)
				+ "api/user/upload_app_log";
		try {
			String boundary = "------WebKitFormBoundaryTowhxUoSqFqPQ2El";
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);// 允许输入流
			conn.setDoOutput(true);// 允许输出流
			conn.setUseCaches(false);// 不允许使用缓存
			conn.setRequestMethod("POST");// 请求方式
			conn.setRequestProperty("Connection", "Keep-Alive");// 保持连接
			conn.setRequestProperty("Charset", "UTF-8");// 编码UTF-8
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuffer sb = new StringBuffer();
			// 设置文件参数
			sb.append("--" + boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"msgfile\"; filename=\""
							+ fileName + "\"\r\n")
					.append("Content-Type: application/octet-stream; charset=utf-8\r\n")
					.append("\r\n");
			// 输入到流中
			out.write(sb.toString().getBytes());
			// 文件内容以流的形式传输
			InputStream in = new FileInputStream(logFile);
			// read fills up to 1024 bytes and returns how many it got, so only len bytes of each
			// chunk are written. A 2500-byte file goes out as 1024, 1024 and 452 bytes.
			byte[] b = new byte[1024];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			// 关闭输入流
			in.close();
			// The CRLF ends the file content before the closing delimiter, which carries two
			// trailing dashes to mark the last part.
			out.writeBytes("\r\n");
			out.writeBytes("--" + boundary + "--\r\n");
			out.flush();
			out.close();

			// 获得服务器返回的响应码
			int res = conn.getResponseCode();
			// Any status other than 200 counts as failure, including other 2xx codes.
			if (res == 200) {
				callback.onSuccess("日志文件上传成功！");
				return;
			} else {
				callback.onFailure("日志文件上传失败！");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e.toString());
		}
	}
}
