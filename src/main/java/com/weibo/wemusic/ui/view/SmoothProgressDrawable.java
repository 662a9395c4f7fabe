package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.weibo.wemusic.R;

/**
 * Indeterminate drawable of SmoothProgressBar: colored sections, split by gaps, flow along a line
 * through the interpolator. One unit of flow moves every section to the place of the next one.
 * A progressive start lets the sections enter from the start edge; a progressive stop lets them
 * leave at the far edge, and the drawable stops once the last one is gone.
 */
public final class SmoothProgressDrawable extends Drawable implements Animatable, Runnable {

    /**
     * Told when the drawable starts running and when it stops.
     */
    public interface ProgressListener {
        public void showProgress();

        public void hideProgress();
    }

    /** About 60 frames a second. */
    private static final long FRAME_DURATION = 1000 / 60;
    /** Flow per frame at speed 1: a hundred frames move one section width. */
    private static final float FLOW_STEP = 0.01F;
    /** Share of the full speed gained per frame during a smooth start. */
    private static final float SMOOTH_START_STEP = 0.05F;

    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    private Interpolator interpolator;
    private int[] colors;
    private int sectionsCount;
    private int separatorLength;
    private float speed;
    private float progressiveStartSpeed;
    private float progressiveStopSpeed;
    private boolean reversed;
    private boolean mirrorMode;
    private boolean progressiveStartActivated;
    private boolean progressiveStopActivated;
    private boolean startSmoothly;
    private Drawable background;
    private ProgressListener listener;

    private boolean running;
    /** Flow of the sections within one section width, 0 (inclusive) to 1 (exclusive). */
    private float offset;
    /** How many whole section widths have flowed; shifts the colors, so each keeps its section. */
    private int colorShift;
    /** End of the drawn part, 0 to 1: grows during a progressive start. */
    private float startLimit = 1F;
    /** Start of the drawn part, 0 to 1: grows during a progressive stop. */
    private float stopLimit;
    private boolean stopping;
    /** Share of the speed in use, below 1 while starting smoothly. */
    private float speedFactor = 1F;
    /** Alpha set on the drawable, applied over each section color. */
    private int alpha = 255;

    private SmoothProgressDrawable(Builder builder) {
        interpolator = builder.interpolator;
        colors = builder.colors;
        sectionsCount = builder.sectionsCount;
        separatorLength = builder.separatorLength;
        speed = builder.speed;
        progressiveStartSpeed = builder.progressiveStartSpeed;
        progressiveStopSpeed = builder.progressiveStopSpeed;
        reversed = builder.reversed;
        mirrorMode = builder.mirrorMode;
        progressiveStartActivated = builder.progressiveStartActivated;
        progressiveStopActivated = builder.progressiveStopActivated;
        startSmoothly = builder.startSmoothly;
        background = builder.background;

        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(builder.strokeWidth);
    }

    /**
     * Sets the interpolator that places the sections along the line.
     */
    public final void a(Interpolator interpolator) {
        if (interpolator == null) {
            throw new IllegalArgumentException("Interpolator cannot be null");
        }
        this.interpolator = interpolator;
        invalidateSelf();
    }

    /**
     * Sets the listener told of start and stop.
     */
    public final void a(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the drawable.
     */
    public final void a() {
        start();
    }

    /**
     * Stops the drawable.
     */
    public final void b() {
        stop();
    }

    /**
     * Lets the sections run out at the far edge; the drawable stops when the last one is gone.
     * Does nothing when it is not running.
     */
    public final void c() {
        if (running) {
            stopping = true;
        }
    }

    @Override
    public final void start() {
        if (running) {
            return;
        }
        running = true;
        stopping = false;
        stopLimit = 0F;
        startLimit = progressiveStartActivated ? 0F : 1F;
        speedFactor = startSmoothly ? 0F : 1F;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DURATION);
        invalidateSelf();
        if (listener != null) {
            listener.showProgress();
        }
    }

    /**
     * With progressive stop activated, a running drawable first lets its sections run out.
     */
    @Override
    public final void stop() {
        if (!running) {
            return;
        }
        if (progressiveStopActivated && !stopping) {
            c();
            return;
        }
        running = false;
        stopping = false;
        unscheduleSelf(this);
        if (listener != null) {
            listener.hideProgress();
        }
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    /**
     * One frame: moves the flow and the progressive limits, then draws again.
     */
    @Override
    public final void run() {
        if (!running) {
            return;
        }
        if (speedFactor < 1F) {
            speedFactor = Math.min(1F, speedFactor + SMOOTH_START_STEP);
        }
        offset += speed * speedFactor * FLOW_STEP;
        while (offset >= 1F) {
            offset -= 1F;
            colorShift++;
        }
        if (startLimit < 1F) {
            startLimit = Math.min(1F, startLimit + progressiveStartSpeed * FLOW_STEP);
        }
        if (stopping) {
            stopLimit += progressiveStopSpeed * FLOW_STEP;
            if (stopLimit >= 1F) {
                stopLimit = 1F;
                invalidateSelf();
                running = false;
                stopping = false;
                if (listener != null) {
                    listener.hideProgress();
                }
                return;
            }
        }
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DURATION);
    }

    @Override
    public final void draw(Canvas canvas) {
        bounds.set(getBounds());
        if (bounds.isEmpty()) {
            return;
        }
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        final int count = Math.max(1, sectionsCount);
        float previous = 0F;
        // Sections 0..count lie between consecutive borders; section j sits at flow (j - 1 +
        // offset) / count, and the last one always reaches the far edge.
        for (int j = 0; j <= count; j++) {
            float border;
            if (j == count) {
                border = 1F;
            } else {
                float position = (j + offset) / count;
                border = interpolator.getInterpolation(Math.max(0F, Math.min(1F, position)));
            }
            int colorIndex = (j - colorShift) % colors.length;
            if (colorIndex < 0) {
                colorIndex += colors.length;
            }
            paint.setColor(colors[colorIndex]);
            paint.setAlpha(Color.alpha(colors[colorIndex]) * alpha / 255);
            drawSection(canvas, previous, border);
            previous = border;
        }
    }

    /**
     * Draws the part of [from, to] (flow units 0..1) that the progressive limits leave, ending a
     * separator before to.
     */
    private void drawSection(Canvas canvas, float from, float to) {
        from = Math.max(from, stopLimit);
        to = Math.min(to, startLimit);
        final float length = mirrorMode ? bounds.width() / 2F : bounds.width();
        float start = from * length;
        float end = to * length - separatorLength;
        if (end <= start) {
            return;
        }
        final float y = bounds.centerY();
        if (mirrorMode) {
            // Both halves flow out of the middle, or into it when reversed.
            final float middle = bounds.left + length;
            if (reversed) {
                canvas.drawLine(bounds.left + start, y, bounds.left + end, y, paint);
                canvas.drawLine(bounds.right - end, y, bounds.right - start, y, paint);
            } else {
                canvas.drawLine(middle - end, y, middle - start, y, paint);
                canvas.drawLine(middle + start, y, middle + end, y, paint);
            }
        } else if (reversed) {
            canvas.drawLine(bounds.right - end, y, bounds.right - start, y, paint);
        } else {
            canvas.drawLine(bounds.left + start, y, bounds.left + end, y, paint);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Collects the drawable's settings; a() builds it. The defaults are the spb_default_*
     * resources.
     */
    public static final class Builder {
        private Interpolator interpolator;
        private int[] colors;
        private int sectionsCount;
        private int separatorLength;
        private float strokeWidth;
        private float speed;
        private float progressiveStartSpeed;
        private float progressiveStopSpeed;
        private boolean reversed;
        private boolean mirrorMode;
        private boolean progressiveStartActivated;
        private boolean progressiveStopActivated;
        private boolean startSmoothly;
        private Drawable background;

        public Builder(Context context) {
            final Resources res = context.getResources();
            interpolator = new AccelerateInterpolator();
            colors = new int[] {
                res.getColor(R.color.spb_default_color)
            };
            sectionsCount = res.getInteger(R.integer.spb_default_sections_count);
            separatorLength = res.getDimensionPixelSize(R.dimen.spb_default_stroke_separator_length);
            strokeWidth = res.getDimension(R.dimen.spb_default_stroke_width);
            speed = Float.parseFloat(res.getString(R.string.spb_default_speed));
            progressiveStartSpeed = speed;
            progressiveStopSpeed = speed;
            reversed = res.getBoolean(R.bool.spb_default_reversed);
            mirrorMode = res.getBoolean(R.bool.spb_default_mirror_mode);
            progressiveStartActivated = res.getBoolean(R.bool.spb_default_progressiveStart_activated);
        }

        /**
         * Builds the drawable.
         */
        public final SmoothProgressDrawable a() {
            return new SmoothProgressDrawable(this);
        }

        /** Interpolator placing the sections. */
        public final Builder a(Interpolator interpolator) {
            if (interpolator == null) {
                throw new IllegalArgumentException("Interpolator can't be null");
            }
            this.interpolator = interpolator;
            return this;
        }

        /** Number of sections, at least 1. */
        public final Builder a(int sectionsCount) {
            if (sectionsCount <= 0) {
                throw new IllegalArgumentException("SectionsCount must be > 0");
            }
            this.sectionsCount = sectionsCount;
            return this;
        }

        /** Gap after each section, in pixels. */
        public final Builder b(int separatorLength) {
            if (separatorLength < 0) {
                throw new IllegalArgumentException("SeparatorLength must be >= 0");
            }
            this.separatorLength = separatorLength;
            return this;
        }

        /** One color for every section. */
        public final Builder c(int color) {
            this.colors = new int[] {
                color
            };
            return this;
        }

        /** Colors taken in turn by the sections. */
        public final Builder a(int[] colors) {
            if (colors == null || colors.length == 0) {
                throw new IllegalArgumentException("Your color array must not be empty");
            }
            this.colors = colors;
            return this;
        }

        /** Width of the line, in pixels. */
        public final Builder a(float strokeWidth) {
            if (strokeWidth < 0) {
                throw new IllegalArgumentException("The width must be >= 0");
            }
            this.strokeWidth = strokeWidth;
            return this;
        }

        /** Flow speed; 1 moves one section width in a hundred frames. */
        public final Builder b(float speed) {
            if (speed < 0) {
                throw new IllegalArgumentException("Speed must be >= 0");
            }
            this.speed = speed;
            return this;
        }

        /** The progressive start runs at the flow speed set so far. */
        public final Builder b() {
            this.progressiveStartSpeed = speed;
            return this;
        }

        /** Speed of the progressive stop. */
        public final Builder c(float progressiveStopSpeed) {
            if (progressiveStopSpeed < 0) {
                throw new IllegalArgumentException("progressiveStopSpeed must be >= 0");
            }
            this.progressiveStopSpeed = progressiveStopSpeed;
            return this;
        }

        /** Flows toward the start edge instead. */
        public final Builder a(boolean reversed) {
            this.reversed = reversed;
            return this;
        }

        /** Draws both halves, flowing from the middle. */
        public final Builder b(boolean mirrorMode) {
            this.mirrorMode = mirrorMode;
            return this;
        }

        /** Whether the sections enter progressively when started. */
        public final Builder c(boolean progressiveStartActivated) {
            this.progressiveStartActivated = progressiveStartActivated;
            return this;
        }

        /** Whether the flow speeds up from rest when started. */
        public final Builder d(boolean startSmoothly) {
            this.startSmoothly = startSmoothly;
            return this;
        }

        /** Stopping lets the sections run out first. */
        public final Builder c() {
            this.progressiveStopActivated = true;
            return this;
        }

        /** Drawn behind the sections. */
        public final Builder a(Drawable background) {
            this.background = background;
            return this;
        }
    }
}
