/*
 * Splash start-up work. It prepares the share API, installs the crash handler and requests
 * start-page data unless ads are skipped. It then refreshes a logged-in user's data, broadcasts
 * the typeface intent and schedules message 1 on the activity's timer.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.manager.ResolutionReporter;
import com.weibo.wemusic.data.manager.StringFetcher;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.CrashHandler;
import com.weibo.wemusic.wxapi.WxShareHelper;

final class SplashInitRunnable implements Runnable {

    final SplashActivity activity;

    SplashInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WxShareHelper.getWxApi(MusicApplication.getInstance());

        // Replaces the default handler for uncaught exceptions on every thread that has no handler
        // of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MusicApplication.getInstance()));

        // 请求广告数据
        if (!PreferenceUtil.isSkipAdvertise()) {
            StringFetcher fetcher = StringFetcher.getInstance();
            GetRequestPool.getInstance().getOrCreate(
                    String.format(ApiUrls.schemaName, AppUtils.getUmengChannel()),
                    new SimpleParser(),
                    fetcher);
            new ResolutionReporter(MusicApplication.getInstance()).requestStartPage();
        }

        // 更新用户数据
        if (LoginManager.isLoggedIn()) {
            LoginManager.getInstance();
            LoginManager.refreshUserData(false);
        }
        this.activity.sendBroadcast(new Intent("com.weibo.wemusic.action.TYPEFACE_INFO"));

        // Keeps the splash up at least 2500 ms from startTime. Work finished at 900 ms sends the
        // message 1600 ms later; at 2500 ms or more it goes at once.
        long time = System.currentTimeMillis() - this.activity.startTime;
        if (time >= 2500) {
            this.activity.timer.sendEmptyMessage(1);
        } else {
            this.activity.timer.sendEmptyMessageDelayed(1, 2500 - time);
        }
    }

}
