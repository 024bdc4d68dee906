/*
 * Reads a text asset line by line into one string, ending each line with the system line separator
 * and turning form feeds into spaces. If opening or reading fails, it prints the stack trace and
 * returns whatever text it gathered before the error, which is an empty string for a missing
 * asset.
 */
package jp.co.telvivio.android.ringtone.common.utility;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Assetsフォルダに保存されたテキストファイルを文字列に変換して返す
 *
 */
public final class AssetTextReader {
	public static String readAsset(Resources resources, String path) {
		StringBuilder sb = new StringBuilder();
		AssetManager manager = resources.getAssets();
		BufferedReader reader = null;
		InputStream is = null;
		try {
			is = manager.open(path);
			reader = new BufferedReader(new InputStreamReader(is));
			String lineSep = System.getProperty("line.separator");
			String text = null;
			while ((text = reader.readLine()) != null) {
				text = text.replace('\f', ' ');		// フォームフィードを半角スペースに
				sb.append(text);
				sb.append(lineSep);
			}
			// Drops the last character, so a one-line asset "ab" yields "ab" rather than "ab\n"
			// when the separator is "\n".
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
