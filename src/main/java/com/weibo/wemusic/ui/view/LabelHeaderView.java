/*
 * Applies one fixed label style in every constructor, overriding any text size, colour or left
 * drawable set in XML: text size from an integer resource, white text, and a dot drawable left of
 * the text with padding from a dimension resource.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weibo.wemusic.R;

public class LabelHeaderView extends TextView {

    public LabelHeaderView(Context context) {
        super(context);
        applyStyle();
    }

    public LabelHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public LabelHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    private void applyStyle() {
        // setTextSize(float) reads the integer as scaled pixels.
        setTextSize(getResources().getInteger(R.integer.font_label_text));
        setTextColor(getResources().getColor(R.color.white));
        setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.a_discover_icon_dot), null, null, null);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(
                R.dimen.label_padding_left));
    }
}
