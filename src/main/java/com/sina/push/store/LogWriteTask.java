/*
 * Runnable that appends one log entry: it takes the owner's in-process write lock, resolves the
 * log file, holds an exclusive file lock on it while the owner writes the entry, then releases the
 * lock and closes the stream.
 */
package com.sina.push.store;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

final class LogWriteTask implements Runnable {
	private final String[] logArgs;
	final PushLogger owner;

	LogWriteTask(PushLogger logger, String[] param) {
		this.owner = logger;
		this.logArgs = param;
	}

	@Override
	public final void run() {
		synchronized (this.owner.writeLock) {
			FileLock fileLock = null;
			FileOutputStream fos = null;
			try {
				File file = this.owner.getLogFile();
				if (file != null) {
					fos = new FileOutputStream(file, true);
					FileChannel fileChannel = fos.getChannel();
					// lock() blocks until no other process holds a lock on this file, so writers
					// in other processes that also lock it take turns.
					fileLock = fileChannel.lock();

					this.owner.writeEntry(file, this.logArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileLock != null)
						fileLock.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
