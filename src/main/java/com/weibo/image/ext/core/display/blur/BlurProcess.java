/*
 * Contract for blurring a bitmap by a radius and returning the blurred bitmap.
 */
package com.weibo.image.ext.core.display.blur;

import android.graphics.Bitmap;

public interface BlurProcess {
    
    Bitmap blur(Bitmap srcImage, float radius);
}
