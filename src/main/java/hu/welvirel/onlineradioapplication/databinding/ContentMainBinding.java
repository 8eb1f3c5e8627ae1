/*
 * Inflates the content_main layout and holds typed references to its root ConstraintLayout and its
 * ListView, failing at once with an exception when the ListView id is not found.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import hu.welvirel.onlineradioapplication.R;

public final class ContentMainBinding implements ViewBinding {
    @NonNull
    public final ListView listview;
    @NonNull
    private final ConstraintLayout rootView;

    private ContentMainBinding(@NonNull ConstraintLayout rootView,
                               @NonNull ListView listview) {
        this.rootView = rootView;
        this.listview = listview;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }


    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and then added by hand, so when attachToParent is
        // true the parent must be non-null.
        View root = inflater.inflate(R.layout.content_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    @NonNull
    public static ContentMainBinding bind(@NonNull View rootView) {


        int id;
        // The labelled block gives every lookup one shared exit to the error path; with a single
        // view it is taken only when findViewById returns null.
        missingId:
        {
            id = R.id.listview;
            ListView listview = rootView.findViewById(id);
            if (listview == null) {
                break missingId;
            }

            // The cast holds only if the layout's root element is a ConstraintLayout.
            return new ContentMainBinding((ConstraintLayout) rootView, listview);
        }
        // Turns the numeric id into its resource name so that the exception names the view that
        // was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
