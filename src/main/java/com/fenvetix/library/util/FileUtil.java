/*
 * Wraps common file-system tasks: existence checks, directory creation, recursive deletion,
 * reading a whole text file, and locating the APK and external storage. writeCacheFile ties
 * several of these together. It picks the external cache directory, or the internal one when that
 * is null. It then builds a name from the current time and a random code, creates any
 * sub-directory through createDirectory, and writes the bytes there.
 */
package com.fenvetix.library.util;

import android.content.Context;
import android.os.Environment;

import com.fenvetix.library.encryption.Digest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

/**
 * 文件的常用操作类
 */
@SuppressWarnings("unused")
public class FileUtil {

	/**
	 * judge file exists
	 */
	public static boolean fileExists(String fileName) {
		boolean ret = true;
		// Blank names, including the literal "null", count as absent without touching the file
		// system.
		if (StringUtil.isBlank(fileName)) {
			ret = false;
		} else {
			File file = new File(fileName);
			if (file != null) {
				ret = file.exists();
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * create directory automatically if the directory doesn't existed
	 */
	private static  boolean createFile(File file) {
		// Returns true when the path already exists, even as a plain file, or when mkdirs creates
		// it together with any missing parents.
		return file.exists() || file.mkdirs();
	}

	/**
	 * create directory
	 */
	public static boolean createDirectory(String directory) {
		if (StringUtil.isBlank(directory)) {
			return false;
		}
		return createFile(new File(directory));
	}

	/**
	 *delete  file
	 */
	public static boolean deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.exists()) {
			if (fileOrDirectory.isDirectory()) {
				// Children are removed first because File.delete fails on a non-empty directory.
				// The return value reports only whether the top entry itself was deleted.
				for (File child : fileOrDirectory.listFiles()) {
					deleteRecursively(child);
				}
			}
			return fileOrDirectory.delete();
		}
		return false;
	}

	/**
	 * read file data
	 */
	private static String readFile( File file ) throws IOException{
		BufferedReader reader = null;
		StringBuffer buffer = new StringBuffer();
		// A missing path and a path that is not a regular file, such as a directory, both raise
		// FileNotFoundException, with different messages.
		if (!file.exists()) {
			throw new FileNotFoundException("读取文件不存在");
		} else if(!file.isFile()) {
			throw new FileNotFoundException("读取文件非法");
		}else{
			try {
				reader = new BufferedReader( new FileReader(file) );
				// The file is read in 5120-character chunks with the platform default charset. The
				// result is trimmed, so leading and trailing whitespace, including a final
				// newline, is dropped.
				char[] cbuf = new char[1024*5];
				int len;
				while( (len = reader.read(cbuf))!= -1 ){
					buffer.append(cbuf, 0, len);
				}
			}
			finally {
				if (reader != null ) reader.close();
			}
		}
		return buffer.toString().trim();
	}

	public static String readFile( String filePath ) throws IOException{
		String s = "";
		// A null or empty path returns "" without throwing. A whitespace-only path such as " " is
		// still passed on and read as a file.
		if( filePath != null && !filePath.equals("") )
			s = readFile( new File( filePath ) );
		return s;
	}

	/**
	 * get the path of the apk
	 */
	public static String getApkPath(Context context) {
		return context == null ? "" : context.getPackageResourcePath();
	}

	/**
	 * get the path of storage
	 */
	public static String getExternalStoragePath(){
		String sExternalPath = "";
		if (isExternalStorageAvailable()){
			sExternalPath = Environment.getExternalStorageDirectory().getPath();
		}
		return sExternalPath;
	}

	/**
	 * whether the storage can use
	 */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Read-only media also counts as available, so a path returned by getExternalStoragePath
		// may not be writable.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * write cache data into the file
	 */
	public static String writeCacheFile(Context context, byte[] data, String subDir) {
		String filePath = null;
		if (context != null) {
			File dir = context.getExternalCacheDir();
			// getExternalCacheDir can return null when shared storage is unavailable, so the app's
			// internal cache directory is used instead.
			if (dir == null) {
				dir = context.getCacheDir();
			}
			Calendar calendar = Calendar.getInstance();
			// The name is "cache", then the year, month, day, hour, minute and second from one
			// Calendar, then a five-digit random code. Two calls in the same second therefore
			// differ only in the random part. The combined text is then passed through
			// Digest.digest.
			String prefix = String.format("cache%tY%tm%td%tH%tM%tS%s", calendar, calendar, calendar, calendar, calendar,calendar, StringUtil.randomNumberCode());
			prefix = Digest.digest(prefix);
			// subDir must not be null, since its length is read. An empty string writes straight
			// into the cache directory.
			if (subDir.length() == 0) {
				filePath = String.format("%s/%s", dir.getAbsolutePath(), prefix);
			} else {
				// A trailing slash is added so the format below joins directory and name
				// correctly; "img" becomes "img/".
				if (!subDir.endsWith("/")) {
					subDir += "/";
				}
				createDirectory(String.format("%s/%s", dir.getAbsolutePath(), subDir));
				filePath = String.format("%s/%s%s", dir.getAbsolutePath(),subDir, prefix);
			}
			FileOutputStream fos = null;
			try {
				// The false flag opens the file in overwrite mode. Any failure while opening or
				// writing returns null instead of the path, and errors on close are ignored.
				fos = new FileOutputStream(filePath, false);
				fos.write(data);
				fos.flush();
			} catch (Exception ex) {
				ex.printStackTrace();
				filePath = null;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return filePath;
	}
}
