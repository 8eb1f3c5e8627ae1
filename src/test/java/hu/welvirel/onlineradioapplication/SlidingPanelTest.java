/*
 * Builds a RadioSlidingUpPanel in code with a main child and a sliding child, sets it expanded,
 * and lays it out at 480 by 800. It then checks that the sliding child sits at the top, and that a
 * downward drag from y 100 to y 700 leaves the panel state EXPANDED.
 */
package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hu.welvirel.onlineradioapplication.util.RadioSlidingUpPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's sliding panel (the sothree library under the app's subclass) lays out and expands on the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class SlidingPanelTest {
    @Test
    public void panelLaysOutExpandedAndTakesTouches() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RadioSlidingUpPanel panel = new RadioSlidingUpPanel(activity);
        FrameLayout sliding = new FrameLayout(activity);
        // The sothree layout takes its first child as the main content and its second as the
        // sliding panel, so the order of these two addView calls matters.
        panel.addView(new FrameLayout(activity));
        panel.addView(sliding);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        activity.setContentView(panel);
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 800);
        // Expanded, the sliding child fills the 800-pixel panel from its top, so its top edge is
        // 0.
        assertEquals(0, sliding.getTop());
        // All three events share down time 0, carry event times of 0, 50 and 100 ms, and keep x at
        // 240 while y moves straight down.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 240, 400, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 240, 700, 0));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
    }
}
