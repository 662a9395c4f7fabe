/*
 * Launch screen that starts app-wide services and then routes to NavigationActivity when the guide
 * should show, or to MainActivity otherwise, forwarding the launch intent's data and ext_data
 * extras. onCreate shows a cached advertising image if one is on disk, otherwise the fullscreen
 * splash layout. It then starts the monitors, receivers, download tasks, location, the optional
 * lock service and push, and runs SplashInitRunnable on TaskExecutor. launchApp waits for the play
 * service by rescheduling itself every 500 ms through handleMessage and gives up on the fifth
 * failed try. Back is swallowed while the splash is shown.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.IpCheckManager;
import com.weibo.wemusic.data.manager.RadioActionsManager;
import com.weibo.wemusic.data.manager.SinaPushManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.download.TaskManager;
import com.weibo.wemusic.service.LockService;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.WeakHandler;
import com.weibo.wemusic.util.location.LocationManager;
import com.weibo.wemusic.util.log.AppLogger;
import com.weibo.wemusic.util.monitor.GPRSFlowMonitor;

import java.io.File;

/**
 * 启动页
 */
public class SplashActivity extends Activity implements Handler.Callback {

    /**
     * Handler whose message 1 makes handleMessage call launchApp.
     */
    WeakHandler timer;
    /**
     * Set in onCreate so that launchApp can log how long startup took.
     */
    long startTime;
    /**
     * Counts the failed launch attempts made while the play service is missing.
     */
    private int retryCount = 0;
    /**
     * URL of the splash advertising image, also used as the disk cache key.
     */
    private String splashImagePath;

    private void launchApp() {
        if (MusicApplication.getPlayService() != null) {
            // 是否显示导航页
            if (PreferenceUtil.shouldShowGuide(this)) {
                // 添加快捷方式

                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                // The duplicate=false extra asks the launcher not to add a second copy of the
                // shortcut.
                shortcut.putExtra("duplicate", false);

                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN, null);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                String packageName = getPackageName();
                String LAUNCHER_CLASS;
                // The shortcut points back at this activity, built from the package name plus the
                // local class name.
                LAUNCHER_CLASS = packageName + "." + getLocalClassName();

                ComponentName comp = new ComponentName(packageName, LAUNCHER_CLASS);
                shortcutIntent.setComponent(comp);

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this,
                        R.drawable.app_icon));
                sendBroadcast(shortcut);

                Intent intentNav = new Intent();
                Intent intent = getIntent();
                if (intent != null) {
                    intentNav.putExtra("data", (Parcelable) intent.getParcelableExtra("data"));
                    intentNav.putExtra("ext_data", intent.getSerializableExtra("ext_data"));
                }
                intentNav.setClass(SplashActivity.this, NavigationActivity.class);

                startActivity(intentNav);
                overridePendingTransition(R.anim.anim_trans_enter, R.anim.anim_stay_enter);
                // On the guide path the splash finishes right away; on the MainActivity path
                // nothing here finishes it.
                finish();
                AppLogger.debug("SplashActivity", "启动耗时:" + (System.currentTimeMillis() - startTime));

                // The guide version is stored only after the guide activity has been started.
                PreferenceUtil.saveGuideVersion(SplashActivity.this);

            } else {
                android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clears the fullscreen and no-limits flags set in onCreate before MainActivity
                // starts.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                Intent intent = new Intent();
                Intent dataIntent = getIntent();
                if (dataIntent != null) {
                    intent.putExtra("data", (Parcelable) dataIntent.getParcelableExtra("data"));
                    intent.putExtra("ext_data", dataIntent.getSerializableExtra("ext_data"));
                }
                intent.setClass(this, MainActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.anim_trans_enter, R.anim.anim_stay_enter);
                TaskExecutor.getInstance().execute(new SplashCacheRunnable(SplashActivity.this));
                AppLogger.debug("SplashActivity", "启动耗时:" + (System.currentTimeMillis() - startTime));
            }

        } else {
            // Example: each miss reschedules launchApp 500 ms later. On the fifth miss retryCount
            // is 5, which is greater than 4, so the pending message is removed, an error toast
            // shows and the app exits, about 2 s after the first try.
            retryCount++;
            timer.sendEmptyMessageDelayed(1, 500L);
            // 多次重试仍然启动失败，则提示错误，退出程序
            if (retryCount > 4) {
                timer.removeMessages(1);
                Toast.makeText(SplashActivity.this, R.string.start_service_error, Toast.LENGTH_SHORT).show();
                finish();
                MusicApplication.exitApp();
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 is handled here; returning false lets any other message fall through to
        // the default handling.
        if (msg.what == 1) {
            launchApp();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is not the task root, the splash goes straight to launchApp only if the intent
        // carries src=true, skipping all initialisation; otherwise it just closes.
        if (!isTaskRoot()) {
            if ((getIntent() != null) && getIntent().getBooleanExtra("src", false)) {
                timer = new WeakHandler(this);
                launchApp();
            } else {
                finish();
            }
            return;
        }
        boolean isShow = false;

        splashImagePath = PreferenceUtil.getSplashAdvertiseUrl();
        if (!TextUtils.isEmpty(splashImagePath)) {
            String url = splashImagePath;
            File dir = new File(StorageUtils.getDir(23));
            com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache fCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(dir);
            File img = fCache.get(url);
            // The cached file counts as an image only if it exists and is larger than 10 bytes;
            // otherwise the default layout is used.
            if (img != null && img.exists() && img.length() > 10) {
                ImageView view = new ImageView(this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setImageURI(Uri.fromFile(img));
                setContentView(view);
                isShow = true;
            }
        }

        if (!isShow) {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setContentView(R.layout.act_splash);
        }

        timer = new WeakHandler(this);
        startTime = System.currentTimeMillis();

        com.b.a.b_2.a();
        // 开启流量监控
        GPRSFlowMonitor.getInstance().start();
        // 开启离线操作
        OfflineOperationManager.getInstance().registerConnectivityReceiver(MusicApplication.getInstance());
        RadioActionsManager.getInstance().registerNetworkReceiver(MusicApplication.getInstance());
        // 开启下载服务

        TaskManager.getInstance().start();

        // 开启定位
        IpCheckManager.getInstance().checkIp();
        LocationManager.getInstance().startLocation();

        // 初始化后台服务
        if (PreferenceUtil.isScreenLock()) {
            startService(new Intent(this, LockService.class));
        }

        if (PreferenceUtil.isNotification()) {
            SinaPushManager.getInstance().startPush();
        }

        TaskExecutor.getInstance().execute(new SplashInitRunnable(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicApplication.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so it does nothing while the splash is shown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newest intent so that launchApp forwards its extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicApplication.addActivity(this);
    }
}
