/*
 * Inflates an indicator layout into itself and keeps its radio group; showBadge makes the group's
 * third child visible and selectIndex checks the child at a given index.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weibo.wemusic.R;

public class IndicatorView extends LinearLayout {
    private Context context;
    private RadioGroup group;

    public IndicatorView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    private void initView() {
        inflate(context, R.layout.vw_indicator, this);

        group = (RadioGroup) findViewById(R.id.indicator_group);
    }

    public final void showBadge() {
        group.getChildAt(2).setVisibility(VISIBLE);
    }

    /**
     * index counts every child of the group, and the child there must be a RadioButton or the cast
     * throws.
     */
    public final void selectIndex(int index) {
        ((RadioButton) group.getChildAt(index)).setChecked(true);
    }

}
