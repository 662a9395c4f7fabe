/*
 * Shares the current song to QQ Zone from a ShareBaseActivity screen, in one of two modes chosen
 * by imageMode. Image mode captures the card view, saves it as a JPG, and sends the title, the
 * singer as summary, a target link and that file. Link mode sends the title, the default text, the
 * link and the song's thumbnail URL, or a saved capture of the cover when there is no thumbnail.
 * Both modes build a Bundle and hand it to QzoneShareRunnable through TaskExecutor. onCreate
 * creates the Tencent instance before super.onCreate.
 */
package com.weibo.wemusic.ui.page;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.ui.page.weibo.ShareBaseActivity;
import com.weibo.wemusic.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

public class Share2QzoneActivity extends ShareBaseActivity {
	private static final String pageName = 
		MusicApplication.getInstance().getString(R.string.behavior_page_qq_zone);
	/**
	 * Path of the last saved JPG; saveBitmap writes it and onRightClick reads it right afterwards.
	 */
	private String imagePath;
	private Toast toast = null;
	/**
	 * Requires a non-null song. The path is dir + "/" + song name (with path separators replaced by
	 * "_") + current millis + ".JPG". For
	 * example, song "Rain" at 1234 ms gives "<dir>/Rain1234.JPG".
	 */
	private void saveBitmap(Bitmap bitmap) {
		int id = 29;
		imagePath = new StringBuilder().append(StorageUtils.getDir(id)).append("/").append(
				String.valueOf(song.getName()).replace(File.separatorChar, '_')).append(System.currentTimeMillis()).append(".JPG")
				.toString();
		ImageUtil.saveBitmap(bitmap, imagePath);
	}

	private void shareWithBundle(Bundle params) {
		final Share2QzoneActivity that = this;
		// QzoneShareRunnable receives this activity and the prepared bundle, and TaskExecutor runs
		// it.
		TaskExecutor.getInstance()
				.execute(new QzoneShareRunnable(that, that, params));
	}

	Tencent tencentApi;

	@Override
	public final void onRightClick() {
		// The network check comes first, so a tap while offline only shows a toast.
		if (!HttpUtil.isNetworkConnected(Share2QzoneActivity.this)) {
			Toast.makeText(Share2QzoneActivity.this, R.string.network_error,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (song == null) {
			return;
		}

		if (imageMode) {
			// 图片分享模式
			Bitmap bitmap = cardView.captureBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			saveBitmap(bitmap);
			// The bitmap is recycled right after saving, and only the file path is used from here
			// on.
			bitmap.recycle();

			// 在这里调用分享代码
			Bundle shareBundle = new Bundle();
			String uri = "http://portal.example/pub/";
			String title = "微音乐";
			String summary = "";
			// The title falls back to 微音乐 and the summary to empty. A positive source song id
			// replaces the default portal link with the song play link for that id.
			if (song != null) {
				if (!TextUtils.isEmpty(song.getName())) {
					title = song.getName();
				}
				if (!TextUtils.isEmpty(song.getSingerName())) {
					summary = song.getSingerName();
				}
				if (song.getSourceSongId() > 0 ) {
					uri = String.format(
							"http://songs.example/client/song/play?songid=%s&source_app=qzone&from=qzone",
							song.getSourceSongId());
				}
			}
			shareBundle.putInt("req_type", 1);
			shareBundle.putString("title", title);//标题
			shareBundle.putString("summary", summary);//描述性文字
			shareBundle.putString("targetUrl", uri.trim());//点击后跳转的网址
			ArrayList<String> imageList = new ArrayList<String>();
			// The image list stays empty if saving produced no file.
			if (!TextUtils.isEmpty(imagePath)
					&& new File(imagePath).exists()) {
				imageList.add(imagePath);
			}
			shareBundle.putStringArrayList("imageUrl", imageList);
			shareWithBundle(shareBundle);
		} else {
			// 连接分享模式
			String uri = "http://portal.example/pub/";
			String title = "微音乐";
			Song shareSong = song;
			if (shareSong != null) {
				if (shareSong.getSourceSongId() > 0) {
					uri = String.format(
							"http://songs.example/client/song/play?songid=%s&source_app=qzone&from=qzone",
							shareSong.getSourceSongId());
				}
				if (!TextUtils.isEmpty(shareSong.getName())) {
					title = shareSong.getName();
				}
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", title);//标题
				params.putString("summary", buildDefaultText());//描述性文字
				params.putString("targetUrl", uri.trim());//点击后跳转的网址
				ArrayList<String> imageList = new ArrayList<String>();
				// A remote thumbnail URL is preferred; otherwise the cover view is captured at
				// scale 1, saved, and its path is added.
				if (!TextUtils.isEmpty(shareSong.getThumbImageUrl())) {
					imageList.add(shareSong.getThumbImageUrl());
				} else {
					Bitmap bitmap = ImageUtil.captureView(songCoverView,
							1, false);
					saveBitmap(bitmap);
					imageList.add(imagePath);
				}
				params.putStringArrayList("imageUrl", imageList);
				shareWithBundle(params);
			}
		}

	}

	/**
	 * 页面名称
	 */
	@Override
	public final String getPageName() {
		return pageName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Tencent instance is created before super.onCreate, so it exists before the base
		// class sets up the screen.
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		super.onCreate(savedInstanceState);
	}

}
