/*
 * Drives the share-composer page. It reads the song, lyrics, share type and optional H5 fields
 * from the launching intent, and fills the song card and editor according to the share type. It
 * also handles the results of the camera, gallery and lyric-selection screens that
 * ShareImageActionsImpl starts. initPage fixes the call order readIntentExtras, bindViews,
 * setupPage, bindListeners, setApiUrl, and setupPage itself ends with setupEditor. The helper
 * listeners share state through protected fields: ChoiceSwitchListener flips imageMode and apiUrl,
 * and ShareImageActionsImpl writes localImagePath and choiceDialog.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.RadioActionsManager;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.lyric.LyricEntry;
import com.weibo.wemusic.lyric.LyricList;
import com.weibo.wemusic.lyric.LyricLine;
import com.weibo.wemusic.ui.view.RatingbarComposeView;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.ImageUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class ShareBaseActivity extends BaseSRCWeiboActivity implements RatingbarComposeView.OnRatingChangeListener {

	/**
	 * Resolved once at class load through the application instance, so MusicApplication must
	 * already exist by then. getPageName returns it.
	 */
	private static final String shareBehavior = MusicApplication.getInstance().getString(R.string.behavior_base_share);
	
	/**
	 * Read from the "share_type" extra, with 101 as the default. It selects the editor layout and
	 * the title, and decides whether login is required. For type 101 it also decides which
	 * endpoint is used.
	 */
	protected int shareType; // 分享类型
	protected Song song;
	protected String imageUrl;
	/**
	 * Null means the card shows imageUrl. The background chooser also treats a value starting with
	 * "http" like the default image.
	 */
	protected String localImagePath; // 用户自定义图片
	protected LyricList lyricInfo; // 选择指定歌词信息
	protected String h5Url; // H5网站链接
	protected String h5Title; // H5网站标题
	protected String h5ImageUrl; // H5网站图标链接
	
	protected String ratingPrefix; // 评分前缀
	
	/**
	 * Holds every line of the song's lyrics, numbered from 0 by readIntentExtras. It is passed to
	 * the lyric picker as the full list.
	 */
	protected LyricList allLyrics = new LyricList();
	/**
	 * Created and shown by ShareImageActionsImpl.clearLyrics; onClick dismisses it after any of
	 * its three buttons is pressed.
	 */
	protected AlertDialog choiceDialog;
	/**
	 * ChoiceSwitchListener also flips this when the user changes sides.
	 */
	protected boolean imageMode = false; // 是否以图片卡片形式分享
	
	/**
	 * Receives the card's camera, gallery, lyric and restore requests and acts on this activity's
	 * fields.
	 */
	private ShareImageActions imageActions = new ShareImageActionsImpl(this);
	
    /**
     * Builds the preset post text from three parts: a greeting chosen by the current hour, the
     * album list title when one is playing, and the song name with the legal singer name.
     */
    protected final String buildDefaultText() {
        StringBuilder sb = new StringBuilder();
        String text = null;
        
        final Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int index = 0;

        // Hours map to greeting indexes 1 to 5. Hours 5 to 8 match no case and keep index 0. For
        // example, at 13:00 the index is 2, and at 23:00 it is 5.
        switch (hour) {
            case 23:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                index = 5;
                break;

            case 9:
            case 10:
            case 11:
                index = 1;
                break;

            case 12:
            case 13:
            case 14:
                index = 2;
                break;

            case 15:
            case 16:
            case 17:
            case 18:
                index = 3;
                break;

            case 19:
            case 20:
            case 21:
            case 22:
                index = 4;
                break;
        }

        // The time_string array needs at least six entries, because the index can reach 5.
        String[] arrays = getResources().getStringArray(R.array.time_string);
        sb.append(arrays[index] + "，" );

        // The listening prefix is added only when the current playlist is an album list with a
        // non-empty title.
        final AbstractSongList list = MusicApplication.getPlayer().getCurrentPlaylist();
        if (list != null && list.isAlbumList()) {
            String radioName = list.getTitle();
            if (radioName != null && !TextUtils.isEmpty(radioName)) {
                sb.append(getString(R.string.tv_listening_prefix) + radioName + "，");
            }
        }

        // Dereferences song, so callers rely on readIntentExtras having found one.
        text = getString(R.string.at_listening) + "《" + song.getName() + "》" + "-" + song.getLegalSingerName();
        sb.append(text);
        return sb.toString();
    }
	
	/**
	 * 子类必须实现该方法定义文字的结构
	 */
	@Override
	public String buildShareText(String textContent) {
		return null;
	}

	@Override
	public final void onRatingChanged(int ratingNum, String desc) {
		// A zero rating leaves any earlier prefix unchanged. Otherwise one star is written per
		// point, followed by the description and a full-width comma: rating 3 with "good" gives
		// "★★★good，". The prefix's display length then goes to updateRemainCount.
		if (ratingNum != 0) {
			StringBuffer sb = new StringBuffer();
			for(int i = ratingNum; i > 0; i--) {
				sb.append("★");
			}
			sb.append(desc);
			sb.append("，");
			ratingPrefix = sb.toString();
			updateRemainCount(AppUtils.getDisplayLength(ratingPrefix));
		}
	}
	
	@Override
	public final void onSend(boolean isContentChanged) {
		// 统计
		if (isContentChanged) {
			StatLogger.logShare("修改文案");
		}
		StatLogger.logShare("发送");
		
		// The radio action is recorded only when the current playlist is an album list.
		AbstractSongList list = MusicApplication.getPlayer().getCurrentPlaylist();
        if (list != null && list.isAlbumList()) {
            RadioActionsManager.getInstance().recordAction(song, 0);
        }
	}
	
	/**
	 * Returns the attribution suffix appended to posts: the app slogan and a short link, plus the
	 * radio message when an album list is playing. The argument is only tested for blankness. A
	 * non-blank argument wraps the suffix in parentheses, so setupEditor passes "share" to measure
	 * the wrapped length.
	 */
	protected final String sendRequest(String content) {
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.weibo_share_wemusic));
		sb.append(" http://t.cn/RPySV55 ");

		AbstractSongList list = MusicApplication.getPlayer().getCurrentPlaylist();
		if (list != null && list.isAlbumList()) {
			String radioName = list.getTitle();
			String tips = String.format(getString(R.string.share_radio_msg),
					radioName);
			sb.append(tips);
		}
		return !AppUtils.isBlank(content) ? ("(" + sb.toString() + ")") : sb
				.toString();
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
	}

	@Override
	public final void initPage() {
		// Order matters here. setupPage needs the fields read here and the views from bindViews.
		// setApiUrl runs last because the subclass version reads card visibility, which setupPage
		// and setupEditor may change.
		readIntentExtras();
		// 没有可分享的歌曲时页面已关闭
		if (isFinishing()) {
			// Reached when readIntentExtras has finished the page because no song could be found,
			// so nothing else is set up.
			return;
		}
		
		// Types 101 and 501 need a logged-in user. Without one, the login state is cleared
		// asynchronously and the page closes before any view is bound.
		if (shareType == 101) {
			if (LoginManager.isLoggedIn()) {
				bindViews();
				setupPage();
				bindListeners();
				setApiUrl();
			} else {
				LoginManager.logoutAsync();
				finish();
			}
		} else if (shareType == 501) {
			if (LoginManager.isLoggedIn()) {
				bindViews();
				setupPage();
				bindListeners();
				setApiUrl();
			} else {
				LoginManager.logoutAsync();
				finish();
			}
		} else {
			bindViews();
			setupPage();
			bindListeners();
			setApiUrl();
		}
	}
	
	/**
	 * 设置分享编辑区
	 */
	@Override
	public final void setupEditor() {
		// Each share type gets its own editor layout. A type outside 101, 201, 301, 401, 501 and
		// 601 leaves the views as bound.
		if (shareType == 101) {
			/* 默认样式（没有任何用户自定义信息） */
			cardStubLayout.setVisibility(View.VISIBLE);
			songLayout.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.GONE);
			imageMode = false;
			String text = buildDefaultText();
			contentEdit.setText(text);

			if (!TextUtils.isEmpty(text)) {
				contentEdit.setSelection(text.length()); // 直接定位在文本末尾
			}
			// The length of the parenthesised suffix is stored as prefixLength, which
			// WordCountWatcher subtracts from the 128-unit budget.
			prefixLength = AppUtils.getDisplayLength(sendRequest("share"));
			// The default text is rebuilt only to measure its display length for
			// updateRemainCount.
			updateRemainCount(AppUtils.getDisplayLength(buildDefaultText()));
			clearContentChanged();
			
		} else if (shareType == 501) {
			choiceStub.setVisibility(View.GONE);
			titleBar.setTitleText("写点评");
			
			/* 评分分享（没有任何用户自定义信息） */
			cardStubLayout.setVisibility(View.VISIBLE);
			ratingView.setVisibility(View.VISIBLE);
			contentEdit.setHint(getString(R.string.weibo_rating));
			prefixLength = AppUtils.getDisplayLength(sendRequest("share"));
			// The count starts from zero here; onRatingChanged later passes the rating prefix
			// length.
			updateRemainCount(0);
			clearContentChanged();
			
		} else if (shareType == 201 
        		|| shareType == 301 
        		|| shareType == 401) {
			/* 微信分享、朋友圈分享、QQ空间分享 */
			contentEdit.setVisibility(View.GONE);
			cardStubLayout.setVisibility(View.VISIBLE);
			songLayout.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.GONE);
			imageMode = false;
			toolBar.setVisibility(View.GONE);
			
	    } else if(shareType == 601) {
	    	choiceStub.setVisibility(View.GONE);
	    	titleBar.setTitleText("分享到微博");
	    	cardStubLayout.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public final void bindListeners() {
		super.bindListeners();
		// The card's image and lyric requests go to imageActions. The choice stub switches between
		// song and card mode through ChoiceSwitchListener, and rating changes come back to this
		// page to build the prefix.
		cardView.setActionListener(imageActions);
		choiceStub.setOnChoiceListener(new ChoiceSwitchListener(this));
		ratingView.setOnRatingChangeListener(this);
	}
	
	/**
	 * Left empty here; ShareWeiboActivity sets apiUrl from the card's visibility.
	 */
	@Override
	public void setApiUrl() {
	}
 
	@Override
	public final void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// Selected lyrics arrive under REPOST_CONTENT_EXTRA and stay null when the caller
			// passed none.
			lyricInfo = (LyricList) intent.getSerializableExtra(REPOST_CONTENT_EXTRA);
			shareType = intent.getIntExtra("share_type", 101);
			song = (Song) intent.getSerializableExtra("share_song");
			// H5 shares return early, so the song fallback, lyric numbering and cover URL lookup
			// below never run for type 601.
			if (shareType == 601) {
				h5Title = intent.getStringExtra("share_h5_title");
				h5Url = intent.getStringExtra("share_h5_url");
				h5ImageUrl = intent.getStringExtra("share_h5_image_url");
				return;
			}
		}

		// Without a song extra, the currently playing song is used.
		if (song == null) {
			song = MusicApplication.getPlayer().getCurrentSong();
		}

		// With no song at all, the page shows a toast and finishes, and initPage sees isFinishing
		// and stops.
		if (song == null) {
			Toast.makeText(this, R.string.share_song_null, Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			if (song.getLyricR() != null) {
				ArrayList<LyricLine> list = song.getLyricR().getLines();
				if (list != null) {
					ArrayList<LyricEntry> items = new ArrayList<LyricEntry>();
					// Entries are numbered 0, 1, 2 in lyric order; LyricSelectListener later sorts
					// selections by this number.
					int i = 0;
					for (LyricLine item : list) {
						items.add(new LyricEntry(i++, item));
					}
					allLyrics.setLines(items);
				}
			}

			// The cover URL falls back from the full image to the mid-size image and then to the
			// thumbnail, skipping null or empty values.
			imageUrl = song.getImageUrl();
			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = song.getMidImageUrl();
			}
			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = song.getThumbImageUrl();
			}
		}
	}

	@Override
	public String getPageName() {
    	return shareBehavior;
    }
	
	/**
	 * 初始化
	 */
	@Override
	public final void setupPage() {
		// Podcasts hide the song/card switch and get a title chosen by share type. A type without
		// a matching case keeps the current title text.
		if (song != null && song.isPodCast()) {
			choiceStub.setVisibility(View.GONE);
			if (shareType == 101) {
				titleBar.setTitleText("分享到微博");

			} else if (shareType == 201) {
				titleBar.setTitleText("分享到微信");

			} else if (shareType == 301) {
				titleBar.setTitleText("分享到朋友圈");

			} else if (shareType == 401) {
				titleBar.setTitleText("分享到QQ空间");

			} else if (shareType == 501) {
				titleBar.setTitleText("写点评");
			}
			
			titleBar.findViewById(R.id.title_txt).setVisibility(View.VISIBLE);
			titleBar.requestLayout();
		}
		
		// Type 601 inflates the H5 card and fills it only with the title and icon that were
		// supplied. Song fields are not touched.
		if (shareType == 601) {
			/* 分享H5页面 */
			View cardStub = h5CardStub.inflate();
			shareImageView = (ImageView) cardStub
					.findViewById(R.id.iv_h5_icon);
			extraTextView = (TextView) cardStub
					.findViewById(R.id.tv_h5_title);
			
			if (h5Title != null) {
				extraTextView.setText(h5Title);
			}
			if (h5ImageUrl != null) {
				ImageManager
						.builder(h5ImageUrl)
						.setScaleType(ImageScaleType.EXACTLY)
						.setRadius(4)
						.setDisplayMode(4)
						.into(shareImageView);
			}
		} else {
			/* 默认样式（平台内分享） */
			ImageManager
					.builder(imageUrl)
					.setScaleType(ImageScaleType.EXACTLY)
					.setRadius(6)
					.setLoadingRes(R.drawable.share_weixin_default)
					.setDisplayMode(4)
					.into(songCoverView);

			// Reached only for types other than 601, where readIntentExtras has either found a
			// song or finished the page.
			songNameView.setText(song.getName());
	    	songerNameView.setText(song.getSingerName());

			/* 含有歌词信息的分享 */
			if (lyricInfo != null) {
				// Chosen lyrics go onto the card. Without them, the card shows the song name and
				// singer on two lines.
				cardView.setLyrics(lyricInfo);
			} else {
				String recommend = new StringBuilder(String.valueOf(song.getName()))
						.append("\n").append(song.getSingerName()).toString();
				cardView.setLyricText(recommend);
			}

			// A picked local image takes precedence over the cover URL.
			if (localImagePath != null) {
				// 自定义图片
				cardView.loadBackground(localImagePath);
			} else {
				cardView.loadBackground(imageUrl);
			}
		}
		// setupEditor runs after the card is filled, so its type-specific visibility changes are
		// applied last.
		setupEditor();
	}
	
	@Override
	public Bitmap getShareImage() {
		// Returns null here; ShareWeiboActivity returns a capture of the card instead.
		return null;
	}
	
	@Override
	public final void onShareCancel() {
		StatLogger.logShare("取消分享");
	}

	@Override
	public final void onInsertTopic() {
		// 统计
		StatLogger.logShare("插入话题");
	}

	@Override
	public final void onMentionFriend() {
		// 统计
		StatLogger.logShare("@好友");
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. super.onActivityResult still runs afterwards,
        // except when a GIF is rejected and the method returns early.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of openLyricSelect. The chosen lyrics replace the card's lyrics, and
                // ready records that a choice was made; openLyricSelect later sends that flag back
                // as "hasSelect".
                case 10001:
                    /*
                     * 当用户选择歌词返回后回调的方法。
                     */
                    if (data != null) {
                        lyricInfo = (LyricList) data
                                .getSerializableExtra("share_lyric");
                        cardView.setLyrics(lyricInfo);
                        //选择了歌词
                        cardView.ready = true;
                        
                        // 统计
                        StatLogger.logShare("更换歌词");
                    }
                    break;
    
                // Result of pickFromGallery.
                case 10002:
                	
                	/**
                	 * 选取本地图片
                	 */
                    if (data != null && data.getData() != null) {
                    	String picturePath = "";
                    	Uri originalUri = data.getData();
                    	// A file URI already holds the path. Other URIs are resolved through the
                    	// MediaStore DATA column, which leaves picturePath null when no row or
                    	// column is found. In that case the background is kept, but the change is
                    	// still logged.
                    	if (originalUri.toString().startsWith("file:")) {
                    		picturePath = originalUri.getPath();
                    	} else {
                    		String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    		picturePath = null;
                    		Cursor cursor = getContentResolver().query(originalUri, filePathColumn, null, null, null);
                    		if (cursor != null) {
                    			try {
                    				if (cursor.moveToFirst()) {
                    					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    					if (columnIndex >= 0) {
                    						picturePath = cursor.getString(columnIndex);
                    					}
                    				}
                    			} finally {
                    				cursor.close();
                    			}
                    		}
                    	}
                    	
                    	// Paths ending in .gif or .GIF are refused with a toast. Any other path
                    	// becomes localImagePath and the card background.
                    	if (picturePath != null) {
                    		// 校验图片后缀名
                    		if (picturePath.endsWith(".gif") || picturePath.endsWith(".GIF")) {
                    			Toast.makeText(this, R.string.not_support_img_style, Toast.LENGTH_SHORT).show();
                    			return;
                    		}
                    		localImagePath = picturePath;
                    		cardView.loadBackground(localImagePath);
                    	}
                    	// 统计
                        StatLogger.logShare("更换图片");
                    }
                    break;
                // Result of openCamera, which asked the camera to write temp.jpg into the same
                // storage directory read here. The processed photo is saved under a new name made
                // from the song name and the current time in milliseconds. Slashes in the song
                // name are replaced by underscores so the name stays one path segment.
                case 10003:
                	// 拍照
                    String userImagePath = StorageUtils.getDir(23) 
                    		+ "/" + String.valueOf(song.getName()).replace("/", "_")
                    		+ System.currentTimeMillis() + ".JPG";
                    String filePath = StorageUtils.getDir(23) + "/temp.jpg";
                    
                    // 取出照片的Bitmap,进行处理
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A bounds-only decode returns no bitmap but fills outWidth and outHeight,
                    // which are used to choose the sample size.
                    opts.inJustDecodeBounds = true;
                    Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
                    
                    int imgH = cardView.getHeight();
                    int imgW = cardView.getWidth();
                    
                    // Before the card is laid out its size is zero, so the screen size is used
                    // instead. This also keeps the divisions below from dividing by zero.
                    if (imgH == 0 || imgW == 0) {
                    	imgH = getWindowManager().getDefaultDisplay().getHeight();
                    	imgW = getWindowManager().getDefaultDisplay().getWidth();
                    }
                    
                    // These are integer ratios of photo size to target size, each raised to at
                    // least 1. The smaller ratio is used so the decoded image still covers the
                    // target in both directions. For a 4000x3000 photo and a 1000x600 card, the
                    // ratios are 4 and 5, inSampleSize becomes 4, and the decode is about
                    // 1000x750. The decoder may round the value down to a power of two.
                    int widthBase = opts.outWidth / imgW;
                    int heightBase = opts.outHeight / imgH;
                    
                    if (widthBase > 1) {
                        widthBase = opts.outWidth / imgW;
                    } else {
                        widthBase = 1;
                    }

                    if (heightBase > 1) {
                        heightBase = opts.outHeight / imgH;
                    } else {
                        heightBase = 1;
                    }
                    if (widthBase > heightBase) {
                        opts.inSampleSize = heightBase;
                    } else {
                        opts.inSampleSize = widthBase;
                    }

                    opts.inJustDecodeBounds = false;

                    bmp = ImageUtil.decodeBitmapSafely(filePath, opts);
                    // The full decode is rotated by the degrees ImageUtil reports for the file and
                    // saved to userImagePath, which then becomes the card background.
                    int digree = ImageUtil.getRotationDegrees(filePath);
                    bmp = ImageUtil.rotateBitmap(bmp, digree);
                    ImageUtil.saveBitmapAndRecycle(bmp, userImagePath);
                    
                    localImagePath = userImagePath;
                    cardView.loadBackground(localImagePath);
                    
                    // Skips a bitmap that is null or already recycled.
                    if (bmp != null && !bmp.isRecycled()) {
                    	bmp.recycle();
                    }
                    
                    // 统计
                    StatLogger.logShare("更换图片");
                    break;
    
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The three buttons handled here live in the dialog built by
        // ShareImageActionsImpl.clearLyrics, so choiceDialog is set whenever they fire. Each case
        // starts its action and then closes that dialog; other ids go only to super.onClick.
        if (v != null) {
            super.onClick(v);
            switch (v.getId()) {
                // 相机
                case R.id.btn_photo:
                	imageActions.openCamera();
                    choiceDialog.dismiss();
                    break;
                
                // 相册
                case R.id.btn_album:
                	imageActions.pickFromGallery();
	                choiceDialog.dismiss();
	                break;
	
	            // 恢复默认
	            case R.id.btn_restore:
	            	imageActions.restoreImage();
	                choiceDialog.dismiss();
	                break;
	
	            default:
	            	break;
	        }
	    }
	}
}
