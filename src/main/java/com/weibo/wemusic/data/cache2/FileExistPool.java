/*
 * Answers whether a file exists in one watched directory from an in-memory map, without touching
 * the disk. start stores the absolute path of every regular file directly inside the root
 * directory, then keeps the map current through a FileObserver: CREATE and MOVED_TO add a key,
 * DELETE and MOVED_FROM remove it. Observer keys are built as rootDir + "/" + name. They match the
 * paths from the initial listing only when rootDir is absolute and has no trailing slash. stop
 * ends watching and empties the map.
 */
package com.weibo.wemusic.data.cache2;

import android.os.FileObserver;
import android.text.TextUtils;

import com.weibo.wemusic.util.log.AppLogger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 判断文件是否存在
 */
public final class FileExistPool {

	private static final FileExistPool INSTANCE = new FileExistPool();
	private FileObserver observer;
	/**
	 * Values are only ever true. A missing key means the file is not known to exist.
	 */
	private Map<String, Boolean> existingFiles;
	private String rootDir;

	public static FileExistPool getInstance() {
		return INSTANCE;
	}

	private FileExistPool() {
		existingFiles = new ConcurrentHashMap<String, Boolean>(32);
	}

	/**
	 * An empty path returns false, and so does any path not in the map, including every path
	 * before start or after stop.
	 */
	public final boolean exists(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		} else {
			Boolean existB = existingFiles.get(filePath);
			if (existB != null) {
				return existB;
			} else {
				return false;
			}
		}
	}

	public final void stop() {
		if (observer != null) {
			observer.stopWatching();
		}
		observer = null;
		existingFiles.clear();
	}

	public final void start(String rootDirPath) {
		rootDir = rootDirPath;
		// An observer is built only when none exists. stop clears the field, so a start after stop
		// watches the new root.
		if (observer == null) {
			observer = new FileExistObserver(rootDirPath);
		}
		observer.startWatching();
		AppLogger.info("FileExistPool", "startWatching:" + rootDirPath);
		// listFiles is not recursive, and it returns null when the path is not a readable
		// directory, leaving the map unchanged. Subdirectories are skipped by the isFile check.
		File[] fileList = new File(rootDirPath).listFiles();
		if (fileList != null) {
			for (File file : fileList) {
				if (file.isFile()) {
					existingFiles.put(file.getAbsolutePath(), true);
				}
			}
		}
		AppLogger.info("FileExistPool", "FileExistPool池大小:"
				+ existingFiles.size());
	}

	final class FileExistObserver extends FileObserver {

		public FileExistObserver(String path) {
			// Only creation, deletion and move events are delivered; modifications and attribute
			// changes are ignored.
			super(path, FileObserver.DELETE | FileObserver.MOVED_FROM
					| FileObserver.MOVED_TO | FileObserver.CREATE);
		}

		@Override
		public final void onEvent(int event, String path) {
			// path is the name relative to the watched directory. Events without a name are
			// ignored.
			if (TextUtils.isEmpty(path)) {
				return;
			}
			// Masking with ALL_EVENTS strips flag bits outside the event-type range, so the switch
			// compares only the plain event type.
			int realEvent = event & FileObserver.ALL_EVENTS;
			switch (realEvent) {
			// Event type: file or directory was created
			case FileObserver.CREATE:
				AppLogger.error("FileExistPool", "event: 文件或目录被创建, path: "
						+ rootDir + "/" + path);
				existingFiles.put(rootDir + "/" + path, true);
				AppLogger.info("FileExistPool", "FileExistPool池大小:"
						+ existingFiles.size());
				break;
			// Event type: file or directory was deleted
			case FileObserver.DELETE:
				AppLogger.error("FileExistPool", "event: 文件或目录被删除, path: "
						+ rootDir + "/" + path);
				existingFiles.remove(rootDir + "/" + path);
				AppLogger.info("FileExistPool", "FileExistPool池大小:"
						+ existingFiles.size());
				break;
			// Event type: file or directory was moved out
			case FileObserver.MOVED_FROM:
				AppLogger.error("FileExistPool", "event: 文件或目录被移除, path: "
						+ rootDir + "/" + path);
				existingFiles.remove(rootDir + "/" + path);
				AppLogger.info("FileExistPool", "FileExistPool池大小:"
						+ existingFiles.size());
				break;
			// Event type: file or directory was moved in
			case FileObserver.MOVED_TO:
				AppLogger.error("FileExistPool", "event: 文件或目录被移入, path: "
						+ rootDir + "/" + path);
				existingFiles.put(rootDir + "/" + path, true);
				AppLogger.info("FileExistPool", "FileExistPool池大小:"
						+ existingFiles.size());
				break;
			default:
				break;
			}
		}

	}
}
