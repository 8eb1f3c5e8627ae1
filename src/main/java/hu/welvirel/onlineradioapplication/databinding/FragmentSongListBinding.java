/*
 * Binds the song list layout, whose root is a LinearLayout holding one RecyclerView, to an object
 * giving direct access to both views. inflate builds the tree from fragment_song_list and passes
 * it to bind. bind finds songListR and throws a NullPointerException naming the id when that view
 * is absent.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class FragmentSongListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView songListR;

  private FragmentSongListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView songListR) {
    this.rootView = rootView;
    this.songListR = songListR;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's LayoutParams here. Attaching is done by addView below, so
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_song_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSongListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.songListR;
      RecyclerView songListR = ViewBindings.findChildViewById(rootView, id);
      if (songListR == null) {
        break missingId;
      }

      // The cast to LinearLayout follows the lookup, so a root of another class fails with a
      // ClassCastException, not with the missing-view message.
      return new FragmentSongListBinding((LinearLayout) rootView, songListR);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
