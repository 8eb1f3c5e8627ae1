/*
 * A text view that centers its content and draws it with the icon font from
 * assets/fonts/fontawesome-webfont.ttf, so the characters set on it appear as that font's glyphs.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class IconMoon extends androidx.appcompat.widget.AppCompatTextView
{
        public IconMoon(Context context)
        {
            super(context);
            init();
        }
        public IconMoon(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            init();
        }

        public IconMoon(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
            init();
        }

        private void init()
        {
            setGravity(Gravity.CENTER);
            // A new Typeface is loaded from assets for every instance. createFromAsset throws if
            // the asset is missing, so construction then fails.
            Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome-webfont.ttf");
            setTypeface(iconFont);
        }
}
