package com.weibo.wemusic.download;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.util.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务：把一个 GET 请求的内容边下边写入本地文件，读者（如 StreamPlayer 的解码器）可以跟随文件增长读取。
 * <p/>
 * Every written chunk is flushed to the file and then reported through onTaskChanged on the main
 * thread. At the end the state callbacks get a TaskHolder with state 0 (complete) or -1 (failed).
 * A file that already holds part of the download is continued with a Range request; a server that
 * ignores the range makes it start over.
 */
public final class DownloadTask extends DownloadBase<RequestParams, Integer, Integer> {

    private static final int BUFFER_SIZE = 8192;

    private final String url;
    private final String path;

    /**
     * Total size in bytes, 0 while unknown; downloadedSize counts the bytes in the file.
     */
    private volatile long totalSize;
    private volatile long downloadedSize;
    /**
     * Set on the main thread once the state callbacks have run, or when the task is cancelled.
     */
    private volatile boolean finished;

    private final CopyOnWriteArrayList<TaskCallback> taskCallbacks = new CopyOnWriteArrayList<TaskCallback>();
    private final CopyOnWriteArrayList<TaskStateCallback> stateCallbacks = new CopyOnWriteArrayList<TaskStateCallback>();

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public final void addTaskCallback(TaskCallback callback) {
        if (callback != null && !taskCallbacks.contains(callback)) {
            taskCallbacks.add(callback);
        }
    }

    /**
     * Replaces every progress callback; null only removes them.
     */
    public final void setTaskCallback(TaskCallback callback) {
        taskCallbacks.clear();
        addTaskCallback(callback);
    }

    public final void removeTaskCallback(TaskCallback callback) {
        taskCallbacks.remove(callback);
    }

    public final void addStateCallback(TaskStateCallback callback) {
        if (callback != null && !stateCallbacks.contains(callback)) {
            stateCallbacks.add(callback);
        }
    }

    /**
     * Replaces every state callback; null only removes them.
     */
    public final void setStateCallback(TaskStateCallback callback) {
        stateCallbacks.clear();
        addStateCallback(callback);
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * 下载进度 0～100，总大小未知时为 0
     */
    public final int getProgress() {
        final long total = totalSize;
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(100, downloadedSize * 100 / total);
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Drops every callback and cancels the download; the file keeps what was written.
     */
    public final void release() {
        taskCallbacks.clear();
        stateCallbacks.clear();
        cancel();
    }

    @Override
    protected final Integer doInBackground() {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            final File file = new File(path);
            final File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            final long existing = file.isFile() ? file.length() : 0L;

            conn = HttpUtil.openConnection2(new URL(url), MusicApplication.getInstance());
            conn.setRequestMethod("GET");
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            final int code = conn.getResponseCode();
            final long length = conn.getContentLength();
            boolean append;
            if (code == HttpURLConnection.HTTP_PARTIAL && existing > 0) {
                append = true;
                downloadedSize = existing;
                totalSize = length >= 0 ? existing + length : 0L;
            } else if (code == HttpURLConnection.HTTP_OK) {
                append = false;
                downloadedSize = 0L;
                totalSize = length >= 0 ? length : 0L;
            } else {
                AppLogger.error("DownloadTask", "下载失败 code:" + code + " " + url);
                if (code == 416) {
                    final String range = conn.getHeaderField("Content-Range");
                    final int slash = range != null ? range.lastIndexOf('/') : -1;
                    if (slash >= 0 && range.substring(slash + 1).trim().equals(String.valueOf(existing))) {
                        // The file already holds the whole resource.
                        downloadedSize = existing;
                        totalSize = existing;
                        return 0;
                    }
                    // The file is longer than the resource, so it is no part of it.
                    file.delete();
                }
                return -1;
            }

            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while (!isCancelled() && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Flushed before the size grows, so a reader never sees bytes that are not there.
                out.flush();
                downloadedSize += read;
                publishProgress(getProgress());
            }
            if (isCancelled()) {
                return -1;
            }
            if (totalSize <= 0) {
                totalSize = downloadedSize;
            }
            return downloadedSize == totalSize && totalSize > 0 ? 0 : -1;
        } catch (IOException e) {
            AppLogger.error("DownloadTask", "下载出错:" + url + " " + e);
            return -1;
        } catch (RuntimeException e) {
            AppLogger.error("DownloadTask", "下载出错:" + url + " " + e);
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        for (TaskCallback callback : taskCallbacks) {
            callback.onTaskChanged(this);
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        final TaskHolder holder = new TaskHolder(this);
        holder.setState(result != null && result == 0 ? 0 : -1);
        for (TaskStateCallback callback : stateCallbacks) {
            callback.onStateChanged(holder);
        }
        // Set after the callbacks, so a reader that sees the task finished also sees their effect.
        finished = true;
    }

    @Override
    protected final void onCancelled() {
        finished = true;
    }
}
