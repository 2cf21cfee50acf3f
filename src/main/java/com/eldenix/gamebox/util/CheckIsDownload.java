package com.eldenix.gamebox.util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class CheckIsDownload {

	/**
	 * 获取具体文件大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */

	public static long getFileSize(File f) throws Exception {
		long size = 0;
		// A missing file reports a size of 0 instead of throwing.
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			size = fis.available();
			fis.close();
		}
		return size;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS
	 * @return
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#");
		String sizeText = "";
		// Zero returns "0B"; every other size returns the number with its unit, e.g. "1KB".
		if (fileS == 0) {
			return "0B";
		}
		if (fileS < 1024) {
			sizeText = df.format(fileS) + "B";
		} else if (fileS < 1048576) {
			// Integer division truncates before formatting, so 1536 bytes gives "1KB" and 1048575
			// gives "1023KB".
			sizeText = df.format(fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			sizeText = df.format(fileS / 1048576) + "MB";
		} else {
			sizeText = df.format(fileS / 1073741824) + "GB";
		}

		return sizeText;
	}

}
