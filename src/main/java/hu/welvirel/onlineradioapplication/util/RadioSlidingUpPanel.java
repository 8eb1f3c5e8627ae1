/*
 * Extends the sliding-up panel layout with the same three constructors. It prints the coordinates
 * of every touch event to standard output, then hands the event to the normal dispatch unchanged.
 * Two private helpers, a hit test and a view collector, walk the view tree recursively.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class RadioSlidingUpPanel extends SlidingUpPanelLayout {


    public RadioSlidingUpPanel(Context context) {
        super(context);
    }

    public RadioSlidingUpPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioSlidingUpPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Depth-first search in child order. A nested group's result is returned only if that view is
     * shown. Leaf views are tested against their on-screen rectangle, so x and y must be screen
     * coordinates. Returns null when nothing matches.
     */
    private View findViewAt(ViewGroup viewGroup, int x, int y) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                View foundView = findViewAt((ViewGroup) child, x, y);
                if (foundView != null && foundView.isShown()) {
                    return foundView;
                }
            } else {
                int location[] = new int[2];
                child.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
                if (rect.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }
    /**
     * A non-group view yields a list holding only itself. For a group, each child contributes the
     * group followed by that child's flattened list, so the group appears once per child; a group
     * with no children yields an empty list.
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // These coordinates are relative to this view, not to the screen.
        float x = ev.getX();
        float y = ev.getY();
        System.out.println(String.format("%s,%s", x, y));

        return super.dispatchTouchEvent(ev);

    }
}
