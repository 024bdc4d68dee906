/*
 * String helpers for paths. removeExtension cuts the text from the last dot in the final path
 * segment, and getFileName returns that final segment. isValidFileName rejects "." and "..", and
 * names that contain any of nine punctuation characters.
 */
package jp.co.telvivio.android.ringtone.common.utility;

import java.io.File;

/**
 * ファイルを扱うのに便利なユーティリティ・クラス
 *
 */
public final class FileUtil {
	/**
	 * ファイル名から拡張子を除いたファイル名を取得する
	 * @param fileName	ファイル名 (File.getPath()が返したファイル名を含む)
	 * @return ファイル名から拡張子を除いたファイル名 (File.getPath()が返したファイル名から拡張子を除いた文字列を含む)
	 */
	public static String removeExtension(String fileName) {
		String result = fileName;

		int len = result.length();
		if (len == 0) {
			return "";
		}

		char dot = '.';
		// A leading dot returns the input unchanged, so both ".bashrc" and "./a.txt" come back as
		// they are.
		if (result.charAt(0) == dot) {
			return result;
		}

		char sep = '/';
		int lastSep = result.lastIndexOf(sep);
		boolean sepEnd = ((len > 1) && (len - 1 == lastSep));
		// With a trailing slash, as in "dir/a.b/", the later searches start at that slash itself.
		// The dot at 5 falls before the slash at 7, so the result is "dir/a.b" and the extension
		// is kept.
		if (sepEnd) {
			--len;
		}
		// Example: for "a/b.txt", startPos is 1 and the dot is at 3, so the result is "a/b".
		int startPos = result.lastIndexOf(sep, len);
		if (startPos == -1) {
			startPos = 0;
		}
		int index = result.lastIndexOf(dot, len);
		// dotがディレクトリ部分にある場合は除く
		if ((index == -1) || (index < startPos)) {
			// No dot in the last segment, as in "dir.x/file" where the dot at 3 lies before the
			// slash at 5. The cut goes at len, so the whole string is kept.
			index = len;
		}
		result = result.substring(0, index);

		return result;
	}

	/**
	 * ファイル名を取得する
	 * @param pathName	パス名 (File.getPath()が返したファイル名を含む)
	 * @return ファイル名
	 */
	public static String getFileName(String pathName) {
		if (pathName == null) {
			throw new NullPointerException();
		}

		try {
			String urlName = pathName;
			final String protcol = "file://";
			final char sep = '/';
			if (!(urlName.indexOf(protcol) == 0)) {
				if (urlName.charAt(0) == sep) {
					urlName = protcol + urlName;
				}
				else {
					urlName = protcol + "/" + pathName;
				}
			}
			File file = new File(urlName);
			if (file.isDirectory() && (pathName.length() > 0) && (pathName.lastIndexOf(sep) == pathName.length() - 1)) {
				if (pathName.charAt(pathName.length() - 1) == sep) {
					int spIdx = pathName.lastIndexOf(sep, pathName.length() - 2);
					if (spIdx != -1) {
						// For "/sdcard/music/", spIdx is 7, so substring(8, 13) gives "music".
						// With no earlier slash, as in "music/", the input is returned with its
						// slash.
						pathName = pathName.substring(spIdx + 1, pathName.length() - 1);
					}
				}
			}
			else {
				// Otherwise the name is the part after the last separator, as File.getName gives
				// it.
				pathName = file.getName();
			}
		}
		catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
		return pathName;
	}

	/**
	 * ファイル名としてふさわしいか判定
	 * @param fileName	ファイル名
	 * @return true - ファイル名としてふさわしい / false - ファイル名としてふさわしくない
	 */
	public static boolean isValidFileName(String fileName) {
		boolean result = false;
		int nameLength = fileName.length();
		// The empty string skips the loop and counts as valid, while a null name throws at
		// length().
		if (!(".".equals(fileName) || "..".equals(fileName))) {
			for(int i = 0; i < nameLength; ++i) {
				switch (fileName.charAt(i)) {
				case '"' :			// ダブルクオート
				case '/' :			// スラッシュ
				case '\\' :			// バックスラッシュ
				case ':' :			// コロン
				case '*' :			// アスタリスク
				case '?' :			// クエスチョンマーク
				case '<' :			// 小なり
				case '>' :			// 大なり
				case '|' :			// パイプ
					// The first forbidden character ends the check with false.
					return result;
				default :
					break;
				}
			}
			result = true;
		}
		return result;
	}
}
