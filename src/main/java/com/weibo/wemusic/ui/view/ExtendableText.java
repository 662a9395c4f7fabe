/*
 * LinearLayout wrapping an inflated layout that holds an ImageSurroundedText and an image. Before
 * the children are drawn, the image is made visible only while the text reports hasMoreLines(),
 * and is set to GONE otherwise. Clicks on the image go to an ExpandToggleClickListener built with
 * this view.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weibo.wemusic.R;

public class ExtendableText extends LinearLayout {
    public interface OnExtendListener {
        void onExtend(boolean expanded);
    }

    ImageSurroundedText surroundedText;
    ImageView extendImage;
    OnExtendListener extendListener;

    public ExtendableText(Context context) {
        super(context);
        initView(context);
    }

    public ExtendableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the layout root's own parameters are dropped and addView
        // applies LinearLayout defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.vw_extendable_text, null);
        surroundedText = (ImageSurroundedText) view.findViewById(R.id.ex_text);
        extendImage = (ImageView) view.findViewById(R.id.ex_image);
        extendImage.setOnClickListener(new ExpandToggleClickListener(this));

        addView(view);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Checked on every dispatchDraw, so the image follows the text's state whenever it
        // changes.
        if (surroundedText.hasMoreLines())
            extendImage.setVisibility(View.VISIBLE);
        else
            extendImage.setVisibility(View.GONE);

        super.dispatchDraw(canvas);
    }
}
