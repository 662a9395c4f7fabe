/*
 * Sends song like, unlike and wifi auto-cache requests for the logged-in user. Each request method
 * builds a RequestTask with a parser, attaches the caller's listener, fills parameters from
 * LoginManager's current LoginInfo and MusicApplication, and executes it. The boolean result says
 * only whether a request was dispatched; the server's answer reaches the listener. Nothing is sent
 * when no uid is available, and like/unlike also send nothing for a null or empty song list. All
 * request methods are static, and the singleton holds no state.
 */
package com.weibo.wemusic.data.manager;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.RawStringParser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.SignUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 喜欢歌曲管理器
 * 
 */
public final class SongLikeManager {

    /**
     * 实例
     */
    private static SongLikeManager instance = new SongLikeManager();

    /**
     * 构造方法
     */
    private SongLikeManager() {

    }

    /**
     * 获取喜欢歌曲管理器实例
     * 
     * @return 喜欢歌曲管理器实例
     */
    public static SongLikeManager getInstance() {
        return instance;
    }

    /**
     * 喜欢歌曲
     * 
     * @param songs
     *            待处理的歌曲
     * @param listener
     *            回调处理
     * @return 请求的结果，true表示请求发出成功，false表示请求失败
     */
    public static boolean likeSongs(ArrayList<Song> songs, TaskFinishedListener listener) {
        // A null or empty list returns false before any task is created.
        if (songs != null && !songs.isEmpty()) {

            // Liking parses the reply with RawStringParser while unlikeSongs uses SimpleParser, so
            // the two listeners may receive differently parsed content.
            RawStringParser parser = new RawStringParser();
            RequestTask request = new RequestTask(parser);
            request.setListener(listener);

            // 构造歌曲id列表
            StringBuilder builder = new StringBuilder();
            int size = songs.size();
            // Joins source song ids with commas and no trailing separator: ids 11, 22, 33 become
            // "11,22,33", and a single song gives just its id.
            for (int i = 0; i < size; i++) {
                Song song = songs.get(i);
                builder.append(song.getSourceSongId());
                if (i < size - 1) {
                    builder.append(",");
                }
            }

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            // Without login info, or with an empty uid, the task built above is dropped without
            // being executed, and the method returns false.
            if (loginInfo != null) {
                String uid = loginInfo.getUID();
                if (!TextUtils.isEmpty(uid)) {
                    params.add(new BasicNameValuePair("userId", uid));
                    // The token is SignUtil.sign of the uid as a long; Long.parseLong throws
                    // NumberFormatException if the uid is not a decimal long, and that exception
                    // reaches the caller.
                    params.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(uid))));
                    params.add(new BasicNameValuePair("songIdList", builder.toString()));
                    // isLike is the string "true" here; unlikeSongs sends "false".
                    params.add(new BasicNameValuePair("isLike", "true"));
                    params.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
                    params.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
                    request.setPostParams(params);
                    RequestParams requestParams = new RequestParams();
                    // Liking posts to songLikeBatchOperateAlt, whereas unlikeSongs posts to
                    // songLikeBatchOperate.
                    requestParams.setParam("url", ApiUrls.songLikeBatchOperateAlt);
                    requestParams.setParam("httpmethod", "POST");

                    // The listener was attached before execution, so it receives the outcome of
                    // this request.
                    request.execute(requestParams);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取消喜欢歌曲
     * 
     * @param songs
     *            待处理的歌曲
     * @param listener
     *            回调处理
     * @return 请求的结果，true表示请求发出成功，false表示请求失败
     */
    public static boolean unlikeSongs(ArrayList<Song> songs, TaskFinishedListener listener) {
        // Same flow as likeSongs except for the parser, the isLike value and the endpoint; a null
        // or empty list returns false.
        if (songs != null && !songs.isEmpty()) {

            SimpleParser parser = new SimpleParser();
            RequestTask request = new RequestTask(parser);
            request.setListener(listener);

            // 构造歌曲id列表
            StringBuilder builder = new StringBuilder();
            int size = songs.size();
            for (int i = 0; i < size; i++) {
                Song song = songs.get(i);
                builder.append(song.getSourceSongId());
                if (i < size - 1) {
                    builder.append(",");
                }
            }

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            if (loginInfo != null) {
                String uid = loginInfo.getUID();
                if (!TextUtils.isEmpty(uid)) {
                    params.add(new BasicNameValuePair("userId", uid));
                    params.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(uid))));
                    params.add(new BasicNameValuePair("songIdList", builder.toString()));
                    params.add(new BasicNameValuePair("isLike", "false"));
                    params.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
                    params.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
                    request.setPostParams(params);
                    RequestParams requestParams = new RequestParams();
                    requestParams.setParam("url", ApiUrls.songLikeBatchOperate);
                    requestParams.setParam("httpmethod", "POST");

                    request.execute(requestParams);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求wifi缓存歌单
     * 
     * @param autoCached
     *            true表示自动缓存，false表示取消自动缓存
     * @param listener
     *            任务执行回调
     * @return 任务是否提交成功
     */
    public static boolean requestAutoCacheList(boolean autoCached, TaskFinishedListener listener) {
        // The parser and task are built before the login check and are discarded unused when no
        // uid is available.
        SimpleParser parser = new SimpleParser();
        RequestTask request = new RequestTask(parser);
        request.setListener(listener);

        LoginManager loginManager = LoginManager.getInstance();
        LoginInfo loginInfo = loginManager.getLoginInfo();
        if (loginInfo != null) {
            String uid = loginInfo.getUID();
            if (!TextUtils.isEmpty(uid)) {
                // Parameters travel in the query string of a GET request. Here id=0 and type=L are
                // fixed values, while TopicRequestManager.requestTopicCache sends the topic id and
                // type=T.
                StringBuilder url = new StringBuilder(ApiUrls.addCacheCategory);
                url.append("?");
                url.append("id=0").append("&");
                url.append("userId=").append(uid).append("&");
                url.append("type=L").append("&");
                // Appending the boolean writes the text "true" or "false".
                url.append("isAutoCached=").append(autoCached).append("&");
                url.append("version=").append(MusicApplication.getVersionName()).append("&");
                url.append("client=").append(MusicApplication.getPlatform());

                RequestParams params = new RequestParams();
                params.setParam("url", url.toString());
                params.setParam("httpmethod", "GET");

                request.execute(params);
                return true;
            }
        }

        return false;
    }
}
