/*
 * Binds the player controls layout and exposes its seventeen required views. These are the
 * playback and extra image buttons (previous, play toggle, next, record, timer and one more), a
 * media route cast button, and a settings button with a Spinner. They also include the server
 * selector RecyclerView with its container, item and name views, and the song title views. Both
 * inflate overloads hand the view tree to bind, which checks each id below the root in a fixed
 * sequence. bind returns a populated instance only when all seventeen are found and otherwise
 * throws naming the first missing id. Unlike the other bindings in this package, the root is kept
 * as a plain View.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class PartPlayerControlsBinding implements ViewBinding {
  /**
   * Stored as plain View rather than a concrete layout class, so getRoot() and bind accept any
   * root type and no root cast can fail.
   */
  @NonNull
  private final View rootView;

  /**
   * A MediaRouteButton from the androidx media router library, and the first view bind looks up.
   */
  @NonNull
  public final MediaRouteButton castButton;

  @NonNull
  public final LinearLayout controlAndServers;

  @NonNull
  public final LinearLayout controllerLayout;

  @NonNull
  public final ImageButton nextControl;

  @NonNull
  public final ImageButton partPlayerSettings;

  @NonNull
  public final ImageButton playToggleControl;

  @NonNull
  public final Spinner playerSettingsList;

  @NonNull
  public final ImageButton prevControl;

  @NonNull
  public final ImageButton recordControl;

  @NonNull
  public final RelativeLayout serverItem;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final RecyclerView serverSelector;

  @NonNull
  public final LinearLayout severSelectorContainer;

  @NonNull
  public final ImageButton shazamControl;

  @NonNull
  public final TextView songTitle;

  @NonNull
  public final LinearLayout songTitleLayout;

  @NonNull
  public final ImageButton timerButton;

  /**
   * Private, so bind is the only way to obtain an instance, and every field is non-null once
   * construction completes.
   */
  private PartPlayerControlsBinding(@NonNull View rootView, @NonNull MediaRouteButton castButton,
      @NonNull LinearLayout controlAndServers, @NonNull LinearLayout controllerLayout,
      @NonNull ImageButton nextControl, @NonNull ImageButton partPlayerSettings,
      @NonNull ImageButton playToggleControl, @NonNull Spinner playerSettingsList,
      @NonNull ImageButton prevControl, @NonNull ImageButton recordControl,
      @NonNull RelativeLayout serverItem, @NonNull TextView serverName,
      @NonNull RecyclerView serverSelector, @NonNull LinearLayout severSelectorContainer,
      @NonNull ImageButton shazamControl, @NonNull TextView songTitle,
      @NonNull LinearLayout songTitleLayout, @NonNull ImageButton timerButton) {
    this.rootView = rootView;
    this.castButton = castButton;
    this.controlAndServers = controlAndServers;
    this.controllerLayout = controllerLayout;
    this.nextControl = nextControl;
    this.partPlayerSettings = partPlayerSettings;
    this.playToggleControl = playToggleControl;
    this.playerSettingsList = playerSettingsList;
    this.prevControl = prevControl;
    this.recordControl = recordControl;
    this.serverItem = serverItem;
    this.serverName = serverName;
    this.serverSelector = serverSelector;
    this.severSelectorContainer = severSelectorContainer;
    this.shazamControl = shazamControl;
    this.songTitle = songTitle;
    this.songTitleLayout = songTitleLayout;
    this.timerButton = timerButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from the inflater, so a caller that later
    // adds it to a container relies on that container's defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, and attachment is done by addView afterwards, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.part_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlayerControlsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // If rootView is not a ViewGroup, findChildViewById returns null for every id, so the very
    // first check fails and the exception names castButton's id.
    missingId: {
      id = R.id.castButton;
      MediaRouteButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.controlAndServers;
      LinearLayout controlAndServers = ViewBindings.findChildViewById(rootView, id);
      if (controlAndServers == null) {
        break missingId;
      }

      id = R.id.controllerLayout;
      LinearLayout controllerLayout = ViewBindings.findChildViewById(rootView, id);
      if (controllerLayout == null) {
        break missingId;
      }

      id = R.id.nextControl;
      ImageButton nextControl = ViewBindings.findChildViewById(rootView, id);
      if (nextControl == null) {
        break missingId;
      }

      id = R.id.part_player_settings;
      ImageButton partPlayerSettings = ViewBindings.findChildViewById(rootView, id);
      if (partPlayerSettings == null) {
        break missingId;
      }

      id = R.id.playToggleControl;
      ImageButton playToggleControl = ViewBindings.findChildViewById(rootView, id);
      if (playToggleControl == null) {
        break missingId;
      }

      id = R.id.player_settings_list;
      // Only a Spinner passes this assignment; a view under player_settings_list of another class
      // throws ClassCastException instead of taking the break.
      Spinner playerSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (playerSettingsList == null) {
        break missingId;
      }

      id = R.id.prevControl;
      ImageButton prevControl = ViewBindings.findChildViewById(rootView, id);
      if (prevControl == null) {
        break missingId;
      }

      id = R.id.recordControl;
      ImageButton recordControl = ViewBindings.findChildViewById(rootView, id);
      if (recordControl == null) {
        break missingId;
      }

      id = R.id.serverItem;
      RelativeLayout serverItem = ViewBindings.findChildViewById(rootView, id);
      if (serverItem == null) {
        break missingId;
      }

      id = R.id.serverName;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.serverSelector;
      RecyclerView serverSelector = ViewBindings.findChildViewById(rootView, id);
      if (serverSelector == null) {
        break missingId;
      }

      id = R.id.severSelectorContainer;
      LinearLayout severSelectorContainer = ViewBindings.findChildViewById(rootView, id);
      if (severSelectorContainer == null) {
        break missingId;
      }

      id = R.id.shazamControl;
      ImageButton shazamControl = ViewBindings.findChildViewById(rootView, id);
      if (shazamControl == null) {
        break missingId;
      }

      id = R.id.songTitle;
      TextView songTitle = ViewBindings.findChildViewById(rootView, id);
      if (songTitle == null) {
        break missingId;
      }

      id = R.id.songTitleLayout;
      LinearLayout songTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (songTitleLayout == null) {
        break missingId;
      }

      id = R.id.timerButton;
      ImageButton timerButton = ViewBindings.findChildViewById(rootView, id);
      if (timerButton == null) {
        break missingId;
      }

      // rootView goes in unchanged with no cast, and the seventeen children follow in the
      // constructor's parameter order. Swapping two arguments of the same type, such as
      // nextControl and prevControl, would still compile but bind the wrong buttons.
      return new PartPlayerControlsBinding(rootView, castButton, controlAndServers, controllerLayout,
          nextControl, partPlayerSettings, playToggleControl, playerSettingsList, prevControl,
          recordControl, serverItem, serverName, serverSelector, severSelectorContainer,
          shazamControl, songTitle, songTitleLayout, timerButton);
    }
    // id holds the last id assigned before the break. For example, if only timerButton is missing,
    // it holds R.id.timerButton and the message reads Missing required view with ID: followed by
    // the package and id/timerButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
