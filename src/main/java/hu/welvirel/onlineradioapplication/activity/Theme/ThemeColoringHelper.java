/*
 * Static helpers that color views and drawables from an AppTheme's hex colors: color1 for text and
 * most icons, color2 for accents and backgrounds. Some walk a view tree recursively, others tint
 * one ImageView, ImageButton or Drawable, and most turn hex strings into ints through withAlpha or
 * Color.parseColor. The drawable-tinting helpers mutate the drawable first and swallow exceptions,
 * so a bad color leaves the view as it was, while applyTextViewColor and
 * changeTextViewColorsWithAlpha let the exception out.
 */
package hu.welvirel.onlineradioapplication.activity.Theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;

public class ThemeColoringHelper {
    /**
     * Focused state maps to color2 at half alpha, everything else to full color2. ColorStateList
     * takes the first matching row, so the empty catch-all row must stay last or it would shadow
     * the focused one.
     */
    public static ColorStateList CreateBackgroundStateList(ThemeManager themeManager)
    {
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_focused},  // focused
                new int[] {},                              // enabled (default)
        };

        int[] colors = new int[] {
                withAlpha(themeManager.getSelectedTheme().color2, 0.5f),
                withAlpha(themeManager.getSelectedTheme().color2, 1.0f),
        };
       return new ColorStateList(states, colors);
    }

    /**
     * Depth-first recolor of every ImageView except CircleImageView and AppBackgroundImageView,
     * plus checkbox button tints. A view can match several checks, and each ViewGroup has all its
     * children visited.
     */
    public static void changeAllIconTintColors(View view, int color)
    {
        // Check if view is an ImageView
        if (view instanceof ImageView && !(view instanceof CircleImageView) && !(view instanceof AppBackgroundImageView)) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if(view instanceof CheckBox){
            ColorStateList tint = ColorStateList.valueOf(color);
            ((CheckBox)view).setButtonTintList(tint);
        }
        // If the view is a ViewGroup (e.g., LinearLayout, RelativeLayout), iterate its children
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                changeAllIconTintColors(viewGroup.getChildAt(i), color);
            }
        }
    }
    /**
     * Same walk, but only the view whose id equals stopID is left untinted; CircleImageView and
     * AppBackgroundImageView are tinted here. Its children, if any, are still visited.
     */
    public static void changeAllIconTintColors(View view, int color, int stopID)
    {
        // Check if view is an ImageView
        if (view instanceof ImageView && !(view.getId() == stopID)) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if(view instanceof CheckBox){
            ColorStateList tint = ColorStateList.valueOf(color);
            ((CheckBox)view).setButtonTintList(tint);
        }
        // If the view is a ViewGroup (e.g., LinearLayout, RelativeLayout), iterate its children
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                changeAllIconTintColors(viewGroup.getChildAt(i), color, stopID);
            }
        }
    }
    /**
     * A TextView match ends recursion for that branch; since CheckBox and other buttons extend
     * TextView, their labels get the color too.
     */
    public static void changeAllTextViewColors(View view, int color) {
        if (view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                changeAllTextViewColors(viewGroup.getChildAt(i), color);
            }
        }
    }

    public static void tintImageViewColor2(ImageView imageView, AppTheme theme) {
        try {
            Drawable d = imageView.getDrawable();
            if (d != null) {
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other drawables loaded from the same resource.
                Drawable wrapped = DrawableCompat.wrap(d.mutate());
                DrawableCompat.setTint(wrapped, Color.parseColor(theme.color2));
                imageView.setImageDrawable(wrapped);
            }
        } catch (Exception e) {
            // ignore if color is invalid
        }
    }

    public static void tintImageViewWithAlpha(ImageView imageView, AppTheme theme, float alpha) {
        try {
            Drawable d = imageView.getDrawable();
            if (d != null) {
                Drawable wrapped = DrawableCompat.wrap(d.mutate());
                // Tint is color2 with the given alpha, e.g. 0.5 gives alpha 127.
                DrawableCompat.setTint(wrapped, withAlpha(theme.color2, alpha));
                imageView.setImageDrawable(wrapped);
            }
        } catch (Exception e) {
            // ignore if color is invalid
        }
    }

    public static void tintImageViewWithAlphaColor1(ImageView imageView, AppTheme theme, float alpha) {
        try {
            Drawable d = imageView.getDrawable();
            if (d != null) {
                Drawable wrapped = DrawableCompat.wrap(d.mutate());
                DrawableCompat.setTint(wrapped, withAlpha(theme.color1, alpha));
                imageView.setImageDrawable(wrapped);
            }
        } catch (Exception e) {
            // ignore if color is invalid
        }
    }

    /**
     * No try block here: an invalid color1 throws IllegalArgumentException from Color.parseColor
     * to the caller.
     */
    public static void changeTextViewColorsWithAlpha(TextView textView, AppTheme theme, float alpha) {
        textView.setTextColor(withAlpha(theme.color1, alpha));
    }

    // Helper to apply the given alpha (0.0 - 1.0) to a hex color
    public static int withAlpha(String hexColor, float alpha) {
        // Any alpha already in hexColor is dropped and replaced. The cast truncates, e.g. alpha
        // 0.5 gives 127 (0x7F) and 1.0 gives 255; values outside 0 to 1 are not clamped before
        // Color.argb.
        int color = Color.parseColor(hexColor);
        int a = (int) (alpha * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void applyTextViewColor(TextView tv, AppTheme theme)
    {
        tv.setTextColor(withAlpha(theme.color1, 1.0f));
    }

    public static void tintImageView(ImageView imageView, hu.welvirel.onlineradioapplication.model.AppTheme theme) {
        try {
            Drawable d = imageView.getDrawable();
            if (d != null) {
                Drawable wrapped = DrawableCompat.wrap(d.mutate());
                DrawableCompat.setTint(wrapped, Color.parseColor(theme.color1));
                imageView.setImageDrawable(wrapped);
            }
        } catch (Exception e) {
            // ignore if color is invalid
        }
    }

    public static void tintImageButton(ImageButton imageButton, hu.welvirel.onlineradioapplication.model.AppTheme theme) {
        try {
            Drawable d = imageButton.getDrawable();
            if (d != null) {
                // Same as tintImageView but for an ImageButton's foreground image; its background
                // is untouched.
                d = DrawableCompat.wrap(d.mutate());
                DrawableCompat.setTint(d, Color.parseColor(theme.color1));
                imageButton.setImageDrawable(d);
            }
        } catch (Exception e) {
            // ignore if color is invalid
        }
    }

    public static Drawable tintDrawable(Drawable drawable, hu.welvirel.onlineradioapplication.model.AppTheme theme) {
        // Returns the wrapped drawable, which may differ from the argument, so callers must use
        // the return value.
        if (drawable == null) return null;
        try {
            drawable = DrawableCompat.wrap(drawable.mutate());

            // If it's a GradientDrawable, force a TRANSPARENT base
            if (drawable instanceof android.graphics.drawable.GradientDrawable) {
                ((android.graphics.drawable.GradientDrawable) drawable).setColor(Color.TRANSPARENT);
            }

            int tint = Color.parseColor(theme.color1);
            DrawableCompat.setTint(drawable, tint);
            // SRC_IN keeps the drawable's own alpha shape and replaces its colors with color1.
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            // ignore if color is invalid
        }
        // If parsing fails after wrapping, the wrapped but untinted drawable is returned.
        return drawable;
    }
}
