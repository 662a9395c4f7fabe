/*
 * Section header with a title and a "more" area. Tapping "more" forwards to the MainSection given
 * through setMoreListener; the person, poll and new-music sections set themselves here. When
 * inflated from XML, the title comes from the first styled attribute; in code it comes from
 * setTitle.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.AttrIds.Styleable;

public class MainMusicHeaderView extends RelativeLayout implements
        OnClickListener {

    private Context context;
    private RelativeLayout moreLayout;
    private TextView title;

    /**
     * Null until setMoreListener is called, so earlier taps on more are ignored.
     */
    private MainSection moreListener;

    public MainMusicHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(attrs);
    }

    public MainMusicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public MainMusicHeaderView(Context context) {
        super(context);
        this.context = context;
        // Without attributes, the title keeps the inflated layout's text until setTitle is called.
        initView(null);
    }

    private void initView(AttributeSet attrs) {
        inflate(context, R.layout.vw_main_poll_header, this);
        title = (TextView) findViewById(R.id.tv_name);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        moreLayout.setOnClickListener(this);
        if(attrs != null) {
            TypedArray tArray = context.obtainStyledAttributes(attrs,
                    Styleable.ATTRS_F, 0, 0);
            // Index 0 is the first attribute of Styleable.ATTRS_F and is used as the
            // title.
            String name = tArray.getString(0);
            // A missing attribute yields null, which the TextView shows as empty text.
            title.setText(name);
            // The TypedArray must be recycled once read, and it is not used after this call.
            tArray.recycle();
        }
    }

    public final void setTitle(int resId) {
        this.title.setText(resId);
    }

    public final void setMoreListener(MainSection moreListener) {
        this.moreListener = moreListener;
    }
    
    /**
     * Sets the gap between the title text and its compound drawables.
     */
    public final void setTitlePadding(int pad) {
    	title.setCompoundDrawablePadding(pad);
    }
    
    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public final void setMoreVisible(int visible) {
    	moreLayout.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // rl_more is the only view this class registers itself on, so other IDs fall through.
        case R.id.rl_more:
            if (moreListener != null) {
                moreListener.onMoreClick();
            }
            break;
        default:
            break;
        }
    }
}
