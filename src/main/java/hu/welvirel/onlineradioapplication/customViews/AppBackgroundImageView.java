/*
 * An AppCompatImageView subclass with no added behaviour. Its three constructors pass straight to
 * the parent, so it can be built in code or inflated from XML, with or without a default style
 * attribute.
 */
package hu.welvirel.onlineradioapplication.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AppBackgroundImageView extends AppCompatImageView {
    public AppBackgroundImageView(Context context) {
        super(context);
    }

    public AppBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
