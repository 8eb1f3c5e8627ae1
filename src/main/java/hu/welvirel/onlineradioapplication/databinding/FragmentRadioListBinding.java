/*
 * Binds the radio list screen layout to typed references for its eighteen required views, among
 * them the top bars and their buttons, the search field, the settings spinner, the swipe-refresh
 * container, the RecyclerView and a loading spinner. inflate builds the layout and passes its root
 * to bind, and bind can also take a root inflated elsewhere. bind checks every view in a fixed
 * order and only builds the holder when all are found, so once it exists its public fields are
 * never null.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.util.FocusNavigationView;

public final class FragmentRadioListBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; the fields below are all found under this same root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeBar;

  @NonNull
  public final ImageButton liked;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageButton manualOrderButton;

  @NonNull
  public final RecyclerView myRecyclerView;

  @NonNull
  public final ImageButton orderDiscard;

  @NonNull
  public final ImageButton orderSaveTick;

  @NonNull
  public final ImageButton search;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageButton settings;

  @NonNull
  public final Spinner settingsList;

  /**
   * FocusNavigationView is looked up by id like the others; its type is checked only when bind
   * assigns it.
   */
  @NonNull
  public final FocusNavigationView showBar;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final RelativeLayout topActionBar;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final LinearLayout topNaviBar;

  @NonNull
  public final ImageButton voiceSearch;

  /**
   * Private so that only bind, after all eighteen lookups pass, can build a holder. Argument order
   * must match the order bind passes them in, since many neighbours share a type such as
   * ImageButton and a swap would still compile.
   */
  private FragmentRadioListBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeBar,
      @NonNull ImageButton liked, @NonNull ImageView logoImage,
      @NonNull ImageButton manualOrderButton, @NonNull RecyclerView myRecyclerView,
      @NonNull ImageButton orderDiscard, @NonNull ImageButton orderSaveTick,
      @NonNull ImageButton search, @NonNull EditText searchEditText, @NonNull ImageButton settings,
      @NonNull Spinner settingsList, @NonNull FocusNavigationView showBar,
      @NonNull SpinKitView spinKit, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull RelativeLayout topActionBar, @NonNull LinearLayout topBar,
      @NonNull LinearLayout topNaviBar, @NonNull ImageButton voiceSearch) {
    this.rootView = rootView;
    this.closeBar = closeBar;
    this.liked = liked;
    this.logoImage = logoImage;
    this.manualOrderButton = manualOrderButton;
    this.myRecyclerView = myRecyclerView;
    this.orderDiscard = orderDiscard;
    this.orderSaveTick = orderSaveTick;
    this.search = search;
    this.searchEditText = searchEditText;
    this.settings = settings;
    this.settingsList = settingsList;
    this.showBar = showBar;
    this.spinKit = spinKit;
    this.swipeContainer = swipeContainer;
    this.topActionBar = topActionBar;
    this.topBar = topBar;
    this.topNaviBar = topNaviBar;
    this.voiceSearch = voiceSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout attributes are not turned into layout params, and nothing
   * is attached.
   */
  @NonNull
  public static FragmentRadioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return parent, not the new root; keeping it false and
    // adding by hand gives bind the layout's own root.
    View root = inflater.inflate(R.layout.fragment_radio_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block is the single exit for every failed lookup: a break skips the constructor
    // with id still naming the failed view. With eighteen checks in sequence, only the first
    // missing view is reported; if both search and voiceSearch are absent, search is named and
    // voiceSearch is never looked up.
    missingId: {
      id = R.id.closeBar;
      ImageButton closeBar = ViewBindings.findChildViewById(rootView, id);
      if (closeBar == null) {
        break missingId;
      }

      id = R.id.liked;
      ImageButton liked = ViewBindings.findChildViewById(rootView, id);
      if (liked == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.manual_order_button;
      ImageButton manualOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (manualOrderButton == null) {
        break missingId;
      }

      id = R.id.my_recycler_view;
      RecyclerView myRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (myRecyclerView == null) {
        break missingId;
      }

      id = R.id.order_discard;
      ImageButton orderDiscard = ViewBindings.findChildViewById(rootView, id);
      if (orderDiscard == null) {
        break missingId;
      }

      id = R.id.order_save_tick;
      ImageButton orderSaveTick = ViewBindings.findChildViewById(rootView, id);
      if (orderSaveTick == null) {
        break missingId;
      }

      id = R.id.search;
      ImageButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.settings_list;
      Spinner settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      id = R.id.show_bar;
      // Like each lookup, the assignment casts the found view, so a show_bar of another class
      // throws ClassCastException rather than the missing-view error.
      FocusNavigationView showBar = ViewBindings.findChildViewById(rootView, id);
      if (showBar == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.topActionBar;
      RelativeLayout topActionBar = ViewBindings.findChildViewById(rootView, id);
      if (topActionBar == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topNaviBar;
      LinearLayout topNaviBar = ViewBindings.findChildViewById(rootView, id);
      if (topNaviBar == null) {
        break missingId;
      }

      // voiceSearch is the last check, so when every earlier view is present a miss here still
      // reaches the error path with id set to voiceSearch.
      id = R.id.voiceSearch;
      ImageButton voiceSearch = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearch == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a FrameLayout, even when
      // every child was found.
      return new FragmentRadioListBinding((FrameLayout) rootView, closeBar, liked, logoImage,
          manualOrderButton, myRecyclerView, orderDiscard, orderSaveTick, search, searchEditText,
          settings, settingsList, showBar, spinKit, swipeContainer, topActionBar, topBar,
          topNaviBar, voiceSearch);
    }
    // Only reached after a break; the id is turned into its resource name for the message, and a
    // NullPointerException is what callers see for a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
