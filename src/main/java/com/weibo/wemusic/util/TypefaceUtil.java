/*
 * Loads a downloaded font file as a Typeface, asks the server for the latest font info, and builds
 * the .ttf, .zip and .cache paths for a font name under the directory StorageUtils.getDir(28)
 * returns. requestTypeface hands the response to TypefaceTaskListener, which broadcasts it.
 */
package com.weibo.wemusic.util;

import android.content.Context;
import android.graphics.Typeface;

import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.model.TypeFaceInfo;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.download.StorageUtils;

public final class TypefaceUtil {
	public static Typeface loadTypeface(String typefaceName) {
		Typeface typeface = null;
		try {
			// Any failure, including a missing file or the empty path returned for a null name, is
			// printed and yields null.
			typeface = Typeface.createFromFile(getTypefaceFilePath(typefaceName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeface;
	}

	public static void requestTypeface(Context context) {
		GetRequestPool.getInstance().getOrCreate(ApiUrls.latestFont, new SimpleParser(TypeFaceInfo.class),
				new TypefaceTaskListener(context));
	}

	public static String getTypefaceFilePath(String typefaceName) {
		String url = null;
		if (typefaceName == null) {
			// A null name returns an empty string; the directory lookup still runs but its result
			// is discarded.
			StorageUtils.getDir(28);
			url = "";
		} else {
			// Example: name "song" gives "<dir>/song.ttf"; the zip and cache helpers below differ
			// only in the extension.
			url = StorageUtils.getDir(28) + "/" + typefaceName + ".ttf";
		}
		return url;
	}

	public static String getTypefaceZipPath(String typefaceName) {
		String url = null;
		if (typefaceName == null) {
			StorageUtils.getDir(28);
			url = "";
		} else {
			url = StorageUtils.getDir(28) + "/" + typefaceName + ".zip";
		}
		return url;
	}

	public static String getTypefaceCachePath(String typefaceName) {
		String url = null;
		if (typefaceName == null) {
			StorageUtils.getDir(28);
			url = "";
		} else {
			url = StorageUtils.getDir(28) + "/" + typefaceName + ".cache";
		}
		return url;
	}
}
