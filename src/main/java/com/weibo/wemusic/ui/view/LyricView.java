/*
 * Shows the current song's lyrics as one TextView per line inside a vertical LinearLayout held by
 * this ScrollView, keeping the playing line near a focus point set by offsetRatio. updateLyric is
 * the entry point: it gets the song from PlayManager, loads or reuses a Lyric through loadLyric,
 * and then either posts a seek or clears the rows and posts a recenter task. refreshLines rebuilds
 * the rows, updateLineColors fades them by distance from the middle and records highlightIndex,
 * and scrollToTime scrolls the playing line's center onto the highlighted row's center. halfHeight
 * from onSizeChanged gates both rebuilding and coloring, and the static helpers let package
 * classes reach the private methods.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.lyric.Lyric;
import com.weibo.wemusic.lyric.LyricEntry;
import com.weibo.wemusic.lyric.LyricLine;
import com.weibo.wemusic.lyric.LyricList;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.util.WeakHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LyricView extends ScrollView {

	/**
	 * NONE is the initial and reset value; loadLyric only ever moves state to one of the other
	 * three.
	 */
	public static enum LyricState {
		NONE, READ_LYRIC, NO_LYRIC, LOADING
	}

	private Context context;
	private LinearLayout container;

	// 行间距
	private int lineSpace;

	/**
	 * Shown as a single centered row by refreshLines when there are no lyric lines; loadLyric and
	 * updateLyric overwrite it.
	 */
	private String hintText;

	// 是否显示提示语句
	private boolean showHint = true;

	// 歌词状态为-1时是否仍显示歌词
	private boolean allowEmptyLines = true;

	/**
	 * Fraction of halfHeight below the top padding where the focus line sits. refreshLines uses it
	 * as the first row's top margin, and updateLineColors measures row tops against it. With
	 * halfHeight 400 the default gives 380 px; setCompactOffset's 0.7 gives 280 px.
	 */
	private float offsetRatio = 0.95f;

	// 当前歌词行
	int currentLine = 0;

	// 当前高亮行
	private int highlightIndex = 0;

	// scroller相关
	OverScroller scroller;
	int scrollOffset = 0;
	/**
	 * Animation clock time of the previous scrollWithAnimation call; a call within 120 ms of it
	 * jumps instead of animating.
	 */
	private long lastScrollTime;

	// 歌词加载状态
	private LyricState state;

	// 是否处于用户手动触摸状态
	boolean userTouching = false;

	// 是否处于可见状态
	private boolean windowVisible = false;

	// 一半的视图高度
	int halfHeight;

	// 每一行中的歌词
	private ArrayList<LyricLine> lines;

	// 歌词对象
	volatile Lyric lyric;

	// 播放控制器
	PlayManager player;

	/**
	 * Handler built on LyricHandlerCallback; onScrollChanged sends it message 0 on every scroll
	 * change.
	 */
	WeakHandler timer;

	// 歌词字体大小
	private int textSize = 18;

	/**
	 * Each constructor stores the context, which refreshLines uses to create rows, and then runs
	 * init.
	 */
	public LyricView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	/**
	 * Package-level bridge to the private getLineOffset; with one element the reference row is
	 * highlightIndex.
	 */
	static int lineOffsetOf(LyricView view, int[] line) {
		return view.getLineOffset(line);
	}

	/**
	 * @param line
	 *            第一项为目标行，可选的第二项为参照行（默认为当前高亮行）
	 * @return 两行中心的纵向距离
	 */
	private int getLineOffset(int... line) {
		int result = 0;
		// A null or over-long argument yields 0, as does a missing lyric below, so callers treat 0
		// as nothing to scroll.
		if (line == null || line.length > 2)
			return result;

		int currentLine = line[0];
		// A second element overrides the reference row; otherwise the field highlightIndex set by
		// updateLineColors is used. These locals shadow the fields.
		int highlightIndex = line.length == 2 ? line[1] : this.highlightIndex;

		if (lyric == null)
			return 0;

		// A negative reference, or a target equal to it, gives 0, meaning the target is already on
		// the focus row.
		if (highlightIndex >= 0 && highlightIndex != currentLine) {
			int[] origin1 = new int[2];
			int[] origin2 = new int[2];
			container = (LinearLayout) getChildAt(0);

			// Either row may be absent, for example while rows are being rebuilt, and then the
			// offset stays 0.
			if (container.getChildAt(highlightIndex) != null
					&& container.getChildAt(currentLine) != null) {
				container.getChildAt(highlightIndex).getLocationInWindow(
						origin1);
				container.getChildAt(currentLine).getLocationInWindow(origin2);

				int currentHeight = Math.round(container.getChildAt(
						currentLine).getMeasuredHeight()
						/ (float) 2);
				int highlightHeight = Math.round(container.getChildAt(
						highlightIndex).getMeasuredHeight()
						/ (float) 2);

				origin2[1] += currentHeight;
				origin1[1] += highlightHeight;

				// Positive when the target lies below the reference. Example: reference top 400
				// and height 60 give center 430; target top 520 and height 40 give center 540; the
				// result 110 is the scroll that brings the target to the reference position.
				result = origin2[1] - origin1[1];
			} else
				result = 0;

		}

		return result;
	}

	/**
	 * scrolls the scrollable view to a particular position with animation
	 * 
	 * @param dx
	 *            X offset relative to its current position
	 * @param dy
	 *            Y offset relative to its current position
	 * @param duration
	 *            animation duration
	 */
	private void scrollWithAnimation(int dx, int dy, int duration) {
		// scroller is null when init could not read it; the stock smoothScrollBy then runs with
		// its own duration.
		if (scroller == null) {
			smoothScrollBy(dx, dy);
		} else if (getChildCount() != 0) {
			// Calls more than 120 ms apart animate over the given duration; a closer call aborts
			// any running animation and jumps with scrollBy, so rapid calls do not stack
			// animations.
			if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime > 120L) {
				final int height = getHeight() - getPaddingBottom()
						- getPaddingTop();
				final int bottom = getChildAt(0).getHeight();
				// Largest scrollY the child allows; 0 when the child is shorter than the view.
				final int maxHeightAllowedToScroll = Math.max(0, bottom
						- height);
				final int startTargetPositionY = getScrollY();
				// clamp the target position to the scrollable range
				final int endTargetPositionY = Math.max(0, Math.min(
						startTargetPositionY + dy, maxHeightAllowedToScroll));

				// calculate y offset
				dy = endTargetPositionY - startTargetPositionY;

				// Only vertical movement is animated on this path. Example: visible height 500,
				// child 2000, scrollY 1400 and dy 300: the end is clamped to 1500, so the scroll
				// covers 100.
				scroller.startScroll(getScrollX(), startTargetPositionY, 0, dy,
						duration);

				// Build.VERSION.SDK holds the API level as a string, so it is parsed before
				// comparing with 16.
				if (Integer.parseInt(Build.VERSION.SDK) < 16) {
					// API 16 以下不支持postInvalidateOnAnimation()，只能使用invalidate()
					invalidate();
				} else {
					postInvalidateOnAnimation();
				}
			} else {
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}

				scrollBy(dx, dy);
			}
			// Updated on both paths, so a steady stream of calls under 120 ms apart keeps jumping
			// until a gap occurs.
			lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
		}
	}

	private void init(Context context) {
		try {
			// Reads the superclass's private mScroller so scrollWithAnimation can start scrolls
			// with a chosen duration; any failure is printed and leaves scroller null, which
			// selects the fallback path.
			Field field = getClass().getSuperclass().getDeclaredField(
					"mScroller");
			field.setAccessible(true);
			scroller = (OverScroller) field.get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		state = LyricState.NONE;
		timer = new WeakHandler(new LyricHandlerCallback(this));
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		container.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		container.setBackgroundColor(getResources().getColor(R.color.lyric_bg));
		// The container is the only child; other methods reach it through getChildAt(0) and cast
		// it to LinearLayout.
		addView(container);

		// May be null; updateLyric checks for that before using it.
		player = MusicApplication.getPlayer();
		// Pixel gap above each row after the first; setCompactSpacing replaces it with a raw 5.
		lineSpace = (int) getResources().getDimension(R.dimen.lyric_line_space);
		setSmoothScrollingEnabled(true);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setVerticalScrollBarEnabled(false);
		setOnTouchListener(new LyricTouchListener(this));
	}

	/**
	 * Package-level bridge to the private scrollToTime.
	 */
	static void seekTo(LyricView view, long time) {
		view.scrollToTime(time);
	}

	private synchronized void updateLineColors(int halfHeight) {
		// halfHeight 0 means the size is not known yet; it would also divide by zero in the alpha
		// formula below.
		if (halfHeight == 0 || lyric == null || lyric.getLines() == null)
			return;

		int minDistance = Integer.MAX_VALUE;

		int lineIndex = 0;
		int selIndex = 0;

		int[] origin = new int[2];
		getLocationInWindow(origin);
		// The reference top is this view's window position plus top padding, since rows are
		// compared in window coordinates.
		origin[1] += getPaddingTop();

		LinearLayout layout = (LinearLayout) getChildAt(0);
		final int maxLine = layout.getChildCount();

		while (lineIndex < maxLine) {
			int[] location = new int[2];
			// Every row is a TextView, because refreshLines adds nothing else.
			TextView lyricLine = (TextView) layout.getChildAt(lineIndex);
			lyricLine.getLocationInWindow(location);

			// Distance of the row's top from the focus line; the smallest wins and becomes
			// highlightIndex.
			int distance = (int) Math.abs(location[1] - origin[1]
					- (halfHeight * offsetRatio));

			if (minDistance > distance) {
				minDistance = distance;
				selIndex = lineIndex;
			}

			// Distance of the row's center from the view's middle, capped at halfHeight, drives
			// transparency.
			int alpha = Math.abs(lyricLine.getMeasuredHeight() / 2 + location[1]
					- origin[1] - halfHeight);
			alpha = alpha > halfHeight ? halfHeight : alpha;

			// The playing row gets a fixed opaque cyan unless the lyric status is -1.
			if (lineIndex == currentLine && lyric != null
					&& lyric.getStatus() != -1) {
				int color = 0xFF0CE0EB;
				lyricLine.setTextColor(color);
			} else {
				// The alpha byte is 255 - round(alpha*255/halfHeight) over white, so a centered
				// row is opaque and a row halfHeight or more away is invisible. Example:
				// halfHeight 300, center 150 away: 127.5 rounds to 128, giving alpha 127.
				int color = ((int) (255 - Math.round(alpha * 255f / halfHeight)) << 24)
						| 0x00FFFFFF;
				lyricLine.setTextColor(color);
			}

			++lineIndex;
		}

		// Only updated once a row has been measured, so an empty container keeps the previous
		// index.
		if (selIndex < layout.getChildCount()
				&& minDistance != Integer.MAX_VALUE) {
			this.highlightIndex = selIndex;
		}
	}

	private synchronized void scrollToTime(long time) {
		// While the user is touching, automatic scrolling is suppressed.
		if (userTouching) {
			return;
		}
		if (lyric == null || lyric.getStatus() < 0)
			return;
		// A running animation is not interrupted; a later time update retries once it finishes.
		if (scroller != null && !scroller.isFinished()) {
			return;
		}
		if (time >= 0) {
			// currentLine changes even when no scroll follows, and updateLineColors paints this
			// row as current.
			this.currentLine = lyric.findLineIndex(time);

			int offset = getLineOffset(this.currentLine);
			if (offset != 0) {
				scrollWithAnimation(0, offset, 1000);
			}
		}
	}

	/**
	 * Package-level bridge to the private updateLineColors.
	 */
	static void colorLines(LyricView view, int halfHeight) {
		view.updateLineColors(halfHeight);
	}

	final synchronized void refreshLines(final int halfHeight) {
		// Posted before any early return, so every call schedules a scroll reset.
		post(new ScrollResetRunnable(this));

		if (getChildCount() == 0 || halfHeight == 0) {
			return;
		}
		LinearLayout layout = (LinearLayout) getChildAt(0);

		// Old rows are removed first, so an early return below leaves the container empty.
		layout.removeAllViews();
		layout.clearDisappearingChildren();

		if (lyric != null) {
			// With no lyric the previous lines list is kept; updateLyric sets it to null when it
			// discards a lyric.
			lines = lyric.getLines();
		}
		if (lines == null || lines.size() == 0) {
			// No hint row when the hint is empty or hideHint was called.
			if (TextUtils.isEmpty(hintText) || !showHint)
				return;
			TextView textView = new TextView(context);
			textView.setIncludeFontPadding(false);
			textView.setTextSize(textSize);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, (int) (halfHeight * offsetRatio), 0, 0);
			textView.setLayoutParams(lp);
			textView.setMinLines(1);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(hintText);
			textView.setTextColor(0xffffffff);
			layout.addView(textView);
			post(new LyricRefreshRunnable(this));
			return;
		}
		// By default rows are still built for status -1; hideEmptyLines makes this return instead.
		if (lyric.getStatus() == -1 && !allowEmptyLines)
			return;

		for (int i = 0; i < lines.size(); i++) {
			TextView textView = new TextView(context);
			textView.setTextSize(textSize);
			textView.setTextColor(0xffffffff);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first row's top margin puts it on the focus line at scroll 0, and the last row's
			// bottom margin of halfHeight lets it scroll up to the middle; a one-line lyric gets
			// only the first case.
			if (i == 0) {
				lp.setMargins(0, (int) (halfHeight * offsetRatio), 0, 0);
			} else {
				if (i == lines.size() - 1) {
					lp.setMargins(0, lineSpace, 0, halfHeight);
				} else {
					lp.setMargins(0, lineSpace, 0, 0);
				}
			}
			textView.setLayoutParams(lp);
			textView.setMinLines(1);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			LyricLine line = lines.get(i);
			// Wraps the text to the content width using this row's paint, which already carries
			// textSize.
			line.layout(getWidth() - getPaddingRight() - getPaddingLeft(),
					textView.getPaint());
			if (line.getWrappedLines() != null) {
				// Wrapped pieces are joined with newlines and the trailing one is cut off; an
				// empty list leaves the row without text.
				StringBuffer wrappedLines = new StringBuffer();
				for (String wrappedLine : line.getWrappedLines()) {
					wrappedLines.append(wrappedLine).append("\n");
				}

				if (wrappedLines.length() != 0) {
					textView.setText(wrappedLines.substring(0,
							wrappedLines.length() - 1));
				}
			} else {
				textView.setText(line.getText());
			}
			// The wrapped pieces are cleared after use, so the next rebuild wraps again for the
			// current width.
			line.clearWrappedLines();

			layout.addView(textView);
		}

		post(new LyricRefreshRunnable(this));
	}

	private synchronized boolean loadLyric(int duration) {
		boolean isDataChanged = false;
		LyricState tmpState = LyricState.NONE;
		// Expects a current song; updateLyric, the only caller, returns early when there is none.
		Song song = player.getCurrentSong();
		// Songs of type "P" show their description as the hint instead of lyrics, with a fixed
		// text when it is blank.
		if ("P".equals(song.getType())) {
			hintText = song.getDesc();
			if (hintText == null || hintText.trim().equals("")) {
				hintText = "暂无简介";
			}
			tmpState = LyricState.READ_LYRIC;
		} else if (!TextUtils.isEmpty(song.readLyric())) {

			// The parsed Lyric is cached on the song, so later calls reuse it and updateLyric can
			// compare by identity.
			if (song != null && song.getLyricR() == null) {
				song.setLyricR(new Lyric(song.readLyric(), song.getName(),
						duration));
			}
			// 从Song中读取歌词
			lyric = song.getLyricR();
			if (lyric != null) {
				tmpState = LyricState.READ_LYRIC;
			}
		} else if (song.isRefreshing()) {
			hintText = getResources().getString(R.string.lyric_loading);
			tmpState = LyricState.LOADING;
		} else {
			hintText = getResources().getString(R.string.no_lyric);
			tmpState = LyricState.NO_LYRIC;
		}
		// Returns true only when state moves to a new non-NONE value; repeating the same state
		// reports no change.
		if (tmpState != LyricState.NONE && state != tmpState) {
			state = tmpState;
			isDataChanged = true;
		}
		return isDataChanged;
	}

	/**
	 * Affects only rows built by later refreshLines calls.
	 */
	public final void useSmallText() {
		textSize = 15;
	}

	/**
	 * Converts an absolute target into relative offsets; the 1500 ms duration applies only when
	 * the animated path runs.
	 */
	public final void smoothScrollToY(int targetY) {
		final int offset = targetY - getScrollY();
		final int dx = 0 - getScrollX();
		scrollWithAnimation(dx, offset, 1500);
	}

	/**
	 * 根据当前播放进度刷新歌词
	 * 
	 * @param currentTime
	 *            当前播放进度
	 */
	public final synchronized void updateLyric(long currentTime) {
		// Without a player or song, only the hint changes and the rows are untouched.
		if (player == null) {
			hintText = "歌曲正在加载...";
			return;
		}

		boolean isDataChanged = false;
		int duration = player.getDuration();
		Song song = player.getCurrentSong();
		if (song == null) {
			hintText = "歌曲正在加载...";
			return;
		}
		// For type "P" songs the description is reloaded only when it differs from hintText, which
		// loadLyric sets to that description.
		if (song.getDesc() != null && "P".equals(song.getType())) {
			if (!song.getDesc().equals(hintText)) {
				isDataChanged = loadLyric(duration);
			}
		} else if (lyric != null && lyric == song.getLyricR()) {
			post(new SeekToRunnable(this, currentTime));
		} else {
			// 当前歌词已经失效，需要进行重置
			if (lyric != null) {
				lyric = null;
				state = LyricState.NONE;
				lines = null;
			}
			// 重置当前歌词行
			currentLine = 0;
			highlightIndex = 0;
			isDataChanged = loadLyric(duration);
		}
		// After a change the old rows are removed at once and LyricCenterRunnable is posted to the
		// UI queue.
		if (isDataChanged) {
			LinearLayout layout = (LinearLayout) getChildAt(0);
			if (layout != null) {
				layout.removeAllViews();
				layout.clearDisappearingChildren();
				invalidate();
			}
			post(new LyricCenterRunnable(this));
		}
	}

	/**
	 * 获取从当前行开始的最多4行歌词，前7行中的歌名、作词等信息行会被跳过
	 * 
	 * @return 没有歌词时返回null
	 */
	public final LyricList getVisibleLines() {
		LyricList result = null;
		// Returns null, not an empty list, when no lines are loaded.
		if (lines == null || lines.size() == 0) {
			return result;
		}
		result = new LyricList();

		// 找出前7行中最后一个信息行（或无文字的行）之后的位置
		int flip = 0;
		int i = 0;
		int max = 7;
		while (true) {
			// Scans at most 7 rows starting at currentLine, stopping at the end of the list.
			if (i < max && i < lines.size() - currentLine) {
				LyricLine lyricLine = lines.get(currentLine + i);
				String text = lyricLine.getText();
				// A null text or a text starting with one of these credit prefixes marks the row;
				// flip ends one past the last marked row, so plain rows before it are skipped too.
				// Example: marked rows at offsets 0 and 2 give flip 3.
				if (text == null || text.startsWith("歌名") || text.startsWith("作曲")
						|| text.startsWith("编曲") || text.startsWith("編曲")
						|| text.startsWith("监制") || text.startsWith("演唱")
						|| text.startsWith("歌手") || text.startsWith("混音")
						|| text.startsWith("作词") || text.startsWith("专辑")
						|| text.startsWith("贝斯") || text.startsWith("制作人")
						|| text.startsWith("唱片") || text.startsWith("宣传")) {
					flip = i + 1;
				}
			} else {
				break;
			}
			++i;
		}

		// This moves the field currentLine itself, so later calls start from the adjusted row.
		if (flip != 0 && currentLine + flip < lines.size()) {
			currentLine = currentLine + flip;
		}

		// 歌词超过7行且剩余不足4行时，改为取最后4行
		if (lines.size() > max && lines.size() - currentLine < 4) {
			// Example: 20 lines with currentLine 18 becomes 16, returning rows 16 to 19.
			currentLine = lines.size() - 4;
		}

		int startIndex = currentLine;
		i = 0;
		// Up to 4 entries, each with its absolute index; fewer when the list runs out.
		while (i < 4 && i < lines.size() - startIndex) {
			LyricEntry item = new LyricEntry(currentLine + i, lines
					.get(currentLine + i));
			result.getLines().add(item);
			++i;
		}
		return result;
	}

	/**
	 * Makes refreshLines build no rows while the lyric status is -1.
	 */
	public final void hideEmptyLines() {
		allowEmptyLines = false;
	}

	/** 不显示提示语句 */
	public final void hideHint() {
		showHint = false;
	}

	/**
	 * Raw pixels, not scaled by density, and only rows built later are affected.
	 */
	public final void setCompactSpacing() {
		lineSpace = 5;
	}

	public final void setCompactOffset() {
		offsetRatio = 0.7f;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every scroll change, whether by user or animation, sends message 0 to timer before the
		// superclass handles it.
		timer.sendEmptyMessage(0);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Half the content height. Example: height 1000 with paddings 20 and 30 gives 475.
		halfHeight = Math.round((getHeight() - getPaddingTop() - getPaddingBottom()) / 2F);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			windowVisible = true;
		} else {
			windowVisible = false;
		}
	}
}
