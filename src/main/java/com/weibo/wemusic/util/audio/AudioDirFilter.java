/*
 * Accepts an entry only when its name ends in one of AudioScanner's audio extensions, directories
 * included.
 */
package com.weibo.wemusic.util.audio;

import java.io.File;
import java.io.FileFilter;

final class AudioDirFilter implements FileFilter {

	@Override
	public final boolean accept(File pathname) {
		String fileName = pathname.getName();
		return AudioScanner.isAudioFileName(fileName);
	}

}
