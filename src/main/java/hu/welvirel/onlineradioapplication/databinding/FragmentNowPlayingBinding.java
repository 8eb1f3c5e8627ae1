/*
 * Binds the fragment_now_playing layout, which holds two included sections beside a container
 * layout and a SpinKit loading view, and exposes each section as its own binding object. bind
 * finds each section's root by id as a plain View and hands it to that section's own bind. The
 * nested bindings are therefore fully resolved before this one is built.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;

public final class FragmentNowPlayingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentNowPlaying;

  @NonNull
  public final LinearLayout nowPlayingContainerLayout;

  @NonNull
  public final PartAlbumSectionBinding partAlbumSection;

  @NonNull
  public final PartPlayerControlsBinding partPlayerControls;

  @NonNull
  public final SpinKitView spinKitLoading;

  private FragmentNowPlayingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentNowPlaying, @NonNull LinearLayout nowPlayingContainerLayout,
      @NonNull PartAlbumSectionBinding partAlbumSection,
      @NonNull PartPlayerControlsBinding partPlayerControls, @NonNull SpinKitView spinKitLoading) {
    this.rootView = rootView;
    this.fragmentNowPlaying = fragmentNowPlaying;
    this.nowPlayingContainerLayout = nowPlayingContainerLayout;
    this.partAlbumSection = partAlbumSection;
    this.partPlayerControls = partPlayerControls;
    this.spinKitLoading = spinKitLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_now_playing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNowPlayingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, with its id.
    int id;
    missingId: {
      // The root is cast before any lookup, so this field and rootView end up as one LinearLayout.
      LinearLayout fragmentNowPlaying = (LinearLayout) rootView;

      id = R.id.now_playing_container_layout;
      LinearLayout nowPlayingContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingContainerLayout == null) {
        break missingId;
      }

      id = R.id.part_album_section;
      // The section is found as a plain View because only its id is checked here. Its children are
      // checked by PartAlbumSectionBinding.bind.
      View partAlbumSection = ViewBindings.findChildViewById(rootView, id);
      if (partAlbumSection == null) {
        break missingId;
      }
      // If the section lacks one of its own children, the nested bind throws its own
      // NullPointerException. That exception leaves this method directly and names the inner id,
      // not part_album_section.
      PartAlbumSectionBinding binding_partAlbumSection = PartAlbumSectionBinding.bind(partAlbumSection);

      id = R.id.part_player_controls;
      View partPlayerControls = ViewBindings.findChildViewById(rootView, id);
      if (partPlayerControls == null) {
        break missingId;
      }
      // This runs after the album section is bound, so a fault in the album section is reported
      // first even if the controls are also broken.
      PartPlayerControlsBinding binding_partPlayerControls = PartPlayerControlsBinding.bind(partPlayerControls);

      id = R.id.spin_kit_loading;
      // This view is checked last, so a missing spinner is reported only after both sections have
      // bound.
      SpinKitView spinKitLoading = ViewBindings.findChildViewById(rootView, id);
      if (spinKitLoading == null) {
        break missingId;
      }

      return new FragmentNowPlayingBinding((LinearLayout) rootView, fragmentNowPlaying,
          nowPlayingContainerLayout, binding_partAlbumSection, binding_partPlayerControls,
          spinKitLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
