/*
 * Reads and writes whole files as strings or bytes, creating the directory and file before a
 * write. Paths are built under the app's internal files directory and external cache directory,
 * using AppUtil's context. Errors are printed or logged instead of thrown, so callers see failure
 * only as an empty read or an absent file.
 */
package com.org.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

	public static final String TAG = FileUtil.class.getSimpleName();

	public static String getFilesDirPath() {
		String dir = AppUtil.getAppContext().getFilesDir().getAbsolutePath();
		// The trailing separator lets callers append a file name directly.
		return dir.concat(File.separator);
	}

	/**
	 * 读取文件内容
	 */
	public static String readFile(String path) {
		String text = "";
		try {
			File f = new File(path);
			if (f.exists() || f.isFile() || f.canRead()) {
				FileInputStream in = new FileInputStream(f);
				// The buffer is sized from available() and filled by one read. The text is decoded
				// with the platform default charset.
				byte[] b = new byte[in.available()];
				in.read(b);
				in.close();
				text = new String(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 写文件
	 */
	public static String writeFile(String data, String path, String filename) {
		// path and filename are joined directly, so path must end with a separator. For example,
		// "/data/x/" + "a.txt" gives "/data/x/a.txt".
		createFileIfAbsent(path, filename);
		FileUtil.writeBytes(data.getBytes(), new File(path + filename));
		return path + filename;
	}

	/**
	 * 保存内容字节到文件
	 */
	public static void writeBytes(byte[] data, File outputFile) {
		// Data that CommonUtils.isNotEmpty rejects writes nothing, so an existing file keeps its
		// contents.
		if (CommonUtils.isNotEmpty(data)) {
			OutputStream fos = null;
			try {
				// Opening a FileOutputStream without append mode truncates any existing content
				// before the write.
				fos = new FileOutputStream(outputFile);
				fos.write(data);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				AppLogger.error(TAG, "FileNotFoundException:" + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				AppLogger.error(TAG, "IOException:" + e.getMessage());
			}
			if (CommonUtils.isNotNull(fos)) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					AppLogger.error(TAG, "写入文件出错" + e.getMessage());
				}
			}
		}
	}

	/**
	 * 创建文件
	 */
	public static boolean createFileIfAbsent(String path, String filename) {
		// Returns true when the file was absent and creation was attempted, and false when it
		// already existed.
		boolean create = false;
		// 创建文件夹
		File dirFile = new File(path);
		// 如果文件夹不存在，那么创建
		if (!dirFile.exists()) {
			boolean mkResult = dirFile.mkdirs();
			if (!mkResult) {
				System.gc();// 调用系统GC进行资源回收
				// 继续尝试创建目录
				File f = new File(path);
				f.mkdir();
			}
		} else {
			/*
			 * 如果文件夹存在，则判断是否有写权限，如果没有，则删除这个文件夹，并且重新创建
			 */
			if (!dirFile.canWrite()) {
				dirFile.delete();
				File f = new File(path);
				f.mkdirs();

			}
		}
		File tempFile = new File(path + filename);
		// 判断文件是否存在，不存在则执行创建，存在则返回create为false
		if (!tempFile.exists() && !tempFile.isFile()) {
			// 执行文件创建 --- 创建文件
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			create = true;
		}
		return create;
	}

	/**
	 * 获取升级目录
	 */
	public static String getUpdateDirPath() {
		// Needs external storage, since getExternalCacheDir returns null when it is unavailable.
		return AppUtil.getAppContext().getExternalCacheDir()
				.getAbsolutePath() + "/gameboxupdate/";
	}

	/**
	 * 获取数据目录
	 */
	public static String getAppDirPath() {
		return AppUtil.getAppContext().getExternalCacheDir()
				.getAbsolutePath() + "/gamebox/";
	}
}
