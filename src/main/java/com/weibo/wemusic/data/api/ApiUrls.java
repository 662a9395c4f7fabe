/*
 * Holds every server endpoint the app calls as a URL string, each built by appending a path to one
 * of two base addresses chosen once when the class initializes. The static block picks test or
 * production hosts from a preference flag and passes that choice through PreferenceUtil.serverUrl.
 * The constants below then concatenate their paths onto the result. Many entries carry format
 * specifiers (%s, %d) that callers fill in, such as page and count, while the rest are complete
 * URLs as built. Entries on pushBaseUrl go to a separate push host, and all others share baseUrl.
 */
package com.weibo.wemusic.data.api;

import com.weibo.wemusic.util.PreferenceUtil;

/**
 * API地址常量
 * 
 */
public final class ApiUrls {

    // *************************常用的url base
    public static String baseUrl;
    /**
     * Base address for the push host; only tagAdd and registerUpdate are built on it, and
     * everything else, including pushSinger, uses baseUrl.
     */
    public static String pushBaseUrl;

    static {
        // This block must stay above every constant that uses baseUrl or pushBaseUrl. Java runs
        // static initializers in textual order, so if it ran later those constants would be
        // concatenated while the bases are still null and would begin with the text "null", e.g.
        // "nullstart/page". The preference flag picks the test or production host, and that pick
        // goes through PreferenceUtil.serverUrl before being stored.
        baseUrl = PreferenceUtil.serverUrl(PreferenceUtil.isKeyTest() ? "https://api.music.example/api-test/" : "https://api.music.example/api/");
        // Reads the same test flag again, so push requests follow the same test/production switch
        // as baseUrl.
        pushBaseUrl = PreferenceUtil.serverUrl(PreferenceUtil.isKeyTest() ? "https://push-test.music.example/api/" : "https://push.music.example/api/");
    }

    /**
     * Because baseUrl is not final, these concatenations are not compile-time constants. Each is
     * evaluated once when the class loads, so assigning a new baseUrl later leaves every derived
     * URL on the old base.
     */
    public static final String startPage = baseUrl + "start/page";
    /**
     * Three specifiers in order: the two %s take any value through its toString, while %d needs an
     * integral argument, and if filled with String.format, passing a String for num throws
     * IllegalFormatConversionException. Example: ("c1", "play", 20) gives
     * ...data/collect/cachedSongs?clientId=c1&event=play&num=20.
     */
    public static final String cachedSongsCollect = baseUrl + "data/collect/cachedSongs?clientId=%s&event=%s&num=%d";

    // **************************模块types********************************
    // 获得天气
    public static final String weatherUpdate = baseUrl + "weather/update?cityCode=%s";

    // poll_list 返回list
    public static final String pollListByModule = baseUrl + "poll_list/listByModule?count=%s";

    // poll_songs 返回songlist
    public static final String pollListSongs = baseUrl + "poll_list/getsongs?uicode=%s&page=%d&count=%d";

    // ******************************为你推荐********************************
    // 歌手人气榜
    public static final String musicmanList = baseUrl + "musicman/list?page=%d&count=%d"; // page
    // count
    // 歌手单曲
    public static final String musicmanSingerSongs = baseUrl + "musicman/singermusiclist?page=%d&songId=%s&singerId=%s&count=%d";

    // 流行精选
    public static final String popularList = baseUrl + "popular/list_no_weibo?page=%s&count=%s"; // page
                                                                                                 // count
    // 本周最热
    public static final String popularWeekList = baseUrl + "popular/list_week_no_weibo?page=%s&count=%s"; // page
                                                                                                           // count

    // 新单曲
    public static final String newSongList = baseUrl + "newsong/list?page=%s&count=%s";

    // 播客列表
    public static final String podcastList = baseUrl + "podcast/list?page=%s";
    // 播客首页
    public static final String podcastHomepage = baseUrl + "podcast/homepage";
    // 热门播客
    public static final String podcastHotList = baseUrl + "podcast/list_hot?page=%s&count=%s";
    // 最新播客
    public static final String podcastNewList = baseUrl + "podcast/list_new?page=%s&count=%s";
    // 播客分类
    public static final String podcastCategoryList = baseUrl + "podcast/list_category?page=%s&count=%s";
    // 某个分类下的播客
    public static final String podcastListByCategory = baseUrl + "podcast/list_by_category?page=%s&count=%s&categoryId=%s";
    // 已订阅的播客
    public static final String podcastSubscribedList = baseUrl + "podcast/subList?page=%s&count=%s&userId=%s&time=%s";
    // 订阅播客（参数在url中）
    public static final String podcastSubscribeWithParams = baseUrl + "podcast/subscribe?userId=%s&accessToken=%s&podcastIds=%s&isSubscribe=%s";
    // 是否已订阅播客
    public static final String podcastIsSubscribed = baseUrl + "podcast/isSubscribe?userId=%s&podcastId=%s";
    // 歌手的播客
    public static final String podcastListByAuthor = baseUrl + "podcast/v2/listPodcastByAuthor?page=%s&count=%s&singerId=%s";
    // 订阅播客
    public static final String podcastSubscribe = baseUrl + "podcast/subscribe";

    // 搜索单曲
    public static final String searchSongWithSinger = baseUrl + "search/search_song_with_singer?page=%s&keyword=%s&count=%s";
    // 快速搜索
    public static final String quickSearchWithSinger = baseUrl + "search/quick_search_with_singer?keyword=%s&client=%s&version=%s";

    // 喜欢的单曲列表
    public static final String likedSongList = baseUrl + "collect/song/likelist?page=%s&count=%s";
    // 批量操作喜欢的单曲
    public static final String songLikeBatchOperate = baseUrl + "v2/collect/song/likeBatchOperate";
    /**
     * Same URL string as songLikeBatchOperate, so both names resolve to one endpoint.
     */
    public static final String songLikeBatchOperateAlt = baseUrl + "v2/collect/song/likeBatchOperate";

    // 电台列表
    public static final String radioList = baseUrl + "radio/list?typeId=%s&start=%s&limit=%s";

    // 电台已收藏列表
    public static final String collectedRadioList = baseUrl + "collect/radio/list?start=%s&limit=%s";
    // 添加电台
    public static final String collectRadioAdd = baseUrl + "collect/radio/add?radioId=%s";
    // 删除电台
    public static final String collectRadioDelete = baseUrl + "collect/radio/delete?radioId=%s";

    // 电台里的单曲
    public static final String radioSongs = baseUrl + "radio/songs?id=%s&count=%d";
    // 电台统计收听记录
    public static final String radioActionsStats = baseUrl + "stats/radio_actions";
    // 加电台播放量
    public static final String radioIncreasePlayCount = baseUrl + "radio/increasePlayCount?id=%s";

    // 对category的操作
    public static final String categoryCreate = baseUrl + "v2/category/create";
    /**
     * No specifiers here, so the URL is complete once the class is loaded; categoryUpdateV2, V3
     * and V4 below build the identical string.
     */
    public static final String categoryUpdate = baseUrl + "v2/category/update";
    /**
     * Also specifier-free, so any ordering data for this call is not part of the URL.
     */
    public static final String categoryReSort = baseUrl + "v2/category/reSort";
    // 根据category的id获取歌单详情
    public static final String categoryDetail = baseUrl + "category/detail?categoryId=%s&page=%d&count=%d";
    // 歌单列表
    public static final String categoryList = baseUrl + "category/list?page=%s&pageSize=%s";

    // topic
    // 单个推荐列表
    public static final String topicSongs = baseUrl + "topic/songs?id=%s&page=%d&count=%d&source_from=%s";

    // 推荐列表已收藏列表
    public static final String topicList = baseUrl + "topic/list?page=%s&count=%s";
    // 收藏推荐列表
    public static final String topicAddToCategory = baseUrl + "topic/add2Category";
    // 删除收藏的推荐列表
    public static final String topicDeleteFromCategory = baseUrl + "topic/delFromCategory";

    // 我的推荐列表
    public static final String topicDetailList = baseUrl + "topic/user_topic_list?page=%s&count=%s";

    // 加推荐列表播放量
    public static final String topicIncreasePlayCount = baseUrl + "topic/increasePlayCount";

    // 添加缓存分类
    public static final String addCacheCategory = baseUrl + "setting/addCacheCategory";

    // 歌单收藏
    public static final String categoryUpdateAction = baseUrl + "category/update?action=3&data=%s";

    // 新歌单收藏
    public static final String categoryUpdateV2 = baseUrl + "v2/category/update";

    // 收藏推荐歌单
    public static final String categoryUpdateV3 = baseUrl + "v2/category/update";

    // 移除推荐歌单
    public static final String categoryUpdateV4 = baseUrl + "v2/category/update";

    // 获取最近收听
    public static final String listenHistory = baseUrl + "playbackLog/listen_his?page=%s&count=%s";

    // 电台单曲相关微博
    public static final String radioSongWeibos = baseUrl + "weibo/radioSong_weibos";

    // 单曲相关微博
    public static final String songWeibos = baseUrl + "weibo/song_weibos";

    // # 获取最新字体
    public static final String latestFont = baseUrl + "font/latest";

    // 检查更新地址
    public static final String checkUpgrade = baseUrl + "checkupgrade";

    // ************************************* v2的接口
    // 根据id获取对应的单曲
    public static final String songDetail = baseUrl + "v2/song/detail";

    // # 获取单曲的状态
    public static final String songStatus = baseUrl + "song/status";

    // # 记录单曲收听情况
    public static final String playbackLogAdd = baseUrl + "playbackLog/v2/add?playPercentage=%s&sourceSongId=%s&userId=%s&cityCode=%s";
    // 添加用户
    public static final String addUser = baseUrl + "setting/addUser?clientId=%s&name=%s";

    // 验证ip
    public static final String ipVerify = baseUrl + "ip/verify";
    // 下载歌词
    public static final String songLyric = baseUrl + "v2/song/lyric?name=%s&singerName=%s";
    // 获取歌词信息
    public static final String songLyricInfo = baseUrl + "v2/song/songLyricInfo?name=%s&singerName=%s";
    // 获取相关播客
    public static final String spreadPodcast = baseUrl + "podcast/getSpreadPodcast?sourceSongId=%s";

    // 获取推荐列表的详细信息
    public static final String topicDetail = baseUrl + "topic/detail?id=%s";

    // 获取用户购买信息
    public static final String userBuyInfo = baseUrl + "buy/get_user_buy_info";

    // 获取cookie
    public static final String tokenCookie = baseUrl + "token/cookie?access_token=%s&type=1&domain=%s";

    // 反馈单曲错误接口
    public static final String reportSongError = baseUrl + "v2/song/reportErr?sourceSongId=%s&userId=%s&type=%s&clientId=%s";
    // 反馈单曲错误接口（按歌名和歌手）
    public static final String reportSongErrorByName = baseUrl + "v2/song/reportErr?name=%s&singerName=%s&userId=%s&type=%s&clientId=%s";

    /**
     * Takes a single argument, the channel code, as its only query parameter.
     */
    public static final String schemaName = baseUrl + "h5Template/getSchemaName?channelCode=%s";

    /**
     * Fixed URL with no specifiers, as is the ad list entry after it.
     */
    public static final String recommendCards = baseUrl + "v2/recommend/list_cards";

    public static final String recommendAdList = baseUrl + "recommendAd/findlist";

    /**
     * Single %s for id; formatting with 42 gives ...webpage/share_img?id=42.
     */
    public static final String shareImage = baseUrl + "webpage/share_img?id=%s";
    /**
     * count uses %s rather than %d, so an int or its string form both format, e.g. 10 gives
     * ...popularSearch/findAll?count=10.
     */
    public static final String popularSearchAll = baseUrl + "popularSearch/findAll?count=%s";

    // *******************************搜索接口*********************************
    // 根据歌手id获得歌手下的所有歌曲
    public static final String songsBySinger = baseUrl + "search/song_by_singerId?page=%s&singerId=%s&count=%s";

    // 根据专辑id获得专辑下的所有歌曲
    public static final String songsByAlbum = baseUrl + "search/song_by_albumId?page=%s&albumId=%s&count=%s";

    // 根据歌唱家的id获取所有专辑列表
    public static final String listAlbums = baseUrl + "search/list_album?page=%s&singerId=%s&count=%s";
    // 根据关键字获得歌手列表
    public static final String searchSinger = baseUrl + "search/search_singer?page=%s&count=%s&keyword=%s";
    // 根据关键字获得专辑列表
    public static final String searchAlbum = baseUrl + "search/search_album?page=%s&count=%s&keyword=%s";

    // 获取用户基本信息
    public static final String searchUserMsg = baseUrl + "search/user_msg?uid=%s";
    // 获取搜索歌手的概览介绍
    public static final String searchBaike = baseUrl + "search/baike?uid=%s&singerid=%s";

    /**
     * Uses baseUrl, not pushBaseUrl. The two entries that follow go to pushBaseUrl and carry fixed
     * query values such as platform=ANDROID and tagType=INT besides their specifiers: five for
     * tagAdd and four for registerUpdate.
     */
    public static final String pushSinger = baseUrl + "search/getPushSinger?singerId=%s";
    // 添加tag
    public static final String tagAdd = pushBaseUrl + "tag/add2?cdAppid=YOUR_APP_ID&token=YOUR_PUSH_TOKEN&platform=ANDROID&version=%s&device=%s&clientId=%s&tagName=%s&aid=%s&tagType=INT&intValues=0&textValues=music";
    // 重新注册clientid
    public static final String registerUpdate = pushBaseUrl + "register/update?cdAppid=YOUR_APP_ID&token=YOUR_PUSH_TOKEN&platform=ANDROID&version=%s&device=%s&oldClientId=%s&newClientId=%s";

    // 根据最新单曲id获取相应单曲
    public static final String newSongDetail = baseUrl + "newsong/detail?sourceSongId=%s";

    // 收听记录删除接口
    public static final String playbackLogDelete = baseUrl + "playbackLog/del?sourceSongIds=%s";

}
