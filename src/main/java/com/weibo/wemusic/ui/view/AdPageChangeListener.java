/*
 * Handles taps on an auto-scrolling ad pager. It reads the tapped ad's schema string, logs stat
 * events, and sends the schema down one of three routes. A schema ending in .apk starts an APK
 * download, or shows a toast and stops when Wi-Fi is not connected. A schema whose path is /player
 * opens PlayerActivity directly with a rebuilt URI. Anything else is fired as an ACTION_VIEW
 * intent. The owning AutoScrollAdView supplies the context for toasts and activity starts.
 */
package com.weibo.wemusic.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.card.CardAd;
import com.weibo.wemusic.data.model.card.CardAdList;
import com.weibo.wemusic.download2.ApkDownloader;
import com.weibo.wemusic.ui.page.PlayerActivity;

final class AdPageChangeListener implements AutoScrollViewPager.ItemClickListener {

    private final CardAdList adList;
    final AutoScrollAdView adView;

    AdPageChangeListener(AutoScrollAdView adView, CardAdList adList) {
        this.adView = adView;
        this.adList = adList;
    }

    @Override
    public final void onItemClick(int position) {
        // A null list or null inner list makes the tap do nothing; position is not range-checked,
        // so it must be a valid index into the ad list.
        if (adList != null && adList.getAdList() != null) {
            String schema = ((CardAd) adList.getAdList().get(position)).getSchema();
            // A null or empty schema means the ad has no target, so nothing is logged or opened.
            if (!TextUtils.isEmpty(schema)) {
                // Keeps the schema as received for logging, because schema may be rewritten just
                // below.
                final String schemaTemp = schema;
                StatLogger.logDiscoverTab("新歌Tab事件总数");
                StatLogger.logNewSong("广告位");
                StatLogger.logNewSong("点击广告位" + schemaTemp);
                if (schemaTemp.startsWith("http")) {
                    schema = "wemusic://ui/h5?url=" + schemaTemp;
                }

                if (!HttpUtil.isWifiConnected()
                        && schema.endsWith(".apk")) {
                    Toast.makeText(adView.context, R.string.network_toast_download_app,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // H5 targets receive the ad's image URL under the "data" extra.
                if (schema.startsWith("wemusic://ui/h5")) {
                    intent.putExtra("data", ((CardAd) adList.getAdList().get(position)).getImageUrl());
                }

                if (schema.endsWith(".apk")) {
                    Uri uri = Uri.parse(schema);
                    ApkDownloader.getInstance().startDownload(uri.getQueryParameter("url"));
                    return;
                }

                Uri uri = Uri.parse(schema);
                // Player links keep only song_id, add source_desc and start PlayerActivity
                // explicitly rather than through the implicit view intent.
                if (uri.getPath() != null && "/player".equals(uri.getPath())) {
                    String songId = uri.getQueryParameter("song_id");
                    uri = uri.buildUpon().clearQuery().appendQueryParameter("song_id", songId)
                            .appendQueryParameter("source_desc", adView.getResources().getString(R.string.discover_recommend))
                            .build();
                    intent = new Intent();
                    intent.putExtra("key_extra_uri", uri.toString());
                    intent.putExtra("msg_from_Ad", true);
                    intent.setClass(adView.context, PlayerActivity.class);
                    adView.context.startActivity(intent);
                    return;
                }
                // msg_from_Ad marks the launch as coming from an ad, as on the player route.
                intent.setData(uri);
                intent.putExtra("msg_from_Ad", true);
                adView.context.startActivity(intent);
            }
        }
    }
}
