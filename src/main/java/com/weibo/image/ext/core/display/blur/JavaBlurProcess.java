package com.weibo.image.ext.core.display.blur;

import android.graphics.Bitmap;

/**
 * Pure Java stack blur, used by NativeBlurProcess when the native "blur" library is missing.
 * <p/>
 * Each pixel becomes the average of its neighbours within radius, weighted by a triangle: the
 * pixel itself counts radius + 1 times, its direct neighbours radius times, and so on. The pass
 * runs over the rows and then over the columns, with edge pixels repeated past the border. Every
 * channel, alpha included, is blurred. Like the native version it returns a copy and leaves the
 * original unchanged.
 */
public class JavaBlurProcess implements BlurProcess {

    @Override
    public final Bitmap blur(Bitmap original, float radius) {
        final int width = original.getWidth();
        final int height = original.getHeight();
        Bitmap bitmapOut = original.copy(Bitmap.Config.ARGB_8888, true);
        // The radius is truncated, as in the native version, so 2.9 blurs with 2.
        final int r = (int) radius;
        if (r < 1 || width <= 0 || height <= 0) {
            return bitmapOut;
        }
        int[] pixels = new int[width * height];
        bitmapOut.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] line = new int[Math.max(width, height)];
        int[] result = new int[Math.max(width, height)];
        // Rows: pixels of one row lie next to each other.
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width, r, line, result);
        }
        // Columns: pixels of one column lie width apart.
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, r, line, result);
        }
        bitmapOut.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmapOut;
    }

    /**
     * Blurs count pixels of data, starting at offset and step apart, in place.
     * <p/>
     * With S(x) the weighted sum at x, in(x) the sum of the radius + 1 pixels right of x and
     * out(x) the sum of the radius + 1 pixels from x - radius to x, moving one step gives
     * S(x + 1) = S(x) + in(x) - out(x), so each pixel costs the same whatever the radius.
     */
    private static void blurLine(int[] data, int offset, int step, int count, int radius, int[] line,
            int[] result) {
        for (int i = 0; i < count; i++) {
            line[i] = data[offset + i * step];
        }
        final int divisor = (radius + 1) * (radius + 1);
        for (int shift = 0; shift < 32; shift += 8) {
            long sum = 0;
            long sumIn = 0;
            long sumOut = 0;
            // Sums for x = 0.
            for (int i = -radius; i <= radius; i++) {
                sum += (long) (radius + 1 - Math.abs(i)) * channel(line, i, count, shift);
            }
            for (int i = 1; i <= radius + 1; i++) {
                sumIn += channel(line, i, count, shift);
            }
            for (int i = -radius; i <= 0; i++) {
                sumOut += channel(line, i, count, shift);
            }
            for (int x = 0; x < count; x++) {
                final int value = (int) ((sum + divisor / 2) / divisor);
                if (shift == 0) {
                    result[x] = value;
                } else {
                    result[x] |= value << shift;
                }
                sum += sumIn - sumOut;
                final int entering = channel(line, x + 1, count, shift);
                sumIn += channel(line, x + radius + 2, count, shift) - entering;
                sumOut += entering - channel(line, x - radius, count, shift);
            }
        }
        for (int i = 0; i < count; i++) {
            data[offset + i * step] = result[i];
        }
    }

    /**
     * One 8-bit channel of the pixel at index, with indexes outside the line clamped to its ends.
     */
    private static int channel(int[] line, int index, int count, int shift) {
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        return (line[index] >>> shift) & 0xFF;
    }
}
