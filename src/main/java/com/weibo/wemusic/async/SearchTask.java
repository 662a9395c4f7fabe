/*
 * Runs a keyword quick-search off the main thread and delivers the parsed completion list to a
 * Callback on the main thread. start wraps the task in a SearchCallable and a SearchFutureTask,
 * cancels the previous search and runs the new one on TaskExecutor. The static currentTask and
 * sequence are shared by all instances, so a newer search supersedes an older one. fetch fills the
 * task's SearchState, and ResultHandler passes that state to the listener. setKeyword must be
 * called before start, because fetch encodes the keyword into the URL.
 */
package com.weibo.wemusic.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.request.http.SafeHttpClient;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.SearchCompletionList;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public final class SearchTask {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread.
     */
    private static final class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            SearchState state = (SearchState) msg.obj;
            SearchTask task = state.task;
            if (task.listener != null) {
                task.listener.onResult(task.state);
            }
        }
    }

    Handler handler = new ResultHandler(Looper.getMainLooper());

    SearchState state;

    private Callback listener;

    private SimpleParser parser;

    private Callable callable;

    private String keyword;

    int taskId;

    static FutureTask currentTask;
    /**
     * Created by the first instance. Each constructor takes the next id, and SearchCallable writes
     * the running task's id back, so SearchFutureTask can recognise the newest started search.
     */
    static AtomicInteger sequence;

    public SearchTask() {
        if (sequence == null) {
            sequence = new AtomicInteger(0);
        }

        state = new SearchState();
        state.task = this;

        this.taskId = sequence.incrementAndGet();

        parser = new SimpleParser(SearchCompletionList.class);
    }

    final Object fetch() {
        try {
            HttpClient httpClient = SafeHttpClient.create();

            String url = String.format(ApiUrls.quickSearchWithSinger, URLEncoder.encode(keyword),
                            MusicApplication.getPlatform(), MusicApplication.getVersionName());

            HttpGet request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();

            // Only 200 and 206 bodies are parsed. Any other code or any exception leaves
            // completionList unset and status at -1, and the state is still returned.
            if (code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT) {
                String contentString = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (contentString != null && parser != null) {
                    Object content = parser.parse(contentString);
                    state.completionList = (SearchCompletionList) content;
                }
            }
        } catch (Exception e) {
            // ignored
        }

        return state;
    }

    public static void cancelCurrent() {
        if (currentTask != null && !currentTask.isDone() && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
    }

    public final void start() {
        callable = new SearchCallable(this);
        SearchTask.cancelCurrent();
        currentTask = new SearchFutureTask(this, callable);
        TaskExecutor.getInstance().execute(currentTask);
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
