/*
 * A title bar layout with a back button, a title, a middle slot, a right button or text, and a
 * smooth progress bar. Clicks on the back button and the right area go to the OnTitleBarListener.
 * The constructor reads background, visibility and text settings from ATTRS_L when XML attributes
 * are present. showProgress controls the progress bar, and once disableProgress has been called it
 * stays hidden.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.wemusic.AttrIds;
import com.weibo.wemusic.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {
	
	private boolean progressEnabled = true;
	protected TextView titleText;
	protected FrameLayout middleFrame;
	private View backButton;
	private View progressContainer;
    SmoothProgressBar progressBar;
    private OnTitleBarListener listener;
    
	private ImageView rightButton;
	private TextView rightText;
	private LinearLayout rightLayout;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vw_frag_title, this);
		// The bar listens to its own clicks, so taps on empty bar space reach onClick, where only
		// the back and right ids trigger anything.
		this.setOnClickListener(this);
		middleFrame = (FrameLayout) findViewById(R.id.title_middle_frame);
		titleText = (TextView) findViewById(R.id.title_txt);
		backButton = findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		
		progressContainer = findViewById(R.id.title_progressbar);
		progressBar = (SmoothProgressBar) findViewById(R.id.smooth_progressbar);
		// These calls go through getSmoothDrawable and throw if the layout's smooth_progressbar
		// drawable is not a SmoothProgressDrawable.
		progressBar.setSmoothInterpolator(new LinearInterpolator());
		progressBar.setProgressListener(new TitleBarHideCallback(this));
		progressBar.start();
		progressBar.stop();
		
		rightButton = (ImageView) findViewById(R.id.title_right_button);
		rightText = (TextView) findViewById(R.id.title_right_txt);
		rightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		rightLayout.setOnClickListener(this);
		
		// Without XML attributes, the background and visibility from the inflated layout are left
		// as they are.
		if(attrs != null){
			TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.Styleable.ATTRS_L, 0, 0);
			// -1 stands for "no color given". Since -1 is also opaque white, a white background
			// attribute falls back to black_50.
			int bgColor = ta.getColor(0, -1);
			if(bgColor != -1){
				setBackgroundColor(bgColor);
			}else{
				setBackgroundColor(getResources().getColor(R.color.black_50));
			}
			// Unset attributes default to: back button shown, progress container shown, right area
			// left as inflated, and no texts.
			boolean showBackButton = ta.getBoolean(1, true);
			boolean useProgressbar = ta.getBoolean(3, true);
			boolean showRightButton = ta.getBoolean(4, false);
			String rightButtonText = ta.getString(5);
			String barTitleText = ta.getString(2);
			if(!showBackButton){
				backButton.setVisibility(View.INVISIBLE);
			}
			if(!useProgressbar){
				progressContainer.setVisibility(View.INVISIBLE);
			}
			if(showRightButton){
				rightLayout.setVisibility(View.VISIBLE);
			}
			// Missing text attributes give null, which sets empty text.
			rightText.setText(rightButtonText);
			titleText.setText(barTitleText);
			ta.recycle();
		}
	}
	
	/**
	 * 禁用后 showProgress(true) 不再显示进度条
	 */
	public final void disableProgress(){
		progressEnabled = false;
	}

	public final void setRightImage(int resId){
		rightButton.setImageResource(resId);
	}
	
	public final void addMiddleView(final View view) {
		middleFrame.addView(view);
	}

	public final void setListener(OnTitleBarListener listener) {
		this.listener = listener;
	}
	
	public final void setRightText(String text) {
		rightText.setText(text);
	}
	
	/**
	 * Hiding uses GONE, so the right area gives up its space; the constructor's attributes can
	 * only hide the back button and progress container with INVISIBLE.
	 */
	public final void setRightVisible(boolean state) {
		if (state) {
			rightLayout.setVisibility(View.VISIBLE);
		} else {
			rightLayout.setVisibility(View.GONE);
		}
	}
	
	public final void setRightTextColorDefault() {
		rightText.setTextColor(getResources().getColor(R.color.send_text));
	}
	
	public final void setTitleRes(final int stringId) {
        titleText.setText(stringId);
    }
	
	public interface OnTitleBarListener{
		public void onBackClick();
		
		public void onRightClick();
	}

    public final void setTitleText(final String newTitle) {
        titleText.setText(newTitle);
    }

    /**
     * Only the progress bar itself is toggled, not progressContainer. After disableProgress, even
     * showProgress(true) leaves it GONE.
     */
    public final void showProgress(boolean bShow){
    	if(bShow && progressEnabled){
    		progressBar.setVisibility(View.VISIBLE);
    	}else{
    		progressBar.setVisibility(View.GONE);
    	}
    }

	public final void setRightTextSizeDefault() {
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.share_send_textsize));
	}

	public final void setRightEnabled(boolean state) {
		rightLayout.setEnabled(state);
	}

    public final void enableMarquee() {
        if (null != titleText) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setHorizontallyScrolling(true);
        }
    }
    
	@Override
	public void onClick(View v) {
		// Both actions are skipped silently when no listener is set.
		switch(v.getId()){
		case R.id.title_back:
			if(listener != null)
				listener.onBackClick();
			break;
		case R.id.title_right_layout:
			if(listener != null)
				listener.onRightClick();
			break;
		}

	}

}
