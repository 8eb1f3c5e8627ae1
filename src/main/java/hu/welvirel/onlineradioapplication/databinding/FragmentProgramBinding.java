/*
 * Binds the program screen layout, with its header title and image, loading indicator, picker
 * header and program RecyclerView, to typed references. inflate builds the layout and hands the
 * root to bind. bind looks each view up by id and either returns a fully set holder or throws a
 * NullPointerException naming the first id it could not find.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;

public final class FragmentProgramBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final SpinKitView loadingIndicator;

  @NonNull
  public final LinearLayout pickerHeader;

  @NonNull
  public final RecyclerView programListR;

  @NonNull
  public final ImageView songImage;

  /**
   * Private so that a holder only comes from bind once all five lookups have succeeded.
   */
  private FragmentProgramBinding(@NonNull FrameLayout rootView, @NonNull TextView headerTitle,
      @NonNull SpinKitView loadingIndicator, @NonNull LinearLayout pickerHeader,
      @NonNull RecyclerView programListR, @NonNull ImageView songImage) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
    this.loadingIndicator = loadingIndicator;
    this.pickerHeader = pickerHeader;
    this.programListR = programListR;
    this.songImage = songImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached by the inflater so that it, rather than parent, is returned and
    // bound; when requested it is added afterwards.
    View root = inflater.inflate(R.layout.fragment_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgramBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order below and the first miss leaves this block; if headerTitle is
    // present but picker_header is missing, the programListR and songImage lookups never run.
    missingId: {
      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      SpinKitView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.picker_header;
      LinearLayout pickerHeader = ViewBindings.findChildViewById(rootView, id);
      if (pickerHeader == null) {
        break missingId;
      }

      id = R.id.programListR;
      RecyclerView programListR = ViewBindings.findChildViewById(rootView, id);
      if (programListR == null) {
        break missingId;
      }

      id = R.id.songImage;
      // The assignment also checks the view's class, so a songImage that is not an ImageView
      // throws ClassCastException here.
      ImageView songImage = ViewBindings.findChildViewById(rootView, id);
      if (songImage == null) {
        break missingId;
      }

      return new FragmentProgramBinding((FrameLayout) rootView, headerTitle, loadingIndicator,
          pickerHeader, programListR, songImage);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
