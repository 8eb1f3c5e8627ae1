/*
 * Shows a screen part that stays locked until a consent checkbox is ticked. A lock overlay stays
 * visible while the box is unchecked, and tapping the overlay shakes the box, turns it and its
 * text red and scrolls the surrounding scroll view to its end. On every layout pass it looks up
 * its own children and some views in the root view, fills in localized texts and applies the
 * selected theme. The theme's background image is fetched on a worker thread, cached as a file
 * under the app's "bgImages" folder, and decoded back on the main thread.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PartLockLinearLayout extends LinearLayout {
    /**
     * Overlay found as lock_layer; it stays visible, and catches taps, while the checkbox is
     * unchecked.
     */
    View lockView;
    CheckBox eulaBox;
    TextView versionText;
    TextView eulaText, subText;
    ThemeManager manage;
    SharedPreferences sharedPreferences;
    AppBackgroundImageView appBackgroundImageView;
    ScrollView scrollView;
    /**
     * Holds the text colours read on the first setErrorColor call, used to restore them when no
     * theme is selected.
     */
    ColorStateList eulaDefaultColors;

    public PartLockLinearLayout(Context context) {
        super(context);
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        manage = new ThemeManager();

    }

    public PartLockLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        manage = new ThemeManager();

    }

    /**
     * Slides the view between -offset and +offset pixels, each leg lasting duration ms; REVERSE
     * with 5 repeats gives six legs, so 50 ms and 10 px gives about 300 ms of shaking. Returns the
     * same view.
     */
    public static View makeMeShake(View v, int duration, int offset){
        Animation anim = new TranslateAnimation(-offset, offset, 0, 0);
        anim.setDuration(duration);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(5);
        v.startAnimation(anim);
        return v;
    }

    /**
     * With error true, tints both checkbox and text red; with false, uses the theme's color1, or
     * the captured defaults when no theme is selected.
     */
    private void setErrorColor(CheckBox checkbox, boolean error){
        ColorStateList myList;
        // Captured before any tint is applied, so the first call records the layout's own colours
        // rather than red.
        if (eulaDefaultColors == null) eulaDefaultColors = eulaText.getTextColors();
        if (error){
            myList = ContextCompat.getColorStateList(getContext(), R.color.red);

        }else {
            AppTheme theme = manage.getSelectedTheme(getContext().getSharedPreferences("themes", Context.MODE_PRIVATE));
            myList = theme != null ? ColorStateList.valueOf(Color.parseColor(theme.color1)) : eulaDefaultColors;
        }

        checkbox.setButtonTintList(myList);
        eulaText.setTextColor(myList);

    }

    /**
     * Does nothing without a selected theme, leaving the layout's own colours and background
     * untouched.
     */
    private void setTheme(){
        AppTheme theme = manage.getSelectedTheme(getContext().getSharedPreferences("themes", Context.MODE_PRIVATE));
        if(theme != null){
            setBackgroundImagePath(getContext(),theme.file,appBackgroundImageView);
            ThemeColoringHelper.applyTextViewColor(eulaText, theme);
            ThemeColoringHelper.applyTextViewColor(subText, theme);
            ThemeColoringHelper.applyTextViewColor(versionText, theme);
            ColorStateList myList = ColorStateList.valueOf(Color.parseColor(theme.color1));
            eulaBox.setButtonTintList(myList);
        }

    }
    /**
     * The callback runs on the new worker thread, not the main thread. A cached file with the same
     * name is returned without any network access, so once saved it is never refreshed. A non-200
     * reply, an undecodable body or any exception reaches onError, and the connection is closed in
     * finally.
     */
    public void downloadImage(Context context, String imageUrl, String file, ThemeManager.ImageDownloadCallback callback) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                File dir = new File(context.getFilesDir(), "bgImages");
                if (!dir.exists()) dir.mkdirs();

                File cachedImage = new File(dir, file);
                if (cachedImage.exists()) {
                    callback.onImageReady(cachedImage);
                    Log.d("ThemeManager", "Cache load - "+file);
                    return;
                }

                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream input = connection.getInputStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        if (bitmap == null) {
                            callback.onError(new IOException("Image decode failed"));
                            return;
                        }

                        try (FileOutputStream out = new FileOutputStream(cachedImage)) {
                            // The image is re-encoded as PNG whatever its source format; PNG is
                            // lossless, so the quality value has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        }
                    }

                    callback.onImageReady(cachedImage);
                } else {
                    callback.onError(new IOException("HTTP error: " + connection.getResponseCode()));
                }

            } catch (Exception e) {
                callback.onError(e);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }).start();
    }
    /**
     * Replaces the placeholder in the localized string with the privacy policy address from the
     * cached app config, then parses it as HTML so the link becomes clickable through the movement
     * method set in onLayout.
     */
    public Spanned getPrivacyText(){
       return Html.fromHtml(NetworkManager.getLocalizedString(getContext(), "donation-privacy-accept")
                .replace("{privacy-policy-docs-url}", NetworkManager.getAppConfigFromCache(getContext()).getPrivacyPolicy()));
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass, so texts, theme and listeners are applied again each time the
        // view is laid out.
        subText = (TextView) findViewById(R.id.login_subtext);
        eulaBox = (CheckBox) findViewById(R.id.eula);
        eulaText = (TextView) findViewById(R.id.eula_text);
        View rooView = getRootView();
        // The version label, background image and scroll view sit outside this layout, so they are
        // looked up from the root view.
        versionText = (TextView) rooView.findViewById(R.id.versionName);
        versionText.setText("V3.3.4");
        appBackgroundImageView = (AppBackgroundImageView) getRootView().findViewById(R.id.activity_background);
        scrollView = (ScrollView) getRootView().findViewById(R.id.auth_scroll_view);
        subText.setText(NetworkManager.getLocalizedString(getContext(),"app-login-dscr"));
        eulaText.setText(getPrivacyText());
        setTheme();
        eulaText.setMovementMethod(LinkMovementMethod.getInstance());
        // Ticking hides the overlay so touches reach the content; unticking shows it again. The
        // red error tint is cleared only when ticking.
        eulaBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            this.lockView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            if (isChecked)
                setErrorColor((CheckBox) buttonView, false);
        });
        // Assigned after the listener above is registered; the listener reads the field only when
        // it fires.
        this.lockView  = this.findViewById(R.id.lock_layer);

        // A tap on the overlay while unchecked shakes the box, turns it red and scrolls down to
        // the checkbox area.
        this.lockView.setOnClickListener(v -> {
            if(eulaBox.isChecked())
                return;

            makeMeShake(eulaBox, 50,10);
            setErrorColor(eulaBox, true);

            if (scrollView != null) {
                // Distance from the visible bottom to the last child's bottom plus padding: with
                // child bottom 1500, padding 20, scrollY 600 and height 800, diff is 1520 - 1400 =
                // 120.
                int diff = (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                        + scrollView.getPaddingBottom())
                        - (scrollView.getScrollY() + scrollView.getHeight());
                scrollView.smoothScrollBy(0, diff);
            }
        });
        setButtonsVisibility();
    }
    /**
     * A null or empty name gives a white background. "pickedImage.png" is accepted only if it
     * already exists in the cache, otherwise the background is white. Any other name is read from
     * the cache or downloaded from the remote folder by that name.
     */
    public void setBackgroundImagePath(Context act, String bgFile, ImageView root){
        if (!Util.NotNullOrEmpty(bgFile) || bgFile.equals("pickedImage.png")){
            // a user-picked image is only available from the local cache
            if(Util.NotNullOrEmpty(bgFile) && bgFile.equals("pickedImage.png")){
                File dir = new File(act.getFilesDir(), "bgImages");
                if (!dir.exists()) dir.mkdirs();
                File cachedImage = new File(dir, bgFile);
                if(!cachedImage.exists()){
                    root.setBackgroundColor(Color.WHITE);
                    return;
                }
            }else {
                root.setBackgroundColor(Color.WHITE);
                return;
            }

        }

        // For an existing picked image, downloadImage returns the cached file before any
        // connection is opened.
        downloadImage(act,"https://backgrounds.example/public/img/appbg/"+bgFile,bgFile, new ThemeManager.ImageDownloadCallback() {
            @Override
            public void onError(Exception e) {
                Log.e("DownLoadError", String.valueOf(e.getMessage()), e);
            }
            @Override
            public void onImageReady(File imageFile) {
                // The callback comes on the worker thread, so decoding and setting the drawable
                // are posted to the main looper, where views may be changed.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                    root.setImageDrawable(drawable);
                    root.invalidate();
                });
            }
        });
    }
    /**
     * Hides both social login buttons on every layout pass, without any condition.
     */
    public void setButtonsVisibility() {
        findViewById(R.id.fb_login_button).setVisibility(GONE);
        findViewById(R.id.twitter_login_button).setVisibility(GONE);
    }
}
