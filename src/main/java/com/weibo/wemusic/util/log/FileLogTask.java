/*
 * Task that appends one line (a timestamp from AppLogger.DATE_FORMAT, two spaces, the message and
 * CRLF) to a log file opened in append mode; AppLogger runs it in the background or calls
 * doInBackground directly.
 */
package com.weibo.wemusic.util.log;

import com.weibo.wemusic.async.ListenableTask;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.TaskResult;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

final class FileLogTask extends ListenableTask {

	private final File logFile;

	private final String message;

	FileLogTask(File lFile, String msg) {
		logFile = lFile;
		message = msg;
	}

	/**
	 * Always returns null; I/O errors are logged at warn level.
	 */
	@Override
	protected final TaskResult doInBackground(RequestParams... params) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(logFile, true);
			writer.append(AppLogger.DATE_FORMAT.format(new Date()) + "  " + message + "\r\n");
			writer.flush();
		} catch (IOException e) {
			AppLogger.warn(e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				AppLogger.warn(AppLogger.TAG, "write file log fail", e);
			}
		}
		return null;
	}

}
