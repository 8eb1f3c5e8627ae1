/*
 * Inflates or wraps the song_pager_view_layout layout and exposes its album cover view, left and
 * right page arrows, vote down and vote up icons, and root FrameLayout. bind finds each of the
 * five children by id in turn and throws on the first one that is absent. inflate creates the
 * hierarchy and then calls bind.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.util.SquareImageView;

public final class SongPagerViewLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the app's SquareImageView, so a view with this id of another class fails the lookup's
   * cast.
   */
  @NonNull
  public final SquareImageView albumCoverList;

  @NonNull
  public final ImageView pageLeftArrow;

  @NonNull
  public final ImageView pageRightArrow;

  @NonNull
  public final ImageView voteDown;

  @NonNull
  public final ImageView voteUp;

  private SongPagerViewLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull SquareImageView albumCoverList, @NonNull ImageView pageLeftArrow,
      @NonNull ImageView pageRightArrow, @NonNull ImageView voteDown, @NonNull ImageView voteUp) {
    this.rootView = rootView;
    this.albumCoverList = albumCoverList;
    this.pageLeftArrow = pageLeftArrow;
    this.pageRightArrow = pageRightArrow;
    this.voteDown = voteDown;
    this.voteUp = voteUp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongPagerViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, so the caller must add the root to a
    // container itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongPagerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call. The flag only decides the addView below, which
    // requires parent to be non-null when true.
    View root = inflater.inflate(R.layout.song_pager_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongPagerViewLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before every search so the thrown message can name the view that was
      // missing.
      id = R.id.album_cover_list;
      SquareImageView albumCoverList = ViewBindings.findChildViewById(rootView, id);
      if (albumCoverList == null) {
        break missingId;
      }

      id = R.id.pageLeftArrow;
      ImageView pageLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (pageLeftArrow == null) {
        break missingId;
      }

      id = R.id.pageRightArrow;
      ImageView pageRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (pageRightArrow == null) {
        break missingId;
      }

      id = R.id.vote_down;
      ImageView voteDown = ViewBindings.findChildViewById(rootView, id);
      if (voteDown == null) {
        break missingId;
      }

      id = R.id.vote_up;
      ImageView voteUp = ViewBindings.findChildViewById(rootView, id);
      if (voteUp == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all five lookups, so a missing child is reported
      // before a wrong root type.
      return new SongPagerViewLayoutBinding((FrameLayout) rootView, albumCoverList, pageLeftArrow,
          pageRightArrow, voteDown, voteUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
