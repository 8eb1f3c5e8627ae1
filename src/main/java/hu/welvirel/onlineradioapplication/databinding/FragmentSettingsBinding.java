/*
 * Binds the settings screen layout to typed Java fields so the rest of the app can reach its views
 * without repeated id lookups. Control enters through inflate, which builds the layout's view
 * tree, or through bind, which takes a tree that already exists. bind looks up every required view
 * by id, in a fixed order, and stops at the first one that is missing. If every lookup succeeds,
 * bind passes all the views to the private constructor, which stores them in final fields. If a
 * lookup fails, bind reports the resource name of that id in a NullPointerException, so a caller
 * never receives a partly filled binding.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

/**
 * Each instance is created only through bind, which checks every view before construction, so
 * every field of a live instance refers to a real view inside the tree returned by getRoot.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The top of the bound tree. It is private and typed as FrameLayout because bind casts the
   * layout root to that type, and callers reach it through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed with the app's own custom image view class, so code can call that class's own methods on
   * this field without a cast.
   */
  @NonNull
  public final AppBackgroundImageView activityBackground;

  @NonNull
  public final LinearLayout appListFavRadio;

  @NonNull
  public final LinearLayout appNotiAllow;

  /**
   * This checkbox and the TextView below it are separate views with separate ids, so a label click
   * and a checkbox click reach different listeners unless the caller connects them.
   */
  @NonNull
  public final CheckBox appNotiAllowCheckbox;

  @NonNull
  public final TextView appNotiAllowText;

  @NonNull
  public final LinearLayout appNotiIgnore;

  @NonNull
  public final LinearLayout appOrderTitle;

  @NonNull
  public final LinearLayout appPrivacyPolicyTitle;

  @NonNull
  public final LinearLayout appSettingsContact;

  @NonNull
  public final LinearLayout appSettingsDatatraffic;

  @NonNull
  public final LinearLayout appSettingsDoze;

  @NonNull
  public final LinearLayout appStartwLastRadio;

  @NonNull
  public final LinearLayout appStationQuality;

  @NonNull
  public final LinearLayout appTermsOfUseTitle;

  @NonNull
  public final LinearLayout appThemes;

  @NonNull
  public final TextView appThemesText;

  @NonNull
  public final LinearLayout appWrongStream;

  @NonNull
  public final CheckBox appWrongStreamBox;

  @NonNull
  public final TextView appWrongStreamText;

  @NonNull
  public final CheckBox applyDuckingCheckbox;

  @NonNull
  public final TextView applyDuckingText;

  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final TextView backgroundTraffic;

  /**
   * A Spinner rather than a checkbox, so callers that read or set this value must supply an
   * adapter and work with selection positions.
   */
  @NonNull
  public final Spinner bufferSizeSpinner;

  @NonNull
  public final TextView infoGrpText;

  @NonNull
  public final TextView likedSongs;

  @NonNull
  public final LinearLayout loginButton;

  @NonNull
  public final TextView loginButtonText;

  @NonNull
  public final TextView orderRadios;

  /**
   * Typed with the circle image view library class, which draws its image clipped to a circle.
   */
  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextView radioGrpTitle;

  @NonNull
  public final LinearLayout radioMenuLayer;

  @NonNull
  public final CheckBox rememberStationQualityCheckbox;

  @NonNull
  public final TextView rememberStationQualityText;

  @NonNull
  public final CheckBox saveFavSelectedStation;

  @NonNull
  public final TextView saveFavSelectedText;

  @NonNull
  public final CheckBox saveLastStation;

  @NonNull
  public final TextView saveLastStationText;

  @NonNull
  public final LinearLayout settingPaddingView;

  @NonNull
  public final TextView settingsAlarm;

  @NonNull
  public final LinearLayout settingsAlarmMenu;

  @NonNull
  public final LinearLayout settingsAutoMenu;

  @NonNull
  public final TextView settingsAutoShotd;

  @NonNull
  public final TextView settingsBuffer;

  @NonNull
  public final LinearLayout settingsBufferSetting;

  @NonNull
  public final TextView settingsContact;

  @NonNull
  public final TextView settingsGrpText;

  /**
   * This container and settingsLoggedOut below are both required by bind, so the layout must
   * always contain both, even if only one is shown at a time.
   */
  @NonNull
  public final LinearLayout settingsLoggedIn;

  @NonNull
  public final LinearLayout settingsLoggedOut;

  @NonNull
  public final TextView settingsLyrics;

  @NonNull
  public final LinearLayout settingsLyricsSetting;

  @NonNull
  public final TextView settingsPrivacy;

  /**
   * The scroll container for the settings content. It is bound so callers can read or change its
   * scroll position.
   */
  @NonNull
  public final ScrollView settingsScrollview;

  @NonNull
  public final TextView settingsTerms;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final TextView settingsTraffic;

  @NonNull
  public final TextView settingsVolume;

  @NonNull
  public final LinearLayout settingsVolumeSetting;

  /**
   * An animated progress indicator from the SpinKit library. It is exposed so callers can show or
   * hide it while work is running.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView subscribeButton;

  @NonNull
  public final LinearLayout subscribeMenuItem;

  @NonNull
  public final TextView userGrpTitle;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final LinearLayout userPlaylistsCamel;

  /**
   * Private, so the only way to get an instance is through bind or inflate. The parameters follow
   * the same order as the fields, and the single call in bind must pass its arguments in that
   * order, because many neighbouring parameters share a type and a swap would still compile.
   */
  private FragmentSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground, @NonNull LinearLayout appListFavRadio,
      @NonNull LinearLayout appNotiAllow, @NonNull CheckBox appNotiAllowCheckbox,
      @NonNull TextView appNotiAllowText, @NonNull LinearLayout appNotiIgnore,
      @NonNull LinearLayout appOrderTitle, @NonNull LinearLayout appPrivacyPolicyTitle,
      @NonNull LinearLayout appSettingsContact, @NonNull LinearLayout appSettingsDatatraffic,
      @NonNull LinearLayout appSettingsDoze, @NonNull LinearLayout appStartwLastRadio,
      @NonNull LinearLayout appStationQuality, @NonNull LinearLayout appTermsOfUseTitle,
      @NonNull LinearLayout appThemes, @NonNull TextView appThemesText,
      @NonNull LinearLayout appWrongStream, @NonNull CheckBox appWrongStreamBox,
      @NonNull TextView appWrongStreamText, @NonNull CheckBox applyDuckingCheckbox,
      @NonNull TextView applyDuckingText, @NonNull LinearLayout backButton,
      @NonNull TextView backgroundTraffic, @NonNull Spinner bufferSizeSpinner,
      @NonNull TextView infoGrpText, @NonNull TextView likedSongs,
      @NonNull LinearLayout loginButton, @NonNull TextView loginButtonText,
      @NonNull TextView orderRadios, @NonNull CircleImageView profileImage,
      @NonNull TextView radioGrpTitle, @NonNull LinearLayout radioMenuLayer,
      @NonNull CheckBox rememberStationQualityCheckbox,
      @NonNull TextView rememberStationQualityText, @NonNull CheckBox saveFavSelectedStation,
      @NonNull TextView saveFavSelectedText, @NonNull CheckBox saveLastStation,
      @NonNull TextView saveLastStationText, @NonNull LinearLayout settingPaddingView,
      @NonNull TextView settingsAlarm, @NonNull LinearLayout settingsAlarmMenu,
      @NonNull LinearLayout settingsAutoMenu, @NonNull TextView settingsAutoShotd,
      @NonNull TextView settingsBuffer, @NonNull LinearLayout settingsBufferSetting,
      @NonNull TextView settingsContact, @NonNull TextView settingsGrpText,
      @NonNull LinearLayout settingsLoggedIn, @NonNull LinearLayout settingsLoggedOut,
      @NonNull TextView settingsLyrics, @NonNull LinearLayout settingsLyricsSetting,
      @NonNull TextView settingsPrivacy, @NonNull ScrollView settingsScrollview,
      @NonNull TextView settingsTerms, @NonNull TextView settingsTitle,
      @NonNull TextView settingsTraffic, @NonNull TextView settingsVolume,
      @NonNull LinearLayout settingsVolumeSetting, @NonNull SpinKitView spinKit,
      @NonNull TextView subscribeButton, @NonNull LinearLayout subscribeMenuItem,
      @NonNull TextView userGrpTitle, @NonNull TextView userNameText,
      @NonNull LinearLayout userPlaylistsCamel) {
    // Every field is final and set exactly once here, so a binding keeps pointing at the same view
    // objects for its whole life. A fresh view tree needs a new binding.
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.appListFavRadio = appListFavRadio;
    this.appNotiAllow = appNotiAllow;
    this.appNotiAllowCheckbox = appNotiAllowCheckbox;
    this.appNotiAllowText = appNotiAllowText;
    this.appNotiIgnore = appNotiIgnore;
    this.appOrderTitle = appOrderTitle;
    this.appPrivacyPolicyTitle = appPrivacyPolicyTitle;
    this.appSettingsContact = appSettingsContact;
    this.appSettingsDatatraffic = appSettingsDatatraffic;
    this.appSettingsDoze = appSettingsDoze;
    this.appStartwLastRadio = appStartwLastRadio;
    this.appStationQuality = appStationQuality;
    this.appTermsOfUseTitle = appTermsOfUseTitle;
    this.appThemes = appThemes;
    this.appThemesText = appThemesText;
    this.appWrongStream = appWrongStream;
    this.appWrongStreamBox = appWrongStreamBox;
    this.appWrongStreamText = appWrongStreamText;
    this.applyDuckingCheckbox = applyDuckingCheckbox;
    this.applyDuckingText = applyDuckingText;
    this.backButton = backButton;
    this.backgroundTraffic = backgroundTraffic;
    this.bufferSizeSpinner = bufferSizeSpinner;
    this.infoGrpText = infoGrpText;
    this.likedSongs = likedSongs;
    this.loginButton = loginButton;
    this.loginButtonText = loginButtonText;
    this.orderRadios = orderRadios;
    this.profileImage = profileImage;
    this.radioGrpTitle = radioGrpTitle;
    this.radioMenuLayer = radioMenuLayer;
    this.rememberStationQualityCheckbox = rememberStationQualityCheckbox;
    this.rememberStationQualityText = rememberStationQualityText;
    this.saveFavSelectedStation = saveFavSelectedStation;
    this.saveFavSelectedText = saveFavSelectedText;
    this.saveLastStation = saveLastStation;
    this.saveLastStationText = saveLastStationText;
    this.settingPaddingView = settingPaddingView;
    this.settingsAlarm = settingsAlarm;
    this.settingsAlarmMenu = settingsAlarmMenu;
    this.settingsAutoMenu = settingsAutoMenu;
    this.settingsAutoShotd = settingsAutoShotd;
    this.settingsBuffer = settingsBuffer;
    this.settingsBufferSetting = settingsBufferSetting;
    this.settingsContact = settingsContact;
    this.settingsGrpText = settingsGrpText;
    this.settingsLoggedIn = settingsLoggedIn;
    this.settingsLoggedOut = settingsLoggedOut;
    this.settingsLyrics = settingsLyrics;
    this.settingsLyricsSetting = settingsLyricsSetting;
    this.settingsPrivacy = settingsPrivacy;
    this.settingsScrollview = settingsScrollview;
    this.settingsTerms = settingsTerms;
    this.settingsTitle = settingsTitle;
    this.settingsTraffic = settingsTraffic;
    this.settingsVolume = settingsVolume;
    this.settingsVolumeSetting = settingsVolumeSetting;
    this.spinKit = spinKit;
    this.subscribeButton = subscribeButton;
    this.subscribeMenuItem = subscribeMenuItem;
    this.userGrpTitle = userGrpTitle;
    this.userNameText = userNameText;
    this.userPlaylistsCamel = userPlaylistsCamel;
  }

  /**
   * Satisfies ViewBinding by returning the stored layout root. This is the view a fragment returns
   * from its view-creation callback or places in a container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attaching. The caller then
   * gets a detached tree whose root has no parent layout parameters applied, and must add it to
   * the hierarchy itself.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the view tree from the settings layout and then binds it. When attachToParent is true,
   * parent must be non-null, because the root is added to it directly.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching is requested. LayoutInflater
    // then returns the layout's own root rather than the parent, and that root is what bind needs
    // and casts to FrameLayout. Passing parent still lets the root's layout parameters be built
    // from the parent's type.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching is done by hand after inflation, so the root is added to parent as the last child,
    // and the returned value is still the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view id makes bind throw here. In that case the root may already have been added
    // to parent above, before the exception leaves inflate.
    return bind(root);
  }

  /**
   * Wraps an existing view tree, for example one a fragment inflated itself or one from an
   * included layout. Each required id is resolved under rootView, and rootView itself is cast to
   * FrameLayout at the end, so a different root type fails with ClassCastException.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the view
    // that was just looked up and found missing, which the error message after the block needs.
    int id;
    // A labeled block used as an early exit. Each failed lookup breaks out to the single error
    // path below, while full success returns from inside the block, so the code after the block
    // runs only on failure.
    missingId: {
      // The pattern repeated for each view: store the id first, look it up, then break if the
      // lookup gave null. Setting id before the lookup is what lets the error path name the right
      // view.
      id = R.id.activity_background;
      // ViewBindings.findChildViewById searches the children of rootView for a view with this id
      // and returns null when none has it. The result is assigned straight to the declared type,
      // so a view of another class with the same id would fail with a ClassCastException here
      // rather than reach the null check.
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      // The first missing view ends the search. For example, if activity_background is present but
      // app_list_fav_radio is absent, id is left as R.id.app_list_fav_radio and no later ids are
      // checked, so only one missing view is reported per call.
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.app_list_fav_radio;
      LinearLayout appListFavRadio = ViewBindings.findChildViewById(rootView, id);
      if (appListFavRadio == null) {
        break missingId;
      }

      id = R.id.app_noti_allow;
      LinearLayout appNotiAllow = ViewBindings.findChildViewById(rootView, id);
      if (appNotiAllow == null) {
        break missingId;
      }

      id = R.id.app_noti_allow_checkbox;
      CheckBox appNotiAllowCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (appNotiAllowCheckbox == null) {
        break missingId;
      }

      id = R.id.app_noti_allow_text;
      TextView appNotiAllowText = ViewBindings.findChildViewById(rootView, id);
      if (appNotiAllowText == null) {
        break missingId;
      }

      id = R.id.app_noti_ignore;
      LinearLayout appNotiIgnore = ViewBindings.findChildViewById(rootView, id);
      if (appNotiIgnore == null) {
        break missingId;
      }

      id = R.id.app_order_title;
      LinearLayout appOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (appOrderTitle == null) {
        break missingId;
      }

      id = R.id.app_privacy_policy_title;
      LinearLayout appPrivacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (appPrivacyPolicyTitle == null) {
        break missingId;
      }

      id = R.id.app_settings_contact;
      LinearLayout appSettingsContact = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsContact == null) {
        break missingId;
      }

      id = R.id.app_settings_datatraffic;
      LinearLayout appSettingsDatatraffic = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsDatatraffic == null) {
        break missingId;
      }

      id = R.id.app_settings_doze;
      LinearLayout appSettingsDoze = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsDoze == null) {
        break missingId;
      }

      id = R.id.app_startw_last_radio;
      LinearLayout appStartwLastRadio = ViewBindings.findChildViewById(rootView, id);
      if (appStartwLastRadio == null) {
        break missingId;
      }

      id = R.id.app_station_quality;
      LinearLayout appStationQuality = ViewBindings.findChildViewById(rootView, id);
      if (appStationQuality == null) {
        break missingId;
      }

      id = R.id.app_terms_of_use_title;
      LinearLayout appTermsOfUseTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTermsOfUseTitle == null) {
        break missingId;
      }

      id = R.id.app_themes;
      LinearLayout appThemes = ViewBindings.findChildViewById(rootView, id);
      if (appThemes == null) {
        break missingId;
      }

      id = R.id.app_themes_text;
      TextView appThemesText = ViewBindings.findChildViewById(rootView, id);
      if (appThemesText == null) {
        break missingId;
      }

      id = R.id.app_wrong_stream;
      LinearLayout appWrongStream = ViewBindings.findChildViewById(rootView, id);
      if (appWrongStream == null) {
        break missingId;
      }

      id = R.id.app_wrong_stream_box;
      CheckBox appWrongStreamBox = ViewBindings.findChildViewById(rootView, id);
      if (appWrongStreamBox == null) {
        break missingId;
      }

      id = R.id.app_wrong_stream_text;
      TextView appWrongStreamText = ViewBindings.findChildViewById(rootView, id);
      if (appWrongStreamText == null) {
        break missingId;
      }

      id = R.id.apply_ducking_checkbox;
      CheckBox applyDuckingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingCheckbox == null) {
        break missingId;
      }

      id = R.id.apply_ducking_text;
      TextView applyDuckingText = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingText == null) {
        break missingId;
      }

      id = R.id.back_button;
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.background_traffic;
      TextView backgroundTraffic = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTraffic == null) {
        break missingId;
      }

      // This id is spelled differently from the other layout ids in this method. It must match the
      // layout exactly, or this lookup will fail at run time.
      id = R.id.bufferSizeSpinner;
      Spinner bufferSizeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bufferSizeSpinner == null) {
        break missingId;
      }

      id = R.id.info_grp_text;
      TextView infoGrpText = ViewBindings.findChildViewById(rootView, id);
      if (infoGrpText == null) {
        break missingId;
      }

      id = R.id.liked_songs;
      TextView likedSongs = ViewBindings.findChildViewById(rootView, id);
      if (likedSongs == null) {
        break missingId;
      }

      id = R.id.login_button;
      LinearLayout loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_button_text;
      TextView loginButtonText = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonText == null) {
        break missingId;
      }

      id = R.id.order_radios;
      TextView orderRadios = ViewBindings.findChildViewById(rootView, id);
      if (orderRadios == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.radio_grp_title;
      TextView radioGrpTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioGrpTitle == null) {
        break missingId;
      }

      id = R.id.radio_menu_layer;
      LinearLayout radioMenuLayer = ViewBindings.findChildViewById(rootView, id);
      if (radioMenuLayer == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_checkbox;
      CheckBox rememberStationQualityCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityCheckbox == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_text;
      TextView rememberStationQualityText = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityText == null) {
        break missingId;
      }

      id = R.id.save_fav_selected_station;
      CheckBox saveFavSelectedStation = ViewBindings.findChildViewById(rootView, id);
      if (saveFavSelectedStation == null) {
        break missingId;
      }

      id = R.id.save_fav_selected_text;
      TextView saveFavSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (saveFavSelectedText == null) {
        break missingId;
      }

      id = R.id.save_last_station;
      CheckBox saveLastStation = ViewBindings.findChildViewById(rootView, id);
      if (saveLastStation == null) {
        break missingId;
      }

      id = R.id.save_last_station_text;
      TextView saveLastStationText = ViewBindings.findChildViewById(rootView, id);
      if (saveLastStationText == null) {
        break missingId;
      }

      id = R.id.setting_padding_view;
      LinearLayout settingPaddingView = ViewBindings.findChildViewById(rootView, id);
      if (settingPaddingView == null) {
        break missingId;
      }

      id = R.id.settings_alarm;
      TextView settingsAlarm = ViewBindings.findChildViewById(rootView, id);
      if (settingsAlarm == null) {
        break missingId;
      }

      id = R.id.settings_alarm_menu;
      LinearLayout settingsAlarmMenu = ViewBindings.findChildViewById(rootView, id);
      if (settingsAlarmMenu == null) {
        break missingId;
      }

      id = R.id.settings_auto_menu;
      LinearLayout settingsAutoMenu = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoMenu == null) {
        break missingId;
      }

      id = R.id.settings_auto_shotd;
      TextView settingsAutoShotd = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoShotd == null) {
        break missingId;
      }

      id = R.id.settings_buffer;
      TextView settingsBuffer = ViewBindings.findChildViewById(rootView, id);
      if (settingsBuffer == null) {
        break missingId;
      }

      id = R.id.settings_buffer_setting;
      LinearLayout settingsBufferSetting = ViewBindings.findChildViewById(rootView, id);
      if (settingsBufferSetting == null) {
        break missingId;
      }

      id = R.id.settings_contact;
      TextView settingsContact = ViewBindings.findChildViewById(rootView, id);
      if (settingsContact == null) {
        break missingId;
      }

      id = R.id.settings_grp_text;
      TextView settingsGrpText = ViewBindings.findChildViewById(rootView, id);
      if (settingsGrpText == null) {
        break missingId;
      }

      // Both the logged-in and logged-out containers are required here. Because the lookup is by
      // id and not by visibility, a container that is hidden but present still passes.
      id = R.id.settings_logged_in;
      LinearLayout settingsLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (settingsLoggedIn == null) {
        break missingId;
      }

      id = R.id.settings_logged_out;
      LinearLayout settingsLoggedOut = ViewBindings.findChildViewById(rootView, id);
      if (settingsLoggedOut == null) {
        break missingId;
      }

      id = R.id.settings_lyrics;
      TextView settingsLyrics = ViewBindings.findChildViewById(rootView, id);
      if (settingsLyrics == null) {
        break missingId;
      }

      id = R.id.settings_lyrics_setting;
      LinearLayout settingsLyricsSetting = ViewBindings.findChildViewById(rootView, id);
      if (settingsLyricsSetting == null) {
        break missingId;
      }

      id = R.id.settings_privacy;
      TextView settingsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacy == null) {
        break missingId;
      }

      id = R.id.settings_scrollview;
      ScrollView settingsScrollview = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollview == null) {
        break missingId;
      }

      id = R.id.settings_terms;
      TextView settingsTerms = ViewBindings.findChildViewById(rootView, id);
      if (settingsTerms == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.settings_traffic;
      TextView settingsTraffic = ViewBindings.findChildViewById(rootView, id);
      if (settingsTraffic == null) {
        break missingId;
      }

      id = R.id.settings_volume;
      TextView settingsVolume = ViewBindings.findChildViewById(rootView, id);
      if (settingsVolume == null) {
        break missingId;
      }

      id = R.id.settings_volume_setting;
      LinearLayout settingsVolumeSetting = ViewBindings.findChildViewById(rootView, id);
      if (settingsVolumeSetting == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.subscribe_button;
      TextView subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subscribe_menu_item;
      LinearLayout subscribeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMenuItem == null) {
        break missingId;
      }

      id = R.id.user_grp_title;
      TextView userGrpTitle = ViewBindings.findChildViewById(rootView, id);
      if (userGrpTitle == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      // The last check. Reaching the return below means every lookup in this block found a
      // non-null view of the expected type.
      id = R.id.user_playlists_camel;
      LinearLayout userPlaylistsCamel = ViewBindings.findChildViewById(rootView, id);
      if (userPlaylistsCamel == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's declared parameter order. The cast fixes the
      // root type, so a layout whose top element is not a FrameLayout fails here even after every
      // child view was found.
      return new FragmentSettingsBinding((FrameLayout) rootView, activityBackground,
          appListFavRadio, appNotiAllow, appNotiAllowCheckbox, appNotiAllowText, appNotiIgnore,
          appOrderTitle, appPrivacyPolicyTitle, appSettingsContact, appSettingsDatatraffic,
          appSettingsDoze, appStartwLastRadio, appStationQuality, appTermsOfUseTitle, appThemes,
          appThemesText, appWrongStream, appWrongStreamBox, appWrongStreamText,
          applyDuckingCheckbox, applyDuckingText, backButton, backgroundTraffic, bufferSizeSpinner,
          infoGrpText, likedSongs, loginButton, loginButtonText, orderRadios, profileImage,
          radioGrpTitle, radioMenuLayer, rememberStationQualityCheckbox, rememberStationQualityText,
          saveFavSelectedStation, saveFavSelectedText, saveLastStation, saveLastStationText,
          settingPaddingView, settingsAlarm, settingsAlarmMenu, settingsAutoMenu, settingsAutoShotd,
          settingsBuffer, settingsBufferSetting, settingsContact, settingsGrpText,
          settingsLoggedIn, settingsLoggedOut, settingsLyrics, settingsLyricsSetting,
          settingsPrivacy, settingsScrollview, settingsTerms, settingsTitle, settingsTraffic,
          settingsVolume, settingsVolumeSetting, spinKit, subscribeButton, subscribeMenuItem,
          userGrpTitle, userNameText, userPlaylistsCamel);
    }
    // Runs only after a break. getResourceName turns the stored numeric id back into its full name
    // in package:type/entry form, for example
    // hu.welvirel.onlineradioapplication:id/app_list_fav_radio when that view was the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never need a null
    // check and a layout that does not match this binding fails at once with the view's name in
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
