/*
 * On TV devices only, makes a fragment's views unreachable by focus while it is paused and
 * restores them on resume. disableFocus remembers the focused view, clears focus and disables
 * every enabled, focusable descendant, collecting them in the helper's list. enableFocus
 * re-enables that list, gives focus back and empties the list. On API 26 and up, both also recurse
 * into child fragments of the same kind.
 */
package hu.welvirel.onlineradioapplication.customViews;

import android.app.Fragment;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.util.BaseThemedFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class FocusDropFragment<VB extends ViewBinding > extends BaseThemedFragment<VB>  {

    /**
     * Holds state between the paired calls: the view to refocus and the views this class disabled.
     */
    FocusDropFragment<VB>.ScreenFocusHelper screenFocusHelper = new ScreenFocusHelper();

    public void disableFocus(){
        if (!DeviceProperties.isTv(getContext())) return;
        if(getView() != null) {
            screenFocusHelper.previousFocus = getView().findFocus();
            getView().clearFocus();
            // Assumes the fragment's root view is a ViewGroup.
            screenFocusHelper.setEnableView((ViewGroup) getView(),false);
        }
        // FragmentManager.getFragments exists only from API 26, so older devices skip child
        // fragments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for(Fragment f: getChildFragmentManager().getFragments()){
                if(f instanceof FocusDropFragment){
                    ((FocusDropFragment<?>) f).disableFocus();
                }
            }
        }
        Log.d(FocusDropFragment.class.getName(), "FOCUS disable");
    }

    public void enableFocus(){
        if (!DeviceProperties.isTv(getContext())) return;
        if(getView() != null) {
            // Re-enabling must come before requestFocus, since a disabled, non-focusable view
            // can't take focus.
            screenFocusHelper.setEnableView((ViewGroup) getView(),true);
            if (screenFocusHelper.previousFocus != null) {
                screenFocusHelper.previousFocus.requestFocus();
                screenFocusHelper.previousFocus = null;
            }
            // Emptying the list ends the cycle, so the next disable collects its views afresh.
            screenFocusHelper.focusableViews.clear();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for(Fragment f: getChildFragmentManager().getFragments()){
                if(f instanceof FocusDropFragment){
                    ((FocusDropFragment<?>) f).enableFocus();
                }
            }
        }
        Log.d(FocusDropFragment.class.getName(), "FOCUS enable");
    }

    @Override
    public void onPause() {
        super.onPause();
        disableFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableFocus();
    }

    class ScreenFocusHelper {
        View previousFocus = null;
        List<View> focusableViews = new ArrayList<>();
        public void findFocusableViews(ViewGroup viewGroup) {

            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                // Only views that are both focusable and enabled are collected, so already
                // disabled views aren't found again; the contains check prevents duplicates when
                // the walk repeats.
                if (child.isFocusable() && child.isEnabled() && !focusableViews.contains(child)) {
                    focusableViews.add(child);
                }
                if (child instanceof ViewGroup) {
                    findFocusableViews((ViewGroup) child);
                }
            }
        }

        public void setEnableView(ViewGroup viewGroup,boolean value) {
            findFocusableViews(viewGroup);
            for (View child : focusableViews) {
                child.setEnabled(value);
                child.setFocusable(value);
            }
        }
    }


}
