/*
 * Runs one HTTP request in the background and reports the outcome as a TaskResult. request takes
 * the first RequestParams and reads its "url" and "httpmethod" entries. It adds client, version
 * and login fields for API URLs, then sends a form or multipart POST, or a GET. The body is parsed
 * into the result's content with the Parser given at construction, and onPostExecute forwards the
 * result only while the task is not cancelled. setPostParams must be called before the task runs,
 * since the POST path reads postParams while writing the body.
 */
package com.weibo.wemusic.async;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.PoolStats;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.WeiboPostParser;
import com.weibo.wemusic.util.UrlEncodeUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求任务，可以监听，并得到结果的回调。
 */
public final class RequestTask extends ListenableTask {

    /**
     * May be null, in which case the response is still read but the content stays null.
     */
    private Parser parser;

    /**
     * 待上传的bitmap
     */
    private Bitmap bitmap;
    /**
     * 上传文件的名字
     */
    private String fileName;

    private RequestParams requestParams;

    /**
     * 表单请求参数
     */
    private List<NameValuePair> postParams;
    
    /**
     * 请求结果
     */
    private Object result;

    /**
     * Used only for GET, where each pair is sent as a request header rather than in the query
     * string.
     */
    private List<NameValuePair> queryParams;

    /**
     * The raw "url" parameter, kept separate from the URL actually sent and reused when logging a
     * failure.
     */
    private String url;

    public RequestTask(Parser parser) {
        this.parser = parser;
    }

    /**
     * @param b
     *            待上传的bitmap
     * @param f
     *            上传文件的名字
     */
    public RequestTask(Parser parser, Bitmap b, String f) {
        this.parser = parser;
        bitmap = b;
        fileName = f;
    }

    public RequestTask(Parser parser, List<NameValuePair> params) {
        this.parser = parser;
        queryParams = params;
    }

    @Override
    protected final TaskResult doInBackground(RequestParams... params) {
        return request(params);
    }

    /**
     * 具体的任务执行方法
     */
    private TaskResult request(RequestParams... params) {

        // Starts with code -1, so every early return below reports failure.
        TaskResult taskResult = new TaskResult(this);

        if (params.length > 0) {
            requestParams = params[0];
        } else {
            return taskResult;
        }

        if (requestParams == null) {
            return taskResult;
        }

        // 1. url
        url = requestParams.getParam("url");
        if (TextUtils.isEmpty(url)) {
            return taskResult;
        }

        // 添加一些公用的请求参数
        StringBuffer sBuffer = new StringBuffer(url);
        // For URLs containing ApiUrls.baseUrl, one without "?" gets "?client=…" and one like
        // "…?page=2" gets "&client=…", which keeps the query string valid.
        if (url.contains(ApiUrls.baseUrl)) {
            if (url.contains("?")) {
                sBuffer.append("&");
            } else {
                sBuffer.append("?");
            }
            sBuffer.append("client=").append(MusicApplication.getPlatform());
            sBuffer.append("&version=").append(MusicApplication.getVersionName());

            // The token and user id go out only for a logged-in user.
            if (LoginManager.isLoggedIn()) {
                LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
                sBuffer.append("&accessToken=").append(loginInfo.getAccessToken());
                sBuffer.append("&userId=").append(loginInfo.getUID());
            }
        }
        String requestUrl = sBuffer.toString();

        // 日志中只记录原始url，不带accessToken
        AppLogger.info(RequestTask.class.getSimpleName(), "URL: " + url);
        HttpURLConnection conn = null;

        try {

            URL url2 = new URL(UrlEncodeUtil.urlEncodeNonLatin(requestUrl, "utf-8"));
            conn = HttpUtil.openConnection2(url2,MusicApplication.getInstance());
            String requestMethod = requestParams.getParam("httpmethod");
            // Only the exact value "POST" selects POST; any other or missing value falls through
            // to GET.
            if (!TextUtils.isEmpty(requestMethod) && "POST".equals(requestMethod)) {
                conn.setRequestMethod("POST");


                if (bitmap != null) {
                    // A bitmap makes the body multipart, named "uploadfile" when no file name was
                    // given.
                    fileName = (TextUtils.isEmpty(fileName) ? "uploadfile" : fileName);
                    HttpUtil.writeMultipartBody(conn, postParams, bitmap, fileName);
                } else {
                    HttpUtil.writeFormBody(conn, postParams);
                }
            } else {
                conn.setRequestMethod("GET");
                if (queryParams != null && queryParams.size() > 0) {
                    for (NameValuePair pair : queryParams) {
                        conn.setRequestProperty(pair.getName(), pair.getValue());
                    }
                }

                PoolStats.getInstance().reset();
            }

            int responseCode = conn.getResponseCode();
            // With a WeiboPostParser the body is parsed whatever the status code; other parsers
            // need 200 or 206.
            if (responseCode == 200 || responseCode == 206 || parser instanceof WeiboPostParser) {

                // Marked successful after the body is read and parsed, so a cancelled task or an
                // empty body still reports code 200 with null content.
                if (!isCancelled()) {
                    // At 400 and above the body is in the error stream; if that is null, the input
                    // stream is used.
                    InputStream inputStream = responseCode >= 400 ? conn.getErrorStream() : null;
                    if (inputStream == null) {
                        inputStream = conn.getInputStream();
                    }
                    String ResultContentString = HttpUtil.readStream(inputStream);
                    if (!TextUtils.isEmpty(ResultContentString) && parser != null) {
                        taskResult.setContent(parser.parse(ResultContentString));
                    }
                }
                taskResult.markSuccess();

                // PoolStats is cleared after a handled response and flushed after an unexpected
                // code or any exception.
                PoolStats.getInstance().clearStats();
            } else {
                PoolStats.getInstance().flush();
            }

        } catch (Exception e) {
            // Any exception leaves the code at -1, since markSuccess is reached only after the
            // response has been handled.
            AppLogger.error(RequestTask.class.getSimpleName(), "网络请求发生了异常:" + e.getMessage());
            AppLogger.error(RequestTask.class.getSimpleName(), "异常URL：" + url);
            e.printStackTrace();
            PoolStats.getInstance().flush();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return taskResult;
    }

    @Override
    protected final void onPostExecute(TaskResult result) {
        // A cancelled task reports nothing to listeners, even when its background work completed.
        if (!isCancelled()) {
            super.onPostExecute(result);
        }
    }

    public final void setPostParams(List<NameValuePair> list) {
        postParams = list;
    }

    public final void setResult(Object result) {
        this.result = result;
    }

    public final Parser getStatusSwitchMap() {
        return parser;
    }

    public final Object getResult() {
        return result;
    }

    /**
     * 调用onCancelled，不调用cancel
     */
    public final void cancelRequest() {
        onCancelled();
    }
}
