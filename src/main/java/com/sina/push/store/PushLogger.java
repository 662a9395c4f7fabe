/*
 * Singleton that turns log calls into comma-separated JSON records and appends them to a per-user
 * text file on external storage. writeLog and logError hand a LogWriteTask to TaskExecutor. That
 * task calls getLogFile, which returns null unless logging is enabled, storage is available and
 * the user identity is complete, and then writeEntry, which formats the record through
 * buildLogEntry. writeLock is shared with the task, so entries from one process are written one at
 * a time.
 */
package com.sina.push.store;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.push.net.util.NetworkUtil;
import com.weibo.wemusic.data.manager.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * push日志管理类
 * */
public final class PushLogger {
	/**
	 * Package-visible so LogWriteTask can synchronize on it around getLogFile and writeEntry.
	 */
	Object writeLock = new Object();
	/**
	 * 上下文
	 * */
	private Context context;
	/**
	 * push 首选项管理类
	 * */
	private PushPreferences prefs;
	/**
	 * push日志管理类实例
	 * */
	private static PushLogger instance;

	private PushLogger(Context context) {
		this.context = context;
		this.prefs = PushPreferences.getInstance(this.context);
	}

	/**
	 * 获取push 日志实例
	 * @param context 上下文 
	 * @return PushLogger push日志实例
	 * */
	public static synchronized PushLogger getInstance(Context context) {
		// The first context passed is kept for the life of the process, and later contexts are
		// ignored.
		if (instance == null) {
			instance = new PushLogger(context);
		}
		return instance;
	}

	/**
	 * 获取日志文件
	 * @return File 日志文件
	 * */
	File getLogFile() {
		File logFile = null;
		try {

			if ((prefs.isLoggable()) && (PushUtils.isExternalStorageAvailable())) {
				String logFileDir = null;
				if (prefs.getUid() > 0) {
					// The folder name comes from the encoded uid, so each user gets a separate log
					// folder; a uid of 0 or less leaves logFileDir null, and the method returns
					// null below.
					logFileDir = "/sina/weibo/.log/" + PushIdEncoder.encode(String.valueOf(prefs.getUid())) + "/";
				}
				File logFilePath = null;
				if (logFileDir != null) {
					logFilePath = new File(Environment.getExternalStorageDirectory().toString() + logFileDir);
				}
				if (logFilePath == null) {
					Logger.info("Parameter missing, can't write log!");
					return null;
				}
				if (!logFilePath.exists()) {
					boolean result = logFilePath.mkdirs();
					Logger.info("logDir 不存在 ，新建 result =  " + result);
				}
				// Writing stops once the size reported for the directory passes 3145728 bytes (3 ×
				// 1024 × 1024).
				if (PushUtils.getFileSize(logFilePath) > 3145728L) {
					Logger.info("logFile overload!");
					return null;
				}
				// Records carry the token, so nothing is written until app id, token and uid are
				// all set.
				if ((prefs.getAppId() == null) || (TextUtils.isEmpty(prefs.getToken())) || (prefs.getUid() == 0L)) {
					Logger.info("Parameter missing, can't write log!");
					return null;
				}
				logFile = new File(logFilePath, "mps_push_log.txt");
				Logger.debug("Prepare logFile: " + logFile.getAbsolutePath() + File.separator + logFile.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logFile;
	}

	/**
	 * 写日志文件
	 * @param file 日志文件
	 * @param param 入参
	 * */
	void writeEntry(File file, String[] param) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, true);
			// A comma goes before every record except the first, so the file holds a
			// comma-separated sequence of JSON objects.
			if (file.length() > 0L) {
				fos.write(",".getBytes());
			}
			fos.write(buildLogEntry(param).getBytes("UTF-8"));
			fos.flush();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException closeException) {
				}
		}
	}

	/**
	 * 构建日志
	 * @param param 日志入参
	 * @return String 日志信息
	 * */
	final String buildLogEntry(String... param) {
		if ((param == null) || (param.length == 0)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();

		String opType = "";
		String token = prefs.getToken();

		StringBuffer data = new StringBuffer();
		if ((param != null) && (param.length > 0)) {
			int length = param.length;
			// The first element is the operation type and the rest are joined with commas; e.g.
			// {"9", "msg", "WIFI"} gives opType 9 and data "msg,WIFI", while a one-element array
			// leaves data empty.
			for (int j = 0; j < length; j++) {
				if (j == 0) {
					opType = param[0];
				} else if (j == length - 1) {
					data.append(param[(length - 1)]);
				} else {
					data.append(param[j]).append(",");
				}
			}
		}
		String timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		// Only the data part is escaped; the result looks like
		// {"mpskey":"9|token|msg,WIFI|<time>|260"}.
		sb.append("{\"mpskey\":\"").append(opType).append("|").append(token).append("|").append(escapeJson(data.toString()))
				.append("|").append(timeString).append("|260\"}");
		Logger.debug("writeLog: " + sb.toString());
		return sb.toString();
	}

	private static String escapeJson(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * 日志错误信息
	 * @param e 错误信息
	 * @param ext 额外信息
	 * */
	public final void logError(IOException e, String ext) {
		// Nothing is logged while the network state is UNKNOW or no context is held; the record
		// has type 9 followed by the message, state name, app info and ext.
		if ((NetworkUtil.currentState != NetworkUtil.ChannelState.UNKNOW) && (this.context != null))
			writeLog(new String[] { String.valueOf(9), e.getMessage(), NetworkUtil.currentState.name(),
					PushUtils.getAppInfo(this.context), ext });
	}

	/**
	 * 写入日志
	 * @param param
	 * */
	public final void writeLog(String... param) {
		TaskExecutor.getInstance().execute(new LogWriteTask(this, param));
	}

	/**
	 * 提交日志任务
	 * @param param 日志入参
	 * */
	public final void writeLogDeferred(String... param) {
		TaskExecutor.getInstance().execute(new DeferredLogTask(this, param));
	}
}
