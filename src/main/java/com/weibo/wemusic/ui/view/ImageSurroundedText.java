/*
 * Lays out and draws text itself instead of relying on TextView's own rendering: onMeasure
 * converts printable ASCII to its fullwidth Unicode forms, works out line height and baseline,
 * breaks the text into lines and stores each line's end index in lineEnds, and onDraw paints those
 * substrings. Lines whose top lies above bounds.bottom start at bounds.right instead of the left
 * padding and are counted in imageLines. onDraw uses the text, paint, line height and line ends
 * that onMeasure stores, so a measure pass must come before drawing.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weibo.wemusic.AttrIds;

import java.util.ArrayList;

public class ImageSurroundedText extends TextView {
    private Paint paint;
    private String text;
    private Rect bounds;

    private int charSize;
    private int lineHeight;

    /**
     * Distance from a line's top to its text baseline, set in onMeasure from the font metrics.
     */
    private int baseline;
    private int lineGap = 0;
    private int collapsedLines = 3;
    private int imageLines = 0;

    private boolean expanded = true;
    private boolean fitSpacing;

    /**
     * Exclusive end index into text for each line, in order; the first line starts at 0 and every
     * later line starts at the previous entry.
     */
    private int[] lineEnds = new int[0];

    public ImageSurroundedText(Context context) {
        super(context);
    }

    public ImageSurroundedText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.ATTRS_E);
        // Reads the first attribute of the styleable array; when true, onMeasure works out the
        // line gap itself instead of using getLineHeight().
        fitSpacing = a.getBoolean(0, false);
        a.recycle();
    }

    private int getLineX(int lineIndex) {
        return bounds == null ? getPaddingLeft() : lineIndex * lineHeight + getPaddingTop() < bounds.bottom ? bounds.right : getPaddingLeft();
    }

    /**
     * Returns the end index of the longest run from startIndex whose measured width fits in width,
     * or the text length when the rest fits.
     */
    private int breakIndex(int startIndex, int width) {
        if (width <= 0) {
            return startIndex;
        }

        int breakIndex = 0;
        int text_length = text.length();
        int start_index = startIndex;
        // The first guess assumes every character is charSize wide, which suits the fullwidth
        // characters onMeasure produces; the loop then corrects it one character at a time.
        int index = startIndex + width / charSize;

        if (index > text.length()) {
            return text.length();
        }

        boolean shrink = (int) paint.measureText(text, start_index, index) > width;

        // Shrinks until the run fits, or grows until it first overflows: width 100, charSize 20
        // and a 5-character guess measuring 110 shrink to 4 measuring 88, and 4 is returned.
        do {
            if (shrink) {
                index--;
            } else {
                index++;

                if (index > text_length) {
                    return text_length;
                }
            }
        } while ((int) paint.measureText(text, start_index, index) > width != shrink);

        // When growing, index is the first end that overflows, so the last one that fits is index
        // - 1.
        breakIndex = shrink ? index : index - 1;

        return breakIndex;
    }

    public final void toggleExpanded() {
        expanded = !expanded;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final boolean hasMoreLines() {
        return lineEnds.length - imageLines > collapsedLines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // text holds the converted copy, so this compares it with the widget's current text and
        // schedules a new measure when they differ.
        if (!getText().toString().equals(text)) {
            requestLayout();
        }

        for (int index = 0; index < lineEnds.length; index++) {
            int lX = getLineX(index);
            if (index == 0) {
                // Line i is drawn with its baseline at paddingTop + i * lineHeight + baseline.
                canvas.drawText(text, 0, lineEnds[0], lX, baseline + getPaddingTop(), paint);
            } else {
                canvas.drawText(text, lineEnds[index - 1], lineEnds[index], lX, lineHeight * index + baseline + getPaddingTop(),
                        paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        charSize = (int) getTextSize();
        text = getText().toString();
        char[] chars = text.toCharArray();

        // Space becomes the ideographic space and characters 33 to 126 move into the fullwidth
        // block by adding 65248, so ASCII takes the same width as CJK text.
        for(int i = 0; i < chars.length; i++) {
            if(chars[i] == ' ') {
                chars[i] = '　';
            } else if(chars[i] > ' ' && chars[i] < 127) {
                chars[i] += 65248;
            }
        }
        text = String.valueOf(chars);

        paint = getPaint();
        paint.setColor(getTextColors().getDefaultColor());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if (fitSpacing) {
            int textHeight = (int) (paint.descent() - paint.ascent());
            lineGap = getLineHeight() - textHeight;
            // With bounds set, the gap is stretched so a whole number of lines fills the bounds
            // height: height 100, textHeight 20 and gap 5 give 4 lines and a gap of (100 - 80) / 3
            // = 6.
            if (bounds != null) {
                int height = bounds.bottom - bounds.top - getPaddingTop();
                int availableLines = height / (lineGap + textHeight);
                if (availableLines > 1) {
                    int adjusted = height - textHeight * availableLines;
                    lineGap = adjusted / (availableLines - 1);
                }
            }
            lineHeight = textHeight + lineGap;
        } else {
            lineHeight = getLineHeight();
        }
        // ascent is negative, so this gives a positive offset below the line top.
        baseline = (int) (fontMetrics.leading - fontMetrics.ascent);

        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        // Without an exact width, the single-line text width plus padding is used, never more than
        // the spec size.
        if (widthSpec != MeasureSpec.EXACTLY) {
            int desired = (int) paint.measureText(text);
            desired = desired + horizontalPadding > width ? width : desired + horizontalPadding;
            width = widthSpec == MeasureSpec.AT_MOST ? Math.min(desired, width) : desired;
        }

        if (width > 0) {
            int length = text.length();
            ArrayList<Integer> lines = new ArrayList<Integer>();
            int currentLineIndex = 0;
            int index = 0;
            imageLines = 0;
            while (index < length) {
                int startX = getLineX(currentLineIndex);
                if (startX > getPaddingLeft()) {
                    imageLines++;
                }
                // The width left for the line excludes its start x, which already includes the
                // left padding, and the right padding.
                index = breakIndex(index, width - startX - getPaddingRight());
                lines.add(Integer.valueOf(index));
                currentLineIndex++;
            }
            lineEnds = new int[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                lineEnds[i] = lines.get(i).intValue();
            }
        }

        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingBottom() + getPaddingTop();
        if (heightSpec != MeasureSpec.EXACTLY) {
            int desired = lineEnds.length * lineHeight + verticalPadding;
            // While expanded is true the height is capped at the image lines plus collapsedLines
            // lines and the top padding: imageLines 2, lineHeight 30 and paddingTop 10 give 160.
            if (expanded) {
                desired = Math.min((imageLines + collapsedLines) * lineHeight + getPaddingTop(), desired);
            }
            height = heightSpec == MeasureSpec.AT_MOST ? Math.min(desired, height) : desired;
        }

        setMeasuredDimension(width, height);
    }

}
