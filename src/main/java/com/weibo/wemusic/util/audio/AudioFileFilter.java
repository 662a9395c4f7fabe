/*
 * Passes only entries whose name ends in an audio extension that AudioScanner recognizes, whatever
 * their type.
 */
package com.weibo.wemusic.util.audio;

import java.io.File;
import java.io.FileFilter;

final class AudioFileFilter implements FileFilter {

	@Override
	public final boolean accept(File pathname) {
		String fileName = pathname.getName();
		return AudioScanner.isAudioFileName(fileName);
	}
}
