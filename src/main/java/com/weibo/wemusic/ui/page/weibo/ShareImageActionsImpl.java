/*
 * Carries out the share card's image and lyric requests for a ShareBaseActivity. It starts the
 * camera, gallery or lyric picker with request codes 10003, 10002 and 10001, and the activity's
 * onActivityResult handles the results. clearLyrics builds the background chooser dialog, stores
 * it in activity.choiceDialog and routes its buttons to the activity's onClick. That onClick then
 * calls back into openCamera, pickFromGallery or restoreImage. All state touched here lives in the
 * activity's fields.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weibo.wemusic.R;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.util.AppUtils;

import java.io.File;

final class ShareImageActionsImpl implements ShareImageActions {

	final ShareBaseActivity activity;
	
	ShareImageActionsImpl(ShareBaseActivity act) {
		activity = act;
	}
	
	@Override
	public final void openCamera() {
		// 调用系统相机
		Uri imageUri = Uri.fromFile(new File(StorageUtils
				.getDir(23), "temp.jpg"));
		// The camera writes its photo to temp.jpg in the StorageUtils directory for 23.
		// onActivityResult reads that same file back under code 10003.
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(i,
				10003);
	}
	
	@Override
	public final void pickFromGallery() {
		// 调用系统相册
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image comes back under code 10002 as a content or file URI.
		activity.startActivityForResult(i,
				10002);
	}
	
	@Override
	public final void clearLyrics() {
		// 弹出更换图片的选择框
		AppUtils.hideKeyboard(activity.contentEdit);
		// Builds and shows the background chooser with camera, album and restore buttons, hiding
		// the keyboard first.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.act_choice_bg, null);
		activity.choiceDialog = builder.create();

		TextView mTVPhotoGraph = (TextView) contentView
				.findViewById(R.id.btn_photo);
		TextView mTVFromAlbum = (TextView) contentView
				.findViewById(R.id.btn_album);
		TextView mTVDefault = (TextView) contentView
				.findViewById(R.id.btn_restore);
		ImageView mDefaultDividerView = (ImageView) contentView
				.findViewById(R.id.btn_restore_divider);

		mTVPhotoGraph.setOnClickListener(activity);
		mTVFromAlbum.setOnClickListener(activity);
		mTVDefault.setOnClickListener(activity);

		// The restore button and its divider are shown only while a local, non-"http" image is in
		// use. Otherwise they are hidden, and the album button takes the rounded-corner
		// background.
		if (activity.localImagePath != null) {
			if (activity.localImagePath.startsWith("http")) {
				// 当前使用默认图片时
				mTVFromAlbum.setBackgroundDrawable(activity.getResources()
						.getDrawable(
								R.drawable.selector_dialog_btn_color_with_corner));
				mTVDefault.setVisibility(View.GONE);
				mDefaultDividerView.setVisibility(View.GONE);
			} else {
				// 当前使用自定义图片时
				mTVFromAlbum.setBackgroundDrawable(activity.getResources()
						.getDrawable(
								R.drawable.selector_dialog_item_background));
				mTVDefault.setVisibility(View.VISIBLE);
				mDefaultDividerView.setVisibility(View.VISIBLE);
			}
		} else {
			mTVFromAlbum.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.selector_dialog_btn_color_with_corner));
			mTVDefault.setVisibility(View.GONE);
			mDefaultDividerView.setVisibility(View.GONE);
		}

		activity.choiceDialog.setView(contentView);
		activity.choiceDialog.setCancelable(true);
		activity.choiceDialog.setCanceledOnTouchOutside(true);
		activity.choiceDialog.show();
	}
	
	@Override
	public final void openLyricSelect() {
		// 打开歌词选择
		Intent i = new Intent(activity, SelectShareLyricsActivity.class);
		// Both lyric lists are sent only when lyrics were already chosen. "hasSelect" carries the
		// card's ready flag either way.
		if (activity.lyricInfo != null) {
			i.putExtra("select_list", activity.lyricInfo);
			i.putExtra("all_list", activity.allLyrics);
		}
		i.putExtra("hasSelect", activity.cardView.ready);
		// A local image is passed as a file-scheme URI for the image loader; otherwise the cover
		// URL is sent.
		if (activity.localImagePath != null
				&& !activity.localImagePath.startsWith("http")) {
			i.putExtra("bg",
					ImageDownloader.Scheme.FILE.wrap(activity.localImagePath));
		} else {
			i.putExtra("bg", activity.imageUrl);
		}
		activity.startActivityForResult(i,
				10001);
	}
	
	@Override
	public final void restoreImage() {
		// 恢复默认图片
		activity.localImagePath = null;
		// Clearing localImagePath makes later dialogs hide the restore button and makes
		// openLyricSelect send the cover URL again.
		activity.cardView.loadBackground(activity.imageUrl);
	}
}
