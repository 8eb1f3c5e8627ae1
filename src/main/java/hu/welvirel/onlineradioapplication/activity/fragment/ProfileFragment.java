/*
 * Shows the signed-in user's profile: the name and photo come from Firebase Auth, while the email
 * and subscription come from a UserResponse cached as JSON under the "User" key of the "settings"
 * preferences. onViewCreated parses that cache first, and init then fills the views and wires the
 * logout and back buttons, so init depends on that load having run. TintIcons recolours icons from
 * the theme's color2 and reapplies the background image. networkManager and themeManager are never
 * assigned here; ProfileFragment_ injects them in onCreate.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.FragmentProfileBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.util.BaseThemedFragment;
import hu.welvirel.onlineradioapplication.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Supplies the binding and theme manager that BaseThemedFragment needs, and fills the profile
 * views from the cached user.
 */
public class ProfileFragment extends BaseThemedFragment<FragmentProfileBinding> {
    /**
     * Assigned in onViewCreated and read only there.
     */
    SharedPreferences preferences;
    ThemeManager themeManager;

    NetworkManager networkManager;

    /**
     * Stays null when no user JSON is cached, which makes init return without touching any view.
     */
    UserResponse userResponse;

    @Override
    public void TintIcons(AppTheme theme) {
        // Color.parseColor expects a hex string such as "#RRGGBB" and throws
        // IllegalArgumentException for anything else, so color2 must be in that form.
        ThemeColoringHelper.changeAllIconTintColors(binding.getRoot(), Color.parseColor(theme.getColor2()));

        // Set the background image from the theme
        setBackgroundImageViewImagePath(getThemeManager().getSelectedTheme().file, binding.activityBackground);
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    protected FragmentProfileBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentProfileBinding.inflate(inflater, container, false);
    }

    public void init() {
        // With no cached user, every label keeps its layout default and neither button gets a
        // click listener.
        if (userResponse == null) {
            return;
        }

        // The name comes from the Firebase account and the email from the backend response, so the
        // two may disagree.
        binding.profileName.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        binding.profileEmail.setText(userResponse.getUser().getU_email());

        // The launcher icon is used when the Firebase account has no photo URL; otherwise
        // Util.extractQualityPhoto rewrites the URL before Glide loads it.
        if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) {
            Glide.with(getView())
                    .load(Util.extractQualityPhoto(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl()))
                    .into(binding.profileImage);
        } else {
            binding.profileImage.setImageResource(R.mipmap.ic_launcher);
        }

        // A user without a subscription gets the whole subscription block hidden instead of
        // showing empty text.
        if (userResponse.getUser().getSubscription() != null) {
            binding.profileSubscriptionDescription.setText(userResponse.getUser().getSubscription().getS_name());

            // Both dates are parsed with customDateFormat and shown with dateFormat. If either
            // parse fails or yields null, the expiration label keeps its previous text, because
            // the exception is caught and ignored.
            try {
                Date from = customDateFormat.parse(userResponse.getUser().getSubscription().getUs_from());
                Date to = customDateFormat.parse(userResponse.getUser().getSubscription().getUs_to());

                if (from != null && to != null) {
                    String fromString = dateFormat.format(from);
                    String toString = dateFormat.format(to);

                    binding.profileSubscriptionExpiration.setText(fromString + " - " + toString);
                }
            } catch (Exception e) {

            }
        } else {
            binding.profileSubContainer.setVisibility(View.GONE);
        }

        // Both labels are looked up by key through networkManager rather than from Android string
        // resources.
        binding.profileInfoTitle.setText(networkManager.getLocalized("subscription-settings"));
        binding.profileLogout.setText(networkManager.getLocalized("app-logout-button"));
        binding.profileLogout.setOnClickListener(v -> logout());
        binding.backButton.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
        binding.versionName.setText("V3.3.4");

        // A subscription check is started every time init runs, which is once per created view.
        BillingFactory.getInstance(getActivity()).checkSubscriptionActive(getActivity());
        // The logout button's background follows the active theme colour.
        setThemeColorBackground(binding.profileLogout);
    }

    /**
     * Does nothing when no Firebase user is signed in. Otherwise it signs out of Firebase, then
     * the Facebook LoginManager, then runs Util.logout, and only then navigates back.
     */
    public void logout() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
            LoginManager.getInstance().logOut();
            Util.logout(getActivity(), networkManager, true);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Mode 0 is Context.MODE_PRIVATE; this file and key must match wherever the user JSON is
        // written.
        preferences = getContext().getSharedPreferences("settings",0);
        String userJson = preferences.getString("User", null);

        if (userJson != null) {
            // Gson throws JsonSyntaxException on malformed JSON, and that exception is not caught
            // here.
            userResponse = new Gson().fromJson(userJson, UserResponse.class);
        }
    }

    /**
     * Output format for display, using the device's default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Input format for the backend timestamps; Locale.US keeps parsing independent of the device
     * locale.
     */
    SimpleDateFormat customDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
