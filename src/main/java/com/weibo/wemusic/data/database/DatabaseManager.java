/*
 * Serialises database access with one read-write lock: openWriteDatabase takes the write lock,
 * openReadDatabase takes a read lock, and each must be followed by exactly one closeDatabase on
 * the same thread. init must run first, because helper is null until then. The helper is closed
 * when a writer or the last reader releases.
 */
package com.weibo.wemusic.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.util.log.AppLogger;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class DatabaseManager {
	
	private static WeMusicDatabaseHelper helper;
	private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public static SQLiteDatabase openReadDatabase() {
		lock.readLock().lock();
		synchronized (DatabaseManager.class) {
			return helper.getReadableDatabase();
		}
	}
	
	/**
	 * 初始化数据库
	 */
	public static synchronized void init(Context context) {
		AppLogger.debug("DBService", "数据库初始化");
		helper = WeMusicDatabaseHelper.getInstance(context);
	}

	public static SQLiteDatabase openWriteDatabase() {
		lock.writeLock().lock();
		return helper.getWritableDatabase();
	}

	/**
	 * 释放读写锁；持有写锁或最后一个读锁时关闭数据库
	 */
	public static void closeDatabase() {
		if (lock.isWriteLocked()) {
			try {
				helper.close();
			} catch (Exception e) {
			}
			lock.writeLock().unlock();
		} else {
			synchronized (DatabaseManager.class) {
				// The count includes this caller's own hold, so 1 means the caller is the last
				// reader.
				if (lock.getReadLockCount() <= 1) {
					try {
						helper.close();
					} catch (Exception e) {
					}
				}
				lock.readLock().unlock();
			}
		}
	}
}
