package com.weibo.wemusic.ui.view;

import android.view.View;

/**
 * 展开/收起文字的点击监听器.
 *
 * @see ExtendableText
 */
final class ExpandToggleClickListener implements View.OnClickListener {

    /** 所属的ExtendableText. */
    final ExtendableText extendableText;

    /**
     * 构造函数
     *
     * @param extendableText 所属的ExtendableText
     */
    ExpandToggleClickListener(ExtendableText extendableText) {
        this.extendableText = extendableText;
    }

    @Override
    public final void onClick(View v) {
        this.extendableText.surroundedText.toggleExpanded();
        // Asks for a new layout, because the text height changes after toggling.
        this.extendableText.surroundedText.requestLayout();

        // Flips the arrow: a rotation of 0 becomes 180, and 180 becomes 0.
        this.extendableText.extendImage.setRotation(180 - this.extendableText.extendImage.getRotation());
        // The notification goes out only when an extendListener is set.
        if (this.extendableText.extendListener != null) {
            this.extendableText.extendListener.onExtend(this.extendableText.surroundedText.isExpanded());
        }
    }
}
