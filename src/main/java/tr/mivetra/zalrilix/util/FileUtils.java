/*
 * File helpers for logging: recursive deletion, lookup of an existing log file by path, upload of
 * a file as a multipart POST, and appending a line to the log file. Upload and append catch and
 * print their errors, so callers see only a false result or a skipped write.
 */
package tr.mivetra.zalrilix.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

	/**
	 * 递归删除文件(或文件夹)
	 */
	public static void delete(File file) {
		if (file != null) {
			if (file.isFile()) {
				file.delete();
			} else {
				// listFiles returns null for a missing path or an unreadable directory. In that
				// case nothing is deleted, not even the directory itself.
				File[] childFiles = file.listFiles();
				if (childFiles != null) {
					for (File childFile : childFiles) {
						if (childFile.isDirectory()) {
							delete(childFile);
						} else {
							childFile.delete();
						}
					}
					file.delete();
				}
			}
		}
	}

	public static File getLog(String uri) {
		File logFile = null;
		// Returns null for an empty uri or for a path that does not exist.
		if (!TextUtils.isEmpty(uri)) {
			File file = new File(uri);
			if (file.exists()) {
				logFile = file;
			}
		}

		return logFile;
	}

	/**
	 * 上传日志文件
	 */
	public static boolean uploadLog(File log_file) {
		boolean result = false;
		if (log_file == null) {
			return result;
		}
		String BOUNDARY = "------WebKitFormBoundaryTowhxUoSqFqPQ2El"; // 数据分隔线
		try {
			URL url = new URL("https://upload.example/api/user/upload_app_log");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 允许输入输出流
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 使用POST方法
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuffer sb = new StringBuffer();
			sb.append("--").append(BOUNDARY).append("\r\n");
			String userName = LogSharedUtil.get("log", "LogUserName", "");
			// The filename field holds the user name stored in the "log" preferences, or is empty
			// when none is set.
			sb.append("Content-Disposition: form-data; name=\"msgfile\"; filename=\"" + (TextUtils.isEmpty(userName)? "": userName) + "\"" + "\r\n");
			sb.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
			sb.append("\r\n");
			dos.write(sb.toString().getBytes());
			InputStream is = new FileInputStream(log_file);
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			// The CRLF ends the file part, and the boundary with a trailing "--" closes the
			// multipart body.
			dos.writeBytes("\r\n");
			dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
			// 写文件数据完成
			dos.flush();
			dos.close();
			// 从服务端获得响应码
			int nRet = conn.getResponseCode();
			// Only status 200 counts as success. Any other code, or an exception anywhere above,
			// leaves the result false.
			if (nRet == 200) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void writeFile(String verboseLineStr, Context context) {
		// Writes only when DeviceUtils reports storage as available; otherwise the line is dropped
		// without notice.
		if (DeviceUtils.sdAvailible()) {
			try {
				String strWrapChar = System.getProperty("line.separator");

				if (strWrapChar == null) {
					strWrapChar = "\n";
				}

				String line = verboseLineStr + strWrapChar;
				// The file is reopened for each line and written at its current length, so every
				// call appends. Mode "rw" creates the file if it is absent.
				File file = new File(LogUtils.getLogFileName(context));

				//这个构造函数，如果文件不存在，这new出来的对象就是再创建一个。
				RandomAccessFile raf = new RandomAccessFile(file, "rw");

				//将文件指针移动到文件末尾
				raf.seek(file.length());
				//写入一行日志
				raf.write(line.getBytes());
				//关闭RandomAccessFile
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
