/*
 * Activity that WeChat calls back into and that also starts song or image shares. onCreate gets
 * the shared API object and passes the launch intent to it, so results come back through onResp;
 * onNewIntent does the same for later intents. onRightClick is throttled and checks connectivity
 * before starting a ShareImageTask. The task captures a bitmap on the UI thread, saves and sends
 * it in the background, and frees it afterward.
 */
package com.weibo.wemusic.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.ui.page.weibo.ShareBaseActivity;
import com.weibo.wemusic.util.ImageUtil;

/**
 * 微信分享相关Activity，请求和回调都在这个Activity里进行。
 */
public class WXEntryActivity extends ShareBaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * Read from the "flag_show_activity" extra. It decides whether share_type is overwritten in
     * onCreate and whether a cancelled share closes the screen.
     */
    private boolean showActivity;
    private static final String SHARE_PAGE_NAME = MusicApplication.getInstance().getString(
            R.string.behavior_page_weixin_share);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // getWxApi returns the process-wide cached instance, or null when creating or registering
        // it failed.
        wxApi = WxShareHelper.getWxApi(this);
        if (wxApi == null) {
            Toast.makeText(this, "注册微信失败", Toast.LENGTH_SHORT).show();
            finish();
            // super.onCreate must still run on this early exit, because Android throws if an
            // Activity's onCreate skips it.
            super.onCreate(savedInstanceState);
            return;
        }

        Intent intent = getIntent();
        showActivity = intent.getBooleanExtra("flag_show_activity", false);
        if (!showActivity) {
            // Without the flag, the intent is tagged with share type 601 before it is handed to
            // the API.
            intent.putExtra("share_type", 601);
        }

        // 处理request, 事先handleIntent
        wxApi.handleIntent(intent, this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every result except cancel closes the activity; a cancel closes it only when
        // showActivity is false.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, R.string.errcode_success, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_SHORT).show();
                if (!showActivity) finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, R.string.errcode_deny, Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(this, R.string.errcode_unknown, Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls see the new intent; handleIntent then
        // dispatches it to onReq or onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Runs one share. Its own imageMode and fromTimeline are fixed at construction and shadow the
     * activity's field of the same name.
     */
    final class ShareImageTask extends AsyncTask {

        private boolean imageMode;
        private boolean fromTimeline;
        /**
         * Written on the UI thread in onPreExecute, read in doInBackground and recycled in
         * onPostExecute, so it lives for a single execution.
         */
        Bitmap thumbnail = null;

        public ShareImageTask(boolean fromTimeline, boolean imageMode) {
            this.fromTimeline = fromTimeline;
            this.imageMode = imageMode;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // Results are boxed Booleans; false means there was no song or no usable capture.
            if (song == null) return false;

            boolean sendResult;
            if (imageMode) {
                if (thumbnail == null || thumbnail.isRecycled()) return false;

                // Example: song name "A/B" at time 1234 gives "A_B1234.JPG" under getDir(29);
                // replacing the slash keeps the name from creating a subdirectory, and a null name
                // becomes "null".
                String path = StorageUtils.getDir(29) + "/"
                        + String.valueOf(song.getName()).replace("/", "_") + System.currentTimeMillis() + ".JPG";
                ImageUtil.saveBitmap(thumbnail, path);

                // The saved file is not what gets sent; shareImage encodes the in-memory bitmap.
                sendResult = WxShareHelper.shareImage(thumbnail, fromTimeline);
            } else {
                // shareSong scales this capture into the thumbnail and recycles it.
                Bitmap fullScreenBmp = ImageUtil.captureView(songCoverView, 1, true);
                sendResult = WxShareHelper.shareSong(WXEntryActivity.this, song, fullScreenBmp,
                        song.getSingerName(), fromTimeline);
            }
            return sendResult;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The result is only cast and passed on; no feedback is shown here.
            Boolean res = (Boolean) result;

            if (thumbnail != null) {
                // Safe to free here because shareImage has already encoded the bitmap by the time
                // the background step returns.
                if (!thumbnail.isRecycled()) thumbnail.recycle();
                thumbnail = null;
            }

            super.onPostExecute(res);
        }

        @Override
        protected final void onPreExecute() {
            // Capture runs on the UI thread and only when the card is visible; otherwise thumbnail
            // stays null and doInBackground returns false.
            if (imageMode && cardView != null && cardView.getVisibility() == View.VISIBLE) {
                thumbnail = cardView.captureBitmap();
            }

            super.onPreExecute();
        }
    }

    @Override
    public final void onRightClick() {
        // Taps within one second of the last accepted tap are dropped.
        if (!isFastDoubleClick()) {
            // 检测网络状况
            if (!HttpUtil.isNetworkConnected(WXEntryActivity.this)) {
                Toast.makeText(WXEntryActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Type 201 sends to a chat session and 301 to the timeline; any other type does
                // nothing. Each branch passes the activity's imageMode on to the task.
                if (shareType == 201) {
                    if (imageMode) {
                        new ShareImageTask(false, true)
                                .execute(new Object[] {});
                    } else {
                        new ShareImageTask(false, false).execute(new Object[] {});
                    }
                } else if (shareType == 301) {
                    if (imageMode) {
                        new ShareImageTask(true, true)
                                .execute(new Object[] {});
                    } else {
                        new ShareImageTask(true, false).execute(new Object[] {});
                    }
                }
            }
        }
    }

    @Override
    public final String getPageName() {
        return SHARE_PAGE_NAME;
    }

    /**
     * Starts at 0, so on the first tap the difference is the whole current time and the tap
     * passes.
     */
    private long lastClickTime;

    /**
     * return true表明，这一次的点击应该被忽略.
     * 
     * @return boolean
     */
    private boolean isFastDoubleClick() {
        // Example: last accepted tap at 5000 ms and now 5600 gives timeD 600, so the tap is
        // ignored and lastClickTime stays 5000; at 6200, timeD is 1200 and the tap is accepted. A
        // zero or negative difference is also accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;

        if (0 < timeD && timeD < 1000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

}
