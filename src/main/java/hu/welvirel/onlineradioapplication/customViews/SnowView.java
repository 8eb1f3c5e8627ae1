/*
 * Draws falling snow. onSizeChanged fills a list of flakes scaled to the view area, a
 * Choreographer frame callback moves them every frame, and onDraw paints them as translucent white
 * circles. Attaching to a window starts the loop and detaching stops it. While running, each
 * doFrame advances the flakes by the elapsed time, requests a redraw and posts itself for the next
 * frame. Flakes that fall past the bottom are replaced by new ones above the top, so the count
 * stays fixed until the size changes.
 */
package hu.welvirel.onlineradioapplication.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import androidx.annotation.Nullable;

import hu.welvirel.onlineradioapplication.model.Snowflake;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowView extends View implements Choreographer.FrameCallback {

    private final Random rnd = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Snowflake> flakes = new ArrayList<>();

    private final int flakeColor = 0xFFFFFFFF;   // white

    /**
     * At 1080 x 1920 this gives 2,073,600 * 0.00008, which truncates to 165 flakes; small views
     * get at least 20.
     */
    private float density = 0.00008f;       // flakes per pixel of area
    private float minRadius = 2f;           // px
    private float maxRadius = 8f;           // px
    private float minSpeed = 30f;           // px per second
    private float maxSpeed = 140f;          // px per second
    private float maxDrift = 22f;           // horizontal drift in px per second

    private boolean running = false;
    private long lastFrameNanos = 0L;

    public SnowView(Context context) {
        super(context);
        init();
    }

    public SnowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(flakeColor);
    }

    private float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private Snowflake newFlake(int w, int h, boolean randomY) {
        Snowflake f = new Snowflake();

        // Size
        f.setRadius(lerp(minRadius, maxRadius, rnd.nextFloat()));

        // Position (x across width; y either anywhere or above top for smooth entry)
        f.setX(rnd.nextFloat() * w);
        // On a rebuild, flakes are spread over the whole height. Replacements start two radii
        // above the top so that they slide into view.
        f.setY(randomY ? rnd.nextFloat() * h : -f.getRadius() * 2f);

        // Speed based on size (bigger flakes fall faster a bit)
        float sizeT = (f.getRadius() - minRadius) / (maxRadius - minRadius + 0.0001f);
        float speedBase = lerp(minSpeed, maxSpeed, sizeT);
        f.setSpeedY(speedBase * lerp(0.8f, 1.2f, rnd.nextFloat()));

        // Horizontal drift (slight left/right movement)
        f.setDriftX(lerp(-maxDrift, maxDrift, rnd.nextFloat()));

        // Phase for gentle sinusoidal sway
        f.setPhase(rnd.nextFloat() * (float) Math.PI * 2f);

        // Slight transparency variation
        f.setAlpha(lerp(0.35f, 1f, rnd.nextFloat()));

        return f;
    }

    private void rebuildFlakes(int w, int h) {
        flakes.clear();
        if (w <= 0 || h <= 0) return;

        int count = Math.max(20, (int) (w * h * density));
        for (int i = 0; i < count; i++) {
            flakes.add(newFlake(w, h, true));
        }
        invalidate();
    }

    private void update(float dtSec) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        for (int i = 0; i < flakes.size(); i++) {
            Snowflake f = flakes.get(i);

            // update sway phase
            f.setPhase(f.getPhase() + dtSec * 0.9f);
            // Sway adds up to 6 px/s sideways, swinging with the phase, on top of the constant
            // drift.
            float sway = (float) Math.sin(f.getPhase()) * 6f; // subtle

            // move
            f.setX(f.getX() + (f.getDriftX() * dtSec) + (sway * dtSec));
            f.setY(f.getY() + f.getSpeedY() * dtSec);

            // recycle if off-screen
            if (f.getY() - f.getRadius() > h) {
                flakes.set(i, newFlake(w, h, false));
                continue;
            }

            // wrap horizontally (soft)
            if (f.getX() < -f.getRadius() * 2f) f.setX(w + f.getRadius() * 2f);
            if (f.getX() > w + f.getRadius() * 2f) f.setX(-f.getRadius() * 2f);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) return;

        // The first frame after start gets a dt of 0 instead of the time since the loop last ran.
        if (lastFrameNanos == 0L) {
            lastFrameNanos = frameTimeNanos;
        }
        float dt = (frameTimeNanos - lastFrameNanos) / 1_000_000_000f;
        lastFrameNanos = frameTimeNanos;

        // After a stall of half a second, flakes still move only 0.033 s worth, about one frame at
        // 30 fps.
        update(Math.min(dt, 0.033f)); // cap dt to avoid jumps
        invalidate();

        // A frame callback runs once per post, so posting again keeps the loop going until stop
        // removes it.
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        paint.setColor(flakeColor);

        for (Snowflake f : flakes) {
            // Flake alpha of 0.35..1 becomes a paint alpha of 89..255.
            int a = (int) (f.getAlpha() * 255f);
            paint.setAlpha(a);
            canvas.drawCircle(f.getX(), f.getY(), f.getRadius(), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildFlakes(w, h);
    }

    // Public controls
    public void start() {
        if (running) return;
        running = true;
        // Resetting the timestamp keeps the stopped period out of the first dt.
        lastFrameNanos = 0L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stop() {
        if (!running) return;
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        lastFrameNanos = 0L;
    }

}
