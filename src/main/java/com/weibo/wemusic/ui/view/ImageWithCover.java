/*
 * Draws a cover bitmap, decoded once in the constructor, over the image the ImageView has already
 * painted, scaled to 45.8% of the view width and centred using the width on both axes.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weibo.wemusic.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ImageWithCover extends ImageView {
    private Context context;
    private Bitmap coverBitmap;

    public ImageWithCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        coverBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.singer_photo_normal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int imageWidth = coverBitmap.getWidth();
        float requiredWidth = new BigDecimal(getWidth()).multiply(new BigDecimal(0.458f))
                .floatValue();

        // The scale is rounded half up to two decimals: width 200 gives a required width of 91.6,
        // so a 100-pixel-wide bitmap gets 0.916, rounded to 0.92.
        float scale = new BigDecimal(requiredWidth).divide(new BigDecimal(imageWidth), 2,
                RoundingMode.HALF_UP).floatValue();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // x、y 均按宽度居中
        matrix.postTranslate((getWidth() - requiredWidth)/2, (getWidth() - requiredWidth)/2);

        // Turns on antialiasing and bitmap filtering so the scaled bitmap is drawn smoothly.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(coverBitmap, matrix, paint);
    }

}
