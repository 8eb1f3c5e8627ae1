/*
 * A FrameLayout that inflates its own child layout and slides sideways when focus changes. Gaining
 * focus moves it left to the offset returned by Util.convertPixelsToDp(-80, …), and losing focus
 * moves it back; each slide takes 200 ms.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import hu.welvirel.onlineradioapplication.databinding.FocusNavViewLayoutBinding;

public class FocusNavigationView extends FrameLayout {

    public FocusNavigationView(Context context) {
        super(context);
        init();
    }

    public FocusNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated layout becomes a child of this view.
        FocusNavViewLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            openAnimation();
        } else {
            closeAnimation();
        }
    }

    private void openAnimation() {
        Animation anim = new TranslateAnimation(0, Util.convertPixelsToDp(-80, getContext()), 0, 0);
        anim.setDuration(200);
        // setFillAfter keeps the view drawn at the end offset after the animation ends. Its layout
        // position and touch area do not move.
        anim.setFillAfter(true);

        startAnimation(anim);
    }

    private void closeAnimation() {
        // Always starts from the open offset, even if an open animation had not finished, so a
        // quick focus change can make the view jump.
        Animation anim = new TranslateAnimation(Util.convertPixelsToDp(-80, getContext()), 0, 0, 0);
        anim.setDuration(200);
        anim.setFillAfter(true);

        startAnimation(anim);
    }

}
