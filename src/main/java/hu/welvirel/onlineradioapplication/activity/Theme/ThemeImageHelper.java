/*
 * Bitmap utilities for fitting a picked image to the screen: a sampling factor for a cheap decode,
 * a center crop, flattening alpha onto a solid color, and a view background that center-crops
 * itself on layout. The bitmap functions return either the input or a new bitmap, and callers
 * compare identity to decide what to recycle.
 */
package hu.welvirel.onlineradioapplication.activity.Theme;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

public class ThemeImageHelper {
    public static Bitmap centerCrop(Bitmap src, int dstWidth, int dstHeight) {
        if (src == null)
            return null;
        // The larger ratio makes the scaled image cover both target sides. E.g. 1000x500 into
        // 400x400: scale 0.8, scaled 800x400, x offset 200, y 0, crop 400x400.
        float scale = Math.max(
                (float) dstWidth / src.getWidth(),
                (float) dstHeight / src.getHeight()
        );
        int sw = Math.round(src.getWidth() * scale);
        int sh = Math.round(src.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(src, sw, sh, true);
        int x = Math.max(0, (sw - dstWidth) / 2);
        int y = Math.max(0, (sh - dstHeight) / 2);
        Bitmap cropped = Bitmap.createBitmap(
                scaled, x, y,
                Math.min(dstWidth, sw - x),
                Math.min(dstHeight, sh - y)
        );
        // createScaledBitmap returns src itself when the size is unchanged, so only a new scaled
        // copy is recycled.
        if (scaled != src)
            scaled.recycle();
        return cropped;
    }


    public static int computeInSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            final int halfHeight = srcHeight / 2;
            final int halfWidth = srcWidth / 2;
            // Doubles while both halved sides still meet the request, so the result is a power of
            // two and the decoded size stays at or above the request. E.g. 4000x3000 for 1000x700:
            // 2, then 4, then stops since 375 < 700.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return Math.max(1, inSampleSize);
    }

    public static Bitmap removeTransparency(Bitmap src, int bgColor) {
        // Bitmaps without alpha come back as the same object; otherwise a new ARGB_8888 copy is
        // drawn over bgColor.
        if (!src.hasAlpha()) {
            return src;
        }
        Bitmap opaque = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(opaque);
        c.drawColor(bgColor);
        c.drawBitmap(src, 0, 0, null);
        return opaque;
    }

    public static void setCenterCropBackground(View rootView, Bitmap bm) {
        if (bm == null)
            return;
        BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        p.setShader(shader);
        ShapeDrawable bg = new ShapeDrawable(new RectShape());
        bg.getPaint().set(p);
        // The listener stays attached, so every later layout recomputes the shader matrix from the
        // new size and sets the background again; nothing is shown until the view has a positive
        // size.
        rootView.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                            View v,
                            int left,
                            int top,
                            int right,
                            int bottom,
                            int oldLeft,
                            int oldTop,
                            int oldRight,
                            int oldBottom
                    ) {
                        int vw = right - left;
                        int vh = bottom - top;
                        if (vw > 0 && vh > 0) {
                            float bw = bm.getWidth();
                            float bh = bm.getHeight();
                            float scale = Math.max(vw / bw, vh / bh);
                            Matrix m = new Matrix();
                            m.setScale(scale, scale);
                            float dx = (vw - bw * scale) * 0.5f;
                            float dy = (vh - bh * scale) * 0.5f;
                            m.postTranslate(dx, dy);
                            shader.setLocalMatrix(m);
                            bg.setBounds(0, 0, vw, vh);
                            rootView.setBackground(bg);
                        }
                    }
                });
    }
}
