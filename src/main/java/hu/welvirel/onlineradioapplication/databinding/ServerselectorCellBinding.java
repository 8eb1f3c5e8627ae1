/*
 * Inflates or wraps the serverselector_cell layout, exposing its connection state and server name
 * text views and the root RelativeLayout. inflate delegates to bind, which requires both children
 * and fails on the first one not found.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ServerselectorCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView connectionState;

  /**
   * Holds the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout radioStationCell;

  @NonNull
  public final TextView serverName;

  private ServerselectorCellBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView connectionState, @NonNull RelativeLayout radioStationCell,
      @NonNull TextView serverName) {
    this.rootView = rootView;
    this.connectionState = connectionState;
    this.radioStationCell = radioStationCell;
    this.serverName = serverName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerselectorCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerselectorCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only provides layout parameters. Attaching happens
    // below when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.serverselector_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerselectorCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is stored before its search, so a break leaves id naming the missing view:
      // connectionState if it is absent, serverName otherwise.
      id = R.id.connectionState;
      TextView connectionState = ViewBindings.findChildViewById(rootView, id);
      if (connectionState == null) {
        break missingId;
      }

      // Cast before serverName is checked, so a root that is not a RelativeLayout throws
      // ClassCastException even if serverName is missing too.
      RelativeLayout radioStationCell = (RelativeLayout) rootView;

      id = R.id.serverName;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      return new ServerselectorCellBinding((RelativeLayout) rootView, connectionState,
          radioStationCell, serverName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
