/*
 * Appends one log entry, given as string arguments, to PushLogger's current log file. It holds the
 * logger's writeLock and then an exclusive lock on the file, so other processes writing the file
 * wait too.
 */
package com.sina.push.store;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * The task behind PushLogger.writeLogDeferred; it has the shape of LogWriteTask and writes one
 * entry under the same locks.
 */
final class DeferredLogTask implements Runnable {
	private final String[] logArgs;
	final PushLogger owner;

	DeferredLogTask(PushLogger logger, String[] param) {
		this.owner = logger;
		this.logArgs = param;
	}

	@Override
	public final void run() {
		// The monitor keeps this process's threads apart, since a second lock() on the same file
		// within one process throws rather than waits.
		synchronized (this.owner.writeLock) {
			FileLock fileLock = null;
			FileOutputStream fos = null;
			try {
				File file = this.owner.getLogFile();
				// With no log file, the entry is dropped without error.
				if (file != null) {
					fos = new FileOutputStream(file, true);
					FileChannel fileChannel = fos.getChannel();
					fileLock = fileChannel.lock();

					this.owner.writeEntry(file, this.logArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Failures are only printed, so a failed write loses just this entry.
				try {
					if (fileLock != null)
						fileLock.release();
					if (fos != null)
						fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
