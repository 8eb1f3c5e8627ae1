// Stand-in for flask colorpicker's ColorPickerView (flask colorpicker is not served): a colour wheel
// of dots in `density` rings (hue by angle, saturation by ring) at the lightness the dialog's slider
// sets; a touch picks the nearest dot.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Only FLOWER exists in this stub, while the library's enum also has CIRCLE.
     */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private final float[] hsv = {0f, 0f, 1f};
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    public float getLightness() {
        return hsv[2];
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        invalidate();
        notifyListener();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) listener.onColorSelected(getSelectedColor());
    }

    private int dotsOnRing(int ring) {
        return ring == 0 ? 1 : ring * 6;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        if (w == 0) w = (int) (300 * getResources().getDisplayMetrics().density);
        int h = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(heightSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float step = Math.min(cx, cy) / density;
        float[] dot = {0f, 0f, hsv[2]};
        for (int ring = 0; ring < density; ring++) {
            int n = dotsOnRing(ring);
            for (int i = 0; i < n; i++) {
                double angle = 2 * Math.PI * i / n;
                dot[0] = (float) Math.toDegrees(angle);
                dot[1] = ring / (float) (density - 1);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.HSVToColor(dot));
                canvas.drawCircle(cx + (float) Math.cos(angle) * ring * step,
                        cy - (float) Math.sin(angle) * ring * step, step * 0.4f, paint);
            }
        }
        // the picked colour's place, ringed
        double angle = Math.toRadians(hsv[0]);
        float r = hsv[1] * (density - 1) * step;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(step * 0.15f);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) Math.cos(angle) * r, cy - (float) Math.sin(angle) * r, step * 0.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = Math.min(getWidth(), getHeight()) / 2f / density;
        if (step <= 0) return false;
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / step));
        int n = dotsOnRing(ring);
        double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
        hsv[0] = (float) Math.toDegrees(2 * Math.PI * (Math.round(angle * n / (2 * Math.PI)) % n) / n);
        hsv[1] = ring / (float) (density - 1);
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) notifyListener();
        return true;
    }
}
