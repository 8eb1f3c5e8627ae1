/*
 * Base for player fragments over a view binding, adding an updateViews hook that does nothing by
 * default.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import androidx.viewbinding.ViewBinding;

import hu.welvirel.onlineradioapplication.customViews.FocusDropFragment;

public abstract class PlayerBaseFragment<VB extends ViewBinding> extends FocusDropFragment<VB> {

    public void updateViews() {
    }

}
