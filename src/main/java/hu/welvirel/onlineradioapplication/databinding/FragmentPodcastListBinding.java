/*
 * Binds the podcast list layout to typed view references: inflate builds the view tree and hands
 * its root to bind, which finds the loading spinner, the shimmer layout and the RecyclerView by
 * id. bind keeps them together with the root in an immutable holder. A holder is only built when
 * every lookup succeeds, so its fields are never null.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;

public final class FragmentPodcastListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SpinKitView loadingSpinner;

  @NonNull
  public final ShimmerFrameLayout parentShimmerLayout;

  @NonNull
  public final RecyclerView podcastListR;

  private FragmentPodcastListBinding(@NonNull FrameLayout rootView,
      @NonNull SpinKitView loadingSpinner, @NonNull ShimmerFrameLayout parentShimmerLayout,
      @NonNull RecyclerView podcastListR) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.parentShimmerLayout = parentShimmerLayout;
    this.podcastListR = podcastListR;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params from it; attaching
    // is done below on request, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_podcast_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out past the constructor with id still set, and lookups run in the
    // order shown: with both loading_spinner and podcastListR missing, only loading_spinner is
    // reported.
    missingId: {
      id = R.id.loading_spinner;
      SpinKitView loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.parentShimmerLayout;
      ShimmerFrameLayout parentShimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentShimmerLayout == null) {
        break missingId;
      }

      id = R.id.podcastListR;
      RecyclerView podcastListR = ViewBindings.findChildViewById(rootView, id);
      if (podcastListR == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with a ClassCastException, even when all
      // three child views were found.
      return new FragmentPodcastListBinding((FrameLayout) rootView, loadingSpinner,
          parentShimmerLayout, podcastListR);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
