/*
 * Models one track, which is either local (non-empty songPath) or online (identified by
 * source_song_id), and derives its identity, cache key and on-disk cache file names from those
 * fields. Buffered ".tmp" and ".listen" files are moved into the cache location by renaming them
 * to getSavePath(). A detail refresh runs in three steps: refresh() queues listeners, sets
 * isRequestingDetail and hands this object to SongLoader as the SongCallback. onSongCallback()
 * then clears the flag and drains the queue. update() merges another Song's fields into this one,
 * while copyOnlineDetail() overwrites them outright. Display names are decoded from HTML lazily
 * and cached in showName/showSingerName; setters and merges reset these caches.
 */
package com.weibo.wemusic.data.model;

import android.text.Html;
import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.cache2.FileExistPool;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.LoadListener;
import com.weibo.wemusic.data.list.WeiboListLoader;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.lyric.Lyric;
import com.weibo.wemusic.lyric.LyricFileStore;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.player.SongCallback;
import com.weibo.wemusic.player.SongLoader;
import com.weibo.wemusic.util.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transient fields are skipped by Java serialization and keep their default after deserialization,
 * so a deserialized Song has mListeners == null; refresh(), refreshBuyStatus() and
 * onSongCallback() check for null and then skip queueing or notifying listeners.
 */
public class Song implements SongCallback, Serializable {

    /**
     * Changing this value makes previously serialized Song objects unreadable by Java
     * deserialization.
     */
    private static final long serialVersionUID = 4431588133930765052L;

    public static final String CHANGE_UP = "up";
    public static final String CHANGE_DOWN = "down";
    public static final String DEFAULT_NAME = "未知歌曲";
    public static final String DEFAULT_SINGER_NAME = "未知艺人";
    public static final String DEFAULT_SOURCE = "微博";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final long DEFAULT_SONG_SIZE = 5 * 1024 * 1024;

    private boolean canStayInPool;
    /**
     * True from the moment refresh() hands off a detail request until an online or local task
     * calls onSongCallback; while true, further refresh() calls only queue their listener and
     * start no second request.
     */
    private transient boolean isRequestingDetail;

    /**
     * For the four ids, 0 means unset: update() copies an id only when the other song's value is
     * nonzero, and equals/hashCode use source_song_id only when it is positive.
     */
    private long song_id = 0;
    private long singer_id = 0;
    private long album_id = 0;
    private long source_song_id = 0;

    private String changeType;
    private String backgroundImgUrl;
    private String album_name;
    private String desc;
    private String h5url;
    private String image_url;
    private String imagePath;
    private String lyric;
    private String mid_image_url;
    private String name;
    private String origin_source;
    private String origin_source_scheme;
    private String popularScoreStr;
    private String dayPopularScoreStr;
    private String weekPopularScoreStr;
    private String dayChangeType;
    private String weekChangeType;
    private String pub_date;
    private String podcastIntro;
    /**
     * Caches of the HTML-decoded name and singer_name; null means "decode again on next read",
     * which is why every writer of name or singer_name resets the matching cache.
     */
    private String showName;
    private String showSingerName;
    private String action_time;
    private String singer_name;
    private String play_url;
    private String singer_photo;
    /**
     * A non-empty value makes this a local song for isLocalSong(), getKey() and refresh(); an
     * empty or null value makes it an online song.
     */
    private String songPath;
    private String source;
    /**
     * Compared case-insensitively by isOnline/isOffline/isUnknownLineStatus; a null status makes
     * all three return false.
     */
    private String status = STATUS_UNKNOWN;
    private String thumb_image_url;
    /**
     * getType() reports "N" while this is empty, but getSavePath() reads the raw field, so an
     * empty type is treated as non-podcast there too.
     */
    private String type; // N or P
    private String back_intro;
    private String back_short_intro;
    private String back_cover;


    /**
     * update() only raises this count, never lowers it.
     */
    private int localListenTimes = 0;
    private long songSize;
    private long playCount;
    private long likeCount;
    private int ranking;
    private int play_time;
    private boolean is_collected;
    private boolean is_sell;
    private boolean is_buy;
    private String podAuthorId;
    private String release_date;
    private PodcastAuthor pod_user;

    private ArrayList<Singer> singer_list;


    /**
     * Identity rule: if either song has a positive source_song_id, the ids decide alone, so an
     * online song never equals a song with id 0. Otherwise this song's songPath must be non-empty
     * and equal to the other's. Two songs with id 0 and no path are equal only when they are the
     * same object. The exact class must match, so subclass instances never compare equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (this == object) {
            equal = true;
        } else if (object != null) {
            Class objectClass = object.getClass();
            if (Song.class == objectClass) {
                Song song = (Song)object;
                if (source_song_id > 0 || song.source_song_id > 0) {
                    equal = source_song_id == song.source_song_id;
                } else {
                    if (!TextUtils.isEmpty(songPath)) {
                        equal = songPath.equals(song.songPath);
                    }
                }
            }
        }
        return equal;
    }

    /**
     * Mirrors equals: a positive id folds its 64 bits into an int, e.g. id 5 gives 31 + 5 = 36.
     * Otherwise the songPath hash is used, and songs with neither an id nor a path all hash to 1.
     * Changing source_song_id or songPath while the song is in a hash collection strands it under
     * its old hash.
     */
    @Override
    public int hashCode() {
        int result = 1;
        if (source_song_id > 0) {
            result = 31 + (int) (source_song_id ^ (source_song_id >>> 32));
        } else if (!TextUtils.isEmpty(songPath)) {
            result = songPath.hashCode();
        }
        return result;
    }

    public String getActionTime() {
        return action_time;
    }

    public long getAlbumId() {
        return album_id;
    }

    public String getAlbumName() {
        return album_name == null ? "" : album_name;
    }

    public String getBackShortIntro() {
        return back_short_intro;
    }

    public String getBack_cover(){
        return back_cover;
    }

    public String getBack_intro(){
        return back_intro;
    }

    public String getBackgroundImgUrl(){
        return backgroundImgUrl;
    }

    /**
     * Builds storage dir 19 + "/" + getSaveName() + ".listen", e.g. ".../Hi_42.listen" for name
     * "Hi" and id 42 when toSafeFileName leaves "Hi" unchanged; a null dir becomes the text "null"
     * through String.valueOf.
     */
    public String getCacheListenPath() {
        StringBuilder builder = new StringBuilder(String.valueOf(StorageUtils.getDir(19)));
        builder.append("/").append(getSaveName()).append(SUFFIX_LISTEN);
        return builder.toString();
    }

    // 临时缓冲文件的路径
    public String getCacheTmpPath() {
        StringBuilder builder = new StringBuilder(String.valueOf(StorageUtils.getDir(21)));
        builder.append("/").append(getSaveName()).append(SUFFIX_TMP);
        return builder.toString();
    }

    public String getChangeType() {
        return changeType;
    }

    public String getDayChangeType() {
        return dayChangeType;
    }

    public String getDayPopularScoreStr() {
        return dayPopularScoreStr;
    }

    public String getDesc() {
        return desc;
    }

    public String getH5Url(){
        return h5url;
    }

    public long getId() {
        return song_id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return image_url;
    }

    /** 本地歌曲和线上歌曲的key形式不一样，本地就是用路径，线上就是用id */
    public String getKey() {
        String key;
        if (isLocalSong()) {
            key = songPath;
        } else {
            key = String.valueOf(source_song_id);
        }
        return key;
    }

    /**
     * The check runs on the HTML-decoded name, so a null/empty raw name or the literal "<unknow>"
     * both fall back to DEFAULT_NAME.
     */
    public String getLegalName() {
        String name = getName();
        if (TextUtils.isEmpty(name) || name.equals("<unknow>")) {
            name = DEFAULT_NAME;
        }
        return name;
    }

    public String getLegalSingerName() {
        String singer = getSingerName();
        if (TextUtils.isEmpty(singer) || singer.equals("<unknow>")) {
            singer = DEFAULT_SINGER_NAME;
        }
        return singer;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public int getLocalListenTimes() {
        return localListenTimes;
    }

    /**
     * Cleared by copyOnlineDetail and copyLocalDetail whenever they replace the lyric text, so it
     * never keeps describing the old text; update() replaces it only with a non-null value.
     */
    private Lyric lyricR;

    public Lyric getLyricR(){
        return lyricR;
    }

    public String getMidImageUrl() {
        return mid_image_url;
    }

    /**
     * Decodes entities and tags once through Html.fromHtml and caches the result, e.g. "Tom &amp;
     * Jerry" becomes "Tom & Jerry"; returns null when the raw name is empty, even if a cached
     * value exists.
     */
    public String getName() {
        String showName = null;
        if (!TextUtils.isEmpty(name)) {
            if (this.showName == null) {
                this.showName = Html.fromHtml(name).toString();
            }
            showName = this.showName;
        }
        return showName;
    }

    /**
     * Transient, created lazily by getOrInitPlayerWeiboHolder() or requestWeiboList(), and shared
     * by reference when update() copies it from another song.
     */
    private transient WeiboListLoader mPlayerWeiboHolder;
    /**
     * Built once per Song: if the player's current playlist is an album list whose list id is
     * non-empty and all digits, the loader also gets that id as the album id; otherwise it gets
     * only source_song_id. Later playlist changes do not rebuild an existing loader.
     */
    public WeiboListLoader getOrInitPlayerWeiboHolder() {
        if(null == mPlayerWeiboHolder){
            AbstractSongList songlist = MusicApplication.getPlayer().getCurrentPlaylist();
            String albumId = null;
            if(songlist != null){
                String listId = songlist.getListId();
                if(songlist.isAlbumList() && !TextUtils.isEmpty(listId) && TextUtils.isDigitsOnly(listId)){
                    albumId = listId;
                }
            }
            if(!TextUtils.isEmpty(albumId)){
                mPlayerWeiboHolder = new WeiboListLoader(source_song_id, albumId);
            }else{
                mPlayerWeiboHolder = new WeiboListLoader(source_song_id);
            }
        }
        return mPlayerWeiboHolder;

    }

    public String getOriginSource() {
        return origin_source;
    }

    public String getOriginSourceScheme() {
        return origin_source_scheme;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getPlayTime() {
        return play_time;
    }

    public String getPlayUrl() {

        String url = play_url;

        if (LoginManager.isLoggedIn()) {
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();

            StringBuilder urlBuffer = new StringBuilder(String.valueOf(url));
            urlBuffer.append("&");
            urlBuffer.append("uid");
            urlBuffer.append("=");
            urlBuffer.append(loginInfo.getUID());
            urlBuffer.append("&");
            urlBuffer.append("access_token");
            urlBuffer.append("=");
            urlBuffer.append(loginInfo.getAccessToken());
            url = urlBuffer.toString();
        }
        return url;
    }

    public String getPodAuthorId() {
        return podAuthorId;
    }

    public PodcastAuthor getPodcastAuthorIfExist() {
        return pod_user;
    }

    public String getPodcastIntro() {
        return podcastIntro;
    }

    /**
     * Stores "" in place of null, so later reads return the same empty string and update() will
     * not copy it to another song, since it skips empty strings.
     */
    public String getPopularScore() {
        if (popularScoreStr == null) {
            popularScoreStr = "";
        }
        return popularScoreStr;
    }

    public String getPubDate() {
        return pub_date;
    }

    public int getRanking() {
        return ranking;
    }

    public String getRelease_date() {
        return release_date;
    }

    /**
     * Concatenates the file-safe raw (undecoded) name, "_", the source id, then "_is_sell" if sold
     * and "_is_buy" if bought, e.g. "Hi", 42, sold and bought gives "Hi_42_is_sell_is_buy". Any
     * change to these fields moves every derived cache path.
     */
    public String getSaveName() {
        StringBuilder name = new StringBuilder();
        name.append(AppUtils.toSafeFileName(this.name));
        name.append("_").append(source_song_id);

        if (isSell()) {
            name.append(IS_SELL);
        }

        if (isBuy()) {
            name.append(IS_BUY);
        }
        return name.toString();
    }

    /**
     * Prefers a bought copy: when the save name lacks "_is_buy", the "_is_buy" variant in storage
     * dir 20 is probed first (".mp3" for type "P", ".cache" otherwise) and returned if
     * FileExistPool knows it. For example, id 42 not marked bought, with "Hi_42_is_buy.cache"
     * present, returns that file; otherwise ".../Hi_42.cache" is returned whether it exists or
     * not.
     */
    public String getSavePath() {
        String name = getSaveName();

        String path;
        if (!name.contains(IS_BUY)) {
            if (POD_TYPE.equals(type)) {
                StringBuilder pathName = new StringBuilder(String.valueOf(StorageUtils.getDir(20)));
                pathName.append("/").append(name).append(IS_BUY).append(SUFFIX_MP3);
                path = pathName.toString();
            } else {
                StringBuilder pathName = new StringBuilder(String.valueOf(StorageUtils.getDir(20)));
                pathName.append("/").append(name).append(IS_BUY).append(SUFFIX_CACHE);
                path = pathName.toString();
            }
            if (FileExistPool.getInstance().exists(path)) {
                return path;
            }
        }

        if (POD_TYPE.equals(type)) {
            StringBuilder pathName = new StringBuilder(String.valueOf(StorageUtils.getDir(20)));
            pathName.append("/").append(name).append(SUFFIX_MP3);
            path = pathName.toString();
        } else {
            StringBuilder pathName = new StringBuilder(String.valueOf(StorageUtils.getDir(20)));
            pathName.append("/").append(name).append(SUFFIX_CACHE);
            path = pathName.toString();
        }

        return path;
    }

    /**
     * Has a side effect: with exactly one entry in singer_list, that singer's id overwrites the
     * stored singer_id; with zero or several entries the last stored value, for instance one set
     * by setSingerId, is returned.
     */
    public long getSingerId() {
        if (singer_list != null && singer_list.size() == 1) {
            singer_id = singer_list.get(0).getSingerId();
        }
        return singer_id;
    }

    public ArrayList<Singer> getSingerList(){
        return singer_list;
    }

    /**
     * Same lazy HTML decode and cache as getName(), backed by showSingerName.
     */
    public String getSingerName() {
        String showSingerName = null;
        if (!TextUtils.isEmpty(singer_name)) {
            if (this.showSingerName == null) {
                this.showSingerName = Html.fromHtml(singer_name).toString();
            }
            showSingerName = this.showSingerName;
        }
        return showSingerName;
    }

    public String getSingerPhoto() {
        return singer_photo;
    }

    public String getSongPath() {
        return songPath;
    }

    public long getSongSize() {
        return songSize;
    }

    public String getSource() {
        return TextUtils.isEmpty(source) ? DEFAULT_SOURCE : source;
    }

    public long getSourceSongId() {
        return source_song_id;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbImageUrl() {
        return thumb_image_url;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "N" : type;
    }

    public String getWeekChangeType() {
        return weekChangeType;
    }

    public String getWeekPopularScoreStr() {
        return weekPopularScoreStr;
    }

    /**
     * Goes through getSavePath(), so an existing bought variant counts as cached even when this
     * song is not marked bought.
     */
    public boolean haveCache() {
        String path = getSavePath();
        return FileExistPool.getInstance().exists(path);
    }

    /** 判断songPath对应的本地文件是否存在 */
    public boolean haveLocalFile() {
        return StorageUtils.exists2(songPath);
    }

    public boolean haveLocalImageFile() {
        return StorageUtils.exists2(imagePath);
    }

    /**
     * True if lyric text is held in memory or a lyric file exists at the path LyricFileStore
     * derives for this song; the file is not read here.
     */
    public boolean haveLyric() {
        return !TextUtils.isEmpty(lyric) || StorageUtils.exists2(LyricFileStore.getLyricPath(this));
    }

    public boolean isBuy() {
        return is_buy;
    }

    public boolean isCanStayInPool(){
        return canStayInPool;
    }

    public boolean isCollected() {
        return is_collected;
    }

    /**
     * isLocalSong and isOnlineSong are exact complements, both decided only by whether songPath is
     * empty.
     */
    public boolean isLocalSong() {
        return !TextUtils.isEmpty(songPath);
    }

    public boolean isOffline() {
        return STATUS_OFFLINE.equalsIgnoreCase(status);
    }

    public boolean isOnline() {
        return STATUS_ONLINE.equalsIgnoreCase(status);
    }

    public boolean isOnlineSong() {
        return TextUtils.isEmpty(songPath);
    }

    public boolean isPodCast() {
        return POD_TYPE.equals(getType());
    }

    // 歌曲详情是否正在刷新中
    public boolean isRefreshing() {
        return isRequestingDetail;
    }

    public boolean isSell() {
        return is_sell;
    }

    public boolean isUnknownLineStatus() {
        return STATUS_UNKNOWN.equalsIgnoreCase(status);
    }

    /**
     * An online song counts as playable only when it also has a non-empty raw play_url.
     */
    public boolean isValidOnlineSong() {
        return isOnlineSong() && !TextUtils.isEmpty(play_url);
    }

    /**
     * Depends solely on network availability, not on any state of this song.
     */
    public boolean needRefresh() {
        return HttpUtil.isNetworkAvailable();
    }

    // 需要更新下此在线歌曲的购买状态？
    public boolean needRefreshBuyStatus() {
        // True only for an online song while logged in with a network, and only when the resolved
        // save path is not a bought variant, i.e. no "_is_buy" file was found and the song is not
        // marked bought.
        boolean need = false;
        if (isOnlineSong() && LoginManager.isLoggedIn() && HttpUtil.isNetworkAvailable()) {
            String savePath = getSavePath();
            if (savePath != null && !savePath.contains("_is_buy")) {
                need = true;
            }
        }
        return need;
    }

    // 是否能获取听微博内容？
    public boolean needRequestWeiboList() {
        return isOnlineSong() && HttpUtil.isNetworkAvailable();
    }

    /**
     * Only online or local detail tasks end a refresh. Each queued listener is removed from the
     * front before it is called, so it is notified once. The loop repeats until the queue is
     * empty, so listeners added during a callback are also drained. Any other task type leaves the
     * flag and the queue untouched.
     */
    @Override
    public void onSongCallback(SongLoader.SongTask task, Song song, boolean success) {
        if (task instanceof SongLoader.OnlineSongTask || task instanceof SongLoader.LocalSongTask) {
            isRequestingDetail = false;
            while (mListeners !=null && !mListeners.isEmpty()) {
                ISongRefreshListener listener = mListeners.remove(0);
                listener.onSongRefresh(task, success);
            }
        }

    }

    /**
     * Loads from LyricFileStore only when no text is held; if that load also yields empty text,
     * the next call tries the file again.
     */
    public String readLyric() {
        if (TextUtils.isEmpty(lyric)) {
            lyric = LyricFileStore.loadLyric(this);
        }
        return lyric;
    }
    /**
     * Unlike update(), copies every listed field unconditionally, nulls and zeros included, and
     * resets both name caches. Copying source_song_id changes equals, hashCode, the online key and
     * all cache paths. The lyric goes through saveLyric, so the other song's text (read from its
     * file if needed) is also written to this song's lyric file. singer_list is shared by
     * reference, so both songs see later changes to it.
     */
    public void copyOnlineDetail(Song song) {
        if (song != null) {
            song_id = song.song_id;
            image_url = song.image_url;
            lyric = song.lyric;
            origin_source = song.origin_source;
            h5url = song.h5url;
            origin_source_scheme = song.origin_source_scheme;

            singer_list = song.singer_list;

            source_song_id = song.source_song_id;
            source = song.source;
            thumb_image_url = song.thumb_image_url;
            mid_image_url = song.mid_image_url;
            name = song.name;
            showName = null;
            singer_name = song.singer_name;
            showSingerName = null;
            play_url = song.play_url;
            is_sell = song.is_sell;
            type = song.type;

            saveLyric(song.readLyric());
            lyricR = null;
        }
    }

    /**
     * Takes the image path and lyric from local metadata, writes the lyric through saveLyric, and
     * drops the parsed lyric so it cannot describe the old text.
     */
    public void copyLocalDetail(LocalSongInfo localSong) {
        if (localSong != null) {
            imagePath = localSong.getImageUrl();
            saveLyric(localSong.getLyric());
            lyricR = null;
        }
    }

    /**
     * Queues the listener like refresh(), but has no in-flight guard: every call asks SongLoader
     * for a buy-status task, with this object as both subject and callback.
     */
    public void refreshBuyStatus(ISongRefreshListener listener, boolean userInitiative) {
        if (listener != null && mListeners != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        SongLoader.getInstance().getBuyStatusTask(this, this, userInitiative);
    }

    // mListeners用CopyOnWriteArrayList，保证修改list时不异常。
    public void refresh(ISongRefreshListener l) {
        if (l != null && mListeners != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }

        if (!isRequestingDetail) {
            isRequestingDetail = true;
            if (isLocalSong()) {
                SongLoader.getInstance().getLocalTask(this, this);
            } else {
                SongLoader.getInstance().getOnlineTask(this, this);
            }
        }
    }

    /**
     * Shared queue of pending refresh listeners, filled by refresh() and refreshBuyStatus() and
     * emptied only in onSongCallback().
     */
    private transient List<ISongRefreshListener> mListeners = new CopyOnWriteArrayList<ISongRefreshListener>();

    /**
     * Called once per queued registration with the finishing task and whether it succeeded.
     */
    public interface ISongRefreshListener {
        public void onSongRefresh(SongLoader.SongTask task, boolean success);
    }

    // 注册微博列表加载的Listener并开始加载
    public void requestWeiboList(LoadListener l) {
        // Does nothing at all when no player exists. Otherwise it builds the loader with the same
        // album-id rule as getOrInitPlayerWeiboHolder, replaces its listener when a non-null one
        // is given, and starts a load only if none is running.
        PlayManager manager = MusicApplication.getPlayer();
        if (null != manager) {
            if (null == mPlayerWeiboHolder) {
                AbstractSongList songlist = manager.getCurrentPlaylist();
                String albumId = null;
                if(songlist != null){
                    String listId = songlist.getListId();
                    if(songlist.isAlbumList() && !TextUtils.isEmpty(listId) && TextUtils.isDigitsOnly(listId)){
                        albumId = listId;
                    }
                }
                if(!TextUtils.isEmpty(albumId)){
                    mPlayerWeiboHolder = new WeiboListLoader(source_song_id, albumId);
                }else{
                    mPlayerWeiboHolder = new WeiboListLoader(source_song_id);
                }
            }
            if (null != l) {
                mPlayerWeiboHolder.setListener(l);
            }

            if (!mPlayerWeiboHolder.isRefreshing()) {
                mPlayerWeiboHolder.refresh();
            }
        }

    }

    /**
     * Moves the ".listen" file (storage dir 19) to getSavePath() (dir 20) by rename, and only if
     * it is a regular non-empty file; returns false when there is no such file or when
     * File.renameTo fails.
     */
    public boolean saveListen2Cache() {
        boolean success = false;

        String listenPath = getCacheListenPath();
        File listenFile = new File(listenPath);
        if (listenFile.exists() && listenFile.isFile() && listenFile.length() > 0) {
            String cachePath = getSavePath();
            File cacheFile = new File(cachePath);

            success = listenFile.renameTo(cacheFile);
        }

        return success;
    }

    /**
     * Updates the in-memory text and writes the file, so a later readLyric() or haveLyric() sees
     * the new lyric even after the object is gone.
     */
    public void saveLyric(String lyric) {
        this.lyric = lyric;
        LyricFileStore.saveLyric(this, lyric);
    }

    // 把临时缓冲文件移动为缓存文件
    public boolean saveTmp2Cache() {
        // Same rule as saveListen2Cache: only a non-empty regular ".tmp" file is renamed, and the
        // result of renameTo is returned.
        boolean success = false;

        String tmpPath = getCacheTmpPath();
        File tmpFile = new File(tmpPath);
        if (tmpFile.exists() && tmpFile.isFile() && tmpFile.length() > 0) {
            String cachePath = getSavePath();
            File cacheFile = new File(cachePath);

            success = tmpFile.renameTo(cacheFile);
        }
        return success;
    }

    public void setActionTime(String actionTime) {
        action_time = actionTime;
    }

    public void setAlbumId(long albumId) {
        album_id = albumId;
    }

    public void setAlbumName(String albumName) {
        album_name = albumName;
    }

    public void setBack_cover(String url){
        back_cover = url;
    }

    public void setBack_intro(String intro){
        back_intro = intro;
    }

    public void setBackgroundImgUrl(String url){
        backgroundImgUrl = url;
    }

    public void setCanStayInPool(boolean canStayInPool){
        this.canStayInPool = canStayInPool;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setCollected(boolean isCollected) {
        is_collected = isCollected;
    }

    public void setDayChangeType(String dayChangeType) {
        this.dayChangeType = dayChangeType;
    }

    public void setDayPopularScoreStr(String dayPopularScoreStr) {
        this.dayPopularScoreStr = dayPopularScoreStr;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setH5Url(String h5Url) {
        this.h5url = h5Url;
    }

    public void setId(long id) {
        song_id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        image_url = imageUrl;
    }

    public void setIsBuy(boolean isBuy) {
        is_buy = isBuy;
    }

    public void setIsSell(boolean isSell) {
        is_sell = isSell;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setLocalListenTimes(int localListenTimes) {
        this.localListenTimes = localListenTimes;
    }

    public void setLyricR(Lyric lyric) {
        lyricR = lyric;
    }

    public void setMidImageUrl(String midImageUrl) {
        mid_image_url = midImageUrl;
    }

    /**
     * Clearing the cache first makes the next getName() decode the new value.
     */
    public void setName(String name) {
        showName = null;
        this.name = name;
    }

    public void setOriginSource(String originSource) {
        origin_source = originSource;
    }

    public void setOriginSourceScheme(String originSourceScheme) {
        origin_source_scheme = originSourceScheme;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayTime(int time) {
        play_time = time;
    }

    public void setPlayUrl(String playUrl) {
        play_url = playUrl;
    }

    public void setPodAuthorId(String podAuthorId) {
        this.podAuthorId = podAuthorId;
    }

    public void setPodcastAuthor(PodcastAuthor podUser) {
        this.pod_user = podUser;
    }

    public void setPodcastIntro(String podcastIntro) {
        this.podcastIntro = podcastIntro;
    }

    public void setPopularScore(String popularScoreStr) {
        this.popularScoreStr = popularScoreStr;
    }

    public void setPubDate(String pubDate) {
        this.pub_date = pubDate;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    /** 暴力设置singerId */
    public void setSingerId(long singerId) {
        singer_id = singerId;
    }

    /**
     * Clears the cached decoded singer name so getSingerName() rebuilds it from the new value.
     */
    public void setSingerName(String singerName) {
        showSingerName = null;
        singer_name = singerName;
    }

    public void setSingerPhoto(String singerPhoto) {
        singer_photo = singerPhoto;
    }

    /**
     * Setting an empty path turns the song online; a non-empty path makes it local and changes
     * getKey() and how refresh() loads details.
     */
    public void setSongPath(String path) {
        songPath = path;
    }

    public void setSongSize(long size) {
        songSize = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Changes equality, hash code, the online key and every cache file name derived from
     * getSaveName().
     */
    public void setSourceSongId(long sourceSongId) {
        source_song_id = sourceSongId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        thumb_image_url = thumbImageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeekChangeType(String weekChangeType) {
        this.weekChangeType = weekChangeType;
    }

    public void setWeekPopularScoreStr(String weekPopularScoreStr) {
        this.weekPopularScoreStr = weekPopularScoreStr;
    }

    /**
     * Shows only the raw name, not the decoded display name or any id.
     */
    @Override
    public String toString() {
    	return "Song{" +
    			"name='" + name + '\'' +
    			'}';
    }

    // 用另一首歌中已设置的字段更新本歌曲
    public void update(Song song) {
        // Merge rules: the four boolean flags are only ever turned on, never off; localListenTimes
        // and play_time keep the larger value; action_time keeps the later parsed time; numeric
        // fields are taken when nonzero, strings when non-empty, objects when non-null. Example:
        // play_time 200 here and 180 there keeps 200. Copying source_song_id or songPath changes
        // this song's identity.
        if (null != song) {
            if (song.is_buy) {
                is_buy = song.is_buy;
            }
            if (song.canStayInPool) {
                canStayInPool = song.isCanStayInPool();
            }
            if (song.is_collected) {
                is_collected = song.is_collected;
            }
            if (song.is_sell) {
                is_sell = song.is_sell;
            }

            if (localListenTimes < song.localListenTimes) {
                localListenTimes = song.localListenTimes;
            }
            if (play_time < song.play_time) {
                play_time = song.play_time;
            }

            // An empty or unparsable time counts as 0, so any parsable time from the other song
            // replaces ours, and two zero times keep our own value.
            if (getLongActionTime() < song.getLongActionTime()) {
                action_time = song.action_time;
            }

            if (0 != song.songSize) {
                songSize = song.songSize;
            }
            if (0 != song.playCount) {
                playCount = song.playCount;
            }
            if (0 != song.likeCount) {
                likeCount = song.likeCount;
            }
            if (0 != song.ranking) {
                ranking = song.ranking;
            }

            if (0 != song.album_id) {
                album_id = song.album_id;
            }
            if (0 != song.singer_id) {
                singer_id = song.singer_id;
            }
            if (0 != song.song_id) {
                song_id = song.song_id;
            }
            if (0 != song.source_song_id) {
                source_song_id = song.source_song_id;
            }

            if (!TextUtils.isEmpty(song.album_name)) {
                album_name = song.album_name;
            }
            if (!TextUtils.isEmpty(song.backgroundImgUrl)) {
                backgroundImgUrl = song.backgroundImgUrl;
            }
            if (!TextUtils.isEmpty(song.changeType)) {
                changeType = song.changeType;
            }
            if (!TextUtils.isEmpty(song.desc)) {
                desc = song.desc;
            }
            if (!TextUtils.isEmpty(song.h5url)) {
                h5url = song.h5url;
            }
            if (!TextUtils.isEmpty(song.imagePath)) {
                imagePath = song.imagePath;
            }
            if (!TextUtils.isEmpty(song.image_url)) {
                image_url = song.image_url;
            }
            if (!TextUtils.isEmpty(song.lyric)) {
                lyric = song.lyric;
            }
            // Shares the other song's loader instance rather than creating a new one.
            if (null != song.mPlayerWeiboHolder) {
                mPlayerWeiboHolder = song.mPlayerWeiboHolder;
            }
            if (!TextUtils.isEmpty(song.mid_image_url)) {
                mid_image_url = song.mid_image_url;
            }
            if (!TextUtils.isEmpty(song.name)) {
                showName = null;
                name = song.name;
            }
            if (!TextUtils.isEmpty(song.origin_source)) {
                origin_source = song.origin_source;
            }
            if (!TextUtils.isEmpty(song.origin_source_scheme)) {
                origin_source_scheme = song.origin_source_scheme;
            }
            if (!TextUtils.isEmpty(song.play_url)) {
                play_url = song.play_url;
            }
            if (!TextUtils.isEmpty(song.podcastIntro)) {
                podcastIntro = song.podcastIntro;
            }
            if (!TextUtils.isEmpty(song.popularScoreStr)) {
                popularScoreStr = song.popularScoreStr;
            }
            if (!TextUtils.isEmpty(song.pub_date)) {
                pub_date = song.pub_date;
            }

            // Because this runs after the name copy reset showName, the other song's decoded cache
            // survives when present; otherwise getName() decodes again.
            if (!TextUtils.isEmpty(song.showName)) {
                showName = song.showName;
            }
            if (!TextUtils.isEmpty(song.showSingerName)) {
                showSingerName = song.showSingerName;
            }
            if (!TextUtils.isEmpty(song.singer_photo)) {
                singer_photo = song.singer_photo;
            }
            // This runs after the showSingerName copy above, so a new singer_name wipes that cache
            // and getSingerName() decodes the new value afresh.
            if (!TextUtils.isEmpty(song.singer_name)) {
                showSingerName = null;
                singer_name = song.singer_name;
            }
            // A non-empty path from the other song makes this song local from here on.
            if (!TextUtils.isEmpty(song.songPath)) {
                songPath = song.songPath;
            }
            if (!TextUtils.isEmpty(song.source)) {
                source = song.source;
            }
            if (!TextUtils.isEmpty(song.status)) {
                status = song.status;
            }
            if (!TextUtils.isEmpty(song.thumb_image_url)) {
                thumb_image_url = song.thumb_image_url;
            }
            if (!TextUtils.isEmpty(song.type)) {
                type = song.type;
            }
            if (!TextUtils.isEmpty(song.dayPopularScoreStr)) {
                dayPopularScoreStr = song.dayPopularScoreStr;
            }
            if (!TextUtils.isEmpty(song.weekPopularScoreStr)) {
                weekPopularScoreStr = song.weekPopularScoreStr;
            }
            if (!TextUtils.isEmpty(song.dayChangeType)) {
                dayChangeType = song.dayChangeType;
            }
            if (!TextUtils.isEmpty(song.weekChangeType)) {
                weekChangeType = song.weekChangeType;
            }
            if (!TextUtils.isEmpty(song.back_intro)) {
                back_intro = song.back_intro;
            }
            if (!TextUtils.isEmpty(song.back_short_intro)) {
                back_short_intro = song.back_short_intro;
            }
            if (!TextUtils.isEmpty(song.back_cover)) {
                back_cover = song.back_cover;
            }
            if (!TextUtils.isEmpty(song.release_date)) {
                release_date = song.release_date;
            }

            if (null != song.lyricR) {
                lyricR = song.lyricR;
            }
            if (null != song.pod_user) {
                pod_user = song.pod_user;
            }

            // Assigns the same list reference, so both songs see later changes to the singer list.
            if(null != song.singer_list){
                singer_list = song.singer_list;
            }
        }
    }
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds; an
     * empty or malformed value yields 0. A new formatter is created on every call.
     */
    private long getLongActionTime() {
        long time = 0;
        if(!TextUtils.isEmpty(action_time)){
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = df.parse(action_time);
                time = date.getTime();

            } catch (ParseException e) {
            }
        }
        return time;
    }

    private static final String SUFFIX_CACHE = ".cache";

    private static final String SUFFIX_MP3 = ".mp3";

    private static final String SUFFIX_LISTEN = ".listen";

    private static final String SUFFIX_TMP = ".tmp";

    /**
     * getType() returns this value while type is empty, and isPodCast() compares against POD_TYPE.
     */
    public static final String NORMAL_TYPE = "N";

    public static final String POD_TYPE = "P";

    private static final String IS_SELL = "_is_sell";

    /**
     * needRefreshBuyStatus() tests for the same text as a literal, so the two must stay identical.
     */
    private static final String IS_BUY = "_is_buy";

    // 歌曲状态
    public static final String STATUS_ONLINE = "ONLINE";
    public static final String STATUS_OFFLINE = "OFFLINE";
    public static final String STATUS_UNKNOWN = "UNKNOWN";
}
