/*
 * Builds and shows popup dialogs over an activity through one shared singleton, so one dialog is
 * tracked at a time. Each show method first closes the current dialog, inflates the common
 * dialog_box layout, optionally fills its ViewStub with an extra layout, creates a PopupWindow,
 * then sizes and centres it with refreshDialogPos and binds the buttons. The current popup, its
 * content view and the activity's root layout live in shared fields that closeDialogBox clears.
 * Button handlers report integer codes to a Callback, or lottery events to a LotteryCallback.
 * Theme colours and the background come from ThemeManager; localized texts and email sending come
 * from NetworkManager.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager_;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.io.File;
import java.util.Map;

public class DialogBoxService {

    /**
     * Single shared instance created eagerly; all callers reach the same fields, so showing a
     * dialog replaces any earlier dialog's state.
     */
    private static final DialogBoxService instance = new DialogBoxService();

    /**
     * Set lazily by setThemeManager and then reused for every later dialog; theme colours and the
     * background image come from it.
     */
    ThemeManager themeManager;

    /**
     * Set lazily by setNetworkManager, which only the layout-stub paths call; supplies localized
     * texts, the cached app config and email sending.
     */
    NetworkManager networkManager;

    /**
     * The popup currently shown, or null after closeDialogBox; shared with the timer, the sizing
     * code and the button handlers.
     */
    PopupWindow popup;

    /**
     * Inflated dialog_box content of the current popup; the bind methods look up their buttons in
     * it, so it must be assigned before any bind call.
     */
    View view;

    /**
     * First child of the activity's content frame, used both as the anchor for showAtLocation and
     * as the size reference in refreshDialogPos.
     */
    ViewGroup viewGroup;

    /**
     * Non-null only while the 30-second auto-close from setTimer is pending.
     */
    Handler timeHandler;

    private DialogBoxService() {}

    /**
     * Replaces every check-mark character with a 40 by 40 check_solid drawable. It wraps each mark
     * in bold tags, parses the HTML so each mark becomes a StyleSpan, then lays an ImageSpan over
     * each StyleSpan's range. Used for the subscription layout's subtitle.
     */
    private SpannableString createDecoratedSpan(Context context, String descrStr) {
        descrStr = descrStr.replace("\u2714","<b>\u2714</b>");
        SpannableString span = new SpannableString(Html.fromHtml(descrStr));
        Drawable d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.check_solid, null);
        // Drawables have zero bounds by default, so without this the image span would draw
        // nothing.
        d.setBounds(0,0,40,40);
        StyleSpan[] styles = span.getSpans(0, span.length() ,StyleSpan.class);
        for (StyleSpan bgSpan : styles) {
            int start = span.getSpanStart(bgSpan);
            int end = span.getSpanEnd(bgSpan);
            // A fresh ImageSpan per range, because setting the same span object again on a
            // Spannable moves it instead of adding a second one.
            ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            Log.d("Found","<b>\u2714</b>");
        }
        return span;
    }

    /**
     * Wires up the lottery form: the terms text opens the rules document in a browser and shows
     * its localized label underlined, and the shared OK button validates the form before reporting
     * and sending. Relies on this.view and this.networkManager being set first, which
     * showLotteryDialog does.
     */
    private void bindLotteryFields(LotteryCallback listener, View subscriptionView) {
        Button okBtn = (Button) this.view.findViewById(R.id.dialogOkBtn);
        EditText emailInput = (EditText) subscriptionView.findViewById(R.id.lottery_input_layout);
        CheckBox termsCheckbox = (CheckBox) subscriptionView.findViewById(R.id.lottery_terms_checkbox);
        TextView termsLink = (TextView) subscriptionView.findViewById(R.id.lottery_terms_text);

        termsLink.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://station-hu.example/public/hw/jatekszabaly.docx"));
            subscriptionView.getContext().startActivity(browserIntent);
        });
        termsLink.setText(this.networkManager.getLocalized("app-lottery-terms"));

        // With a null listener the OK button does nothing. On valid input the listener is told
        // first, then the email address is sent behind a fixed prefix, and the dialog closes.
        okBtn.setOnClickListener(v -> {
           if (listener != null) {
               if (validateLotteryForm(termsCheckbox, emailInput)) {
                   listener.onLotterySent();
                   this.networkManager.sendEmail("# email: Nyeremenyjatek#" + emailInput.getText().toString());
                   closeDialogBox();
               }
           }
        });

        termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Returns true only when the email is non-empty and valid and the terms box is ticked. Both
     * checks run every time so both fields get marked at once, and the marks are reset first so a
     * corrected field loses its earlier error.
     */
    private boolean validateLotteryForm(CheckBox privacyCheckbox, EditText emailField) {
        boolean ans = true;
        emailField.setError(null);
        privacyCheckbox.setButtonTintList(ContextCompat.getColorStateList(privacyCheckbox.getContext(), R.color.unselectedColor));
        if (!Util.NotNullOrEmpty(emailField.getText().toString()) || !Util.validateEmail(emailField)) {
            emailField.setError("");
            ans = false;
        }
        if (!privacyCheckbox.isChecked()) {
            privacyCheckbox.setButtonTintList(ContextCompat.getColorStateList(privacyCheckbox.getContext(), R.color.red));
            ans = false;
        }
        return ans;
    }

    /**
     * Dims the activity behind the popup with a dim amount of 0.3 by setting FLAG_DIM_BEHIND on
     * the popup's own window. It reads the root of the content view, which while the popup shows
     * is the popup's window view carrying WindowManager.LayoutParams, so refreshDialogPos calls it
     * only after showAtLocation.
     */
    public static void dimBehind(PopupWindow popupWindow) {
        View container = popupWindow.getContentView().getRootView();
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    public static DialogBoxService getInstance() {
        return instance;
    }

    /**
     * Shows and tints the bell button; a click reports 777 to the callback, if there is one, and
     * closes the dialog.
     */
    protected void bindBellBtn(final Callback<Integer> callback) {
        ImageButton bellButton = (ImageButton) view.findViewById(R.id.dialogBellBtn);
        bellButton.setVisibility(View.VISIBLE);
        ThemeColoringHelper.tintImageButton(bellButton, themeManager.getSelectedTheme());
        bellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.handle(777);
                }
                closeDialogBox();
            }
        });
    }

    /**
     * The cancel button reports 999, the same code as the close icon and the dismiss listener,
     * then closes the dialog.
     */
    protected void bindCancelBtn(final Callback<Integer> callback) {
        Button okButton = (Button) view.findViewById(R.id.dialogCloseBtn);
        okButton.setBackgroundTintList(ThemeColoringHelper.CreateBackgroundStateList(themeManager));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.handle(999);
                }
                closeDialogBox();
            }
        });
    }

    /**
     * Lottery variant: the close icon only closes the dialog. It is not tinted, and no
     * LotteryCallback method is called.
     */
    protected void bindCloseEvent(LotteryCallback callback) {
        ImageButton closeDialogBtn = (ImageButton) view.findViewById(R.id.dialogClose);
        closeDialogBtn.setOnClickListener(v -> closeDialogBox());
    }

    /**
     * Tints the top close icon; a click reports 999 before closing.
     */
    protected void bindCloseEvent(final Callback<Integer> callback) {
        ImageButton closeDialogBtn = (ImageButton) view.findViewById(R.id.dialogClose);
        ThemeColoringHelper.tintImageButton(closeDialogBtn, themeManager.getSelectedTheme());
        closeDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.handle(999);
                }
                closeDialogBox();
            }
        });
    }

    /**
     * isDialogCloseBtnAvailable is unboxed when OK is clicked; every caller here passes a literal.
     */
    protected void bindOkBtn(final Callback<Integer> callback, Boolean isDialogCloseBtnAvailable) {
        Button okButton = (Button) view.findViewById(R.id.dialogOkBtn);
        okButton.setBackgroundTintList(ThemeColoringHelper.CreateBackgroundStateList(themeManager));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio group exists only when the subscription layout was inflated into the
                // stub; otherwise findViewById returns null.
                RadioGroup subscriptionRadios = (RadioGroup) view.findViewById(R.id.subscription_radios);
                if (callback != null) {
                    // If we supply a radioGroup to the dialog, we will handle the ok button separately
                    if (subscriptionRadios == null) {
                        callback.handle(0);
                        closeDialogBox();
                    } else {
                        // The dialog stays open here. The callback gets the checked button id, or
                        // -1 when none is checked, and decides when to close.
                        callback.handle(subscriptionRadios.getCheckedRadioButtonId());
                    }
                } else {
                    // With no callback, OK closes the dialog only when there is no separate cancel
                    // button; when there is one, OK does nothing.
                    if (!isDialogCloseBtnAvailable) {
                        closeDialogBox();
                    }
                }
            }
        });
    }

    /**
     * Cancels any pending auto-close, forgets the current dialog and dismisses it; with nothing
     * shown it only clears the fields. The fields are cleared before dismiss because dismiss runs
     * the dismiss listener at once. A callback there that opens a new dialog would otherwise have
     * its newly set fields wiped.
     */
    public void closeDialogBox() {
        if (this.timeHandler != null) {
            this.timeHandler.removeCallbacksAndMessages(null);
            this.timeHandler = null;
        }
        PopupWindow shownPopup = this.popup;
        this.popup = null;
        this.view = null;
        this.viewGroup = null;
        if (shownPopup != null) {
            shownPopup.dismiss();
        }
    }

    /**
     * Acts only while an auto-close timer is pending, that is for dialogs opened through the two
     * timed showDialog overloads.
     */
    public void closeTimedDialogBox() {
        if (this.timeHandler != null) {
            this.timeHandler.removeCallbacksAndMessages(null);
            this.timeHandler = null;
            if (this.popup != null) {
                this.popup.dismiss();
            }
        }
    }

    /**
     * Sizes, centres and shows the popup against viewGroup. Height is the root height less 100,
     * unless the inner content plus 100 is smaller and upscale is false. For an 1800 px root and
     * 900 px content that gives 1000 instead of 1700. Width is the root width less 50, for example
     * 1030 for 1080. With upscale it first shows at full height, then reruns after 100 ms without
     * upscale to shrink to the content.
     */
    public void refreshDialogPos(Boolean refresh, Boolean upscale, Activity act) {
        if (viewGroup != null) {
            if (view != null) {
                if (popup.isShowing() || refresh) {
                    if (act != null && !act.isFinishing() && !act.isDestroyed()) {
                        int dialogHeight = this.viewGroup.getHeight() - 100;
                        // Measured height from the UNSPECIFIED measure done in the show methods,
                        // so it is the content's natural height even before layout.
                        int contentHeight = this.view.findViewById(R.id.dialog_box_inner_cont).getMeasuredHeight() + 100;
                        if (contentHeight < dialogHeight && !upscale) {
                            dialogHeight = contentHeight;
                        }
                        ImageView bg = (ImageView) view.findViewById(R.id.dialog_background);
                        ViewGroup.LayoutParams bgParams = bg.getLayoutParams();
                        // The background image follows the content height, not the popup height,
                        // so with upscale it can be shorter than the popup.
                        bgParams.height = contentHeight;
                        bg.setLayoutParams(bgParams);
                        this.popup.setWidth(viewGroup.getWidth() - 50);
                        this.popup.setHeight(dialogHeight);
                        // No popup background, so the themed dialog_background image view supplies
                        // the look.
                        this.popup.setBackgroundDrawable(null);
                        this.popup.showAtLocation(viewGroup, Gravity.CENTER_HORIZONTAL, 0, 0);
                        dimBehind(popup);
                        // On a repeated call the popup is already showing, so showAtLocation does
                        // nothing and this update applies the new size.
                        popup.update(viewGroup.getWidth() - 50, dialogHeight);
                        if (upscale) {
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshDialogPos(refresh, false, act);
                                }
                            }, 100);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the dialog background. An empty path, or a picked image missing from the bgImages
     * folder in the files dir, gives plain white. Any other name, and an existing picked image, is
     * passed to ThemeManager.downloadImage with the name appended to the image base address. The
     * resulting file is decoded and set on the UI thread.
     */
    public void setBackgroundImagePath(Activity act, String imgPath, ImageView bgView) {
        if (!Util.NotNullOrEmpty(imgPath) || imgPath.equals("pickedImage.png")) {
            if (Util.NotNullOrEmpty(imgPath) && imgPath.equals("pickedImage.png")) {
                final File path = new File(act.getFilesDir(), "bgImages");
                if (!path.exists()) {
                    path.mkdirs();
                }
                final File imageFile = new File(path, imgPath);
                if (!imageFile.exists()) {
                    bgView.setBackgroundColor(Color.WHITE);
                    return;
                }
            } else {
                bgView.setBackgroundColor(Color.WHITE);
                return;
            }
        }
        String url = "https://station-ro.example/public/img/appbg/" + imgPath;
        themeManager.downloadImage(act, url, imgPath, new ThemeManager.ImageDownloadCallback() {
            @Override
            public void onError(Exception e) {
                Log.e("DownLoadError", String.valueOf(e.getMessage()));
            }

            @Override
            public void onImageReady(File path) {
                // runOnUiThread runs the block directly when already on the UI thread and posts it
                // otherwise, so the view is only touched from the UI thread.
                act.runOnUiThread(() -> {
                    Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());
                    BitmapDrawable bd = new BitmapDrawable(act.getResources(), bitmap);
                    bgView.setImageDrawable(bd);
                    bgView.invalidate();
                });
            }
        });
    }

    /**
     * Only the first call fetches the instance; later calls from any activity reuse it.
     */
    protected void setNetworkManager(Activity actActivity) {
        if (this.networkManager == null) {
            this.networkManager = NetworkManager_.getInstance_(actActivity);
        }
    }

    /**
     * Makes sure themeManager exists, then loads the selected theme's background file into bg.
     */
    public void setThemeBG(Activity act, ImageView bg) {
        setThemeManager(act);
        String bgImage = themeManager.getSelectedTheme().file;
        setBackgroundImagePath(act, bgImage, bg);
    }

    /**
     * Only the first call fetches the instance; later calls from any activity reuse it.
     */
    protected void setThemeManager(Activity actActivity) {
        if (this.themeManager == null) {
            this.themeManager = ThemeManager_.getInstance_(actActivity);
        }
    }

    // Closes a still visible dialog after 30 seconds
    private void setTimer() {
        // Runs after the dialog is built; the 8-argument showDialog called just before has already
        // cleared any earlier timer through closeDialogBox.
        timeHandler = new Handler();
        timeHandler.postDelayed(() -> {
            // A timer that outlives its dialog finds popup null or hidden and does nothing.
            if (popup != null) {
                if (popup.isShowing()) {
                    closeDialogBox();
                }
            }
        }, 30000);
    }

    /**
     * Shows the standard dialog with a bell button whose icon reflects notificationStatus. Unlike
     * showDialog it has no layout stub and no auto-close. OK reports 0 and closes, the bell
     * reports 777, and the close icon and every dismissal report 999.
     */
    public void showBellDialog(Activity actActivity, String title, String subtitle, String okTxt, final Callback<Integer> callback, boolean notificationStatus) {
        closeDialogBox();
        this.view = ((LayoutInflater) actActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_box, null);
        this.viewGroup = (ViewGroup) ((ViewGroup) actActivity.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
        TextView subtitleView = (TextView) view.findViewById(R.id.dialogSubtitle);
        Boolean repeatResize = false;
        // Subtitles with font, link or line-break tags are parsed as HTML; everything else is set
        // as plain text.
        if (subtitle != null && (subtitle.indexOf("<font") > -1 || subtitle.indexOf("<a ") > -1 || subtitle.indexOf("<br>") > -1)) {
            if (subtitle.indexOf("<a ") > -1) {
                // Auto-link detection is turned off and LinkMovementMethod is set, so the HTML
                // anchors themselves become clickable.
                subtitleView.setAutoLinkMask(0);
                subtitleView.setText(Html.fromHtml(subtitle));
                subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                subtitleView.setText(Html.fromHtml(subtitle));
            }
        } else {
            subtitleView.setText(subtitle);
        }
        // Measures the whole tree with no limits so refreshDialogPos can read the inner
        // container's natural height before the popup has been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.popup = new PopupWindow(actActivity);
        this.popup.setContentView(view);
        popup.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the popup, or the back key, dismiss
        // it, which fires the dismiss listener.
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.handle(999);
                }
            }
        });
        // Any exception from this first sizing is ignored; the rerun posted at the end tries
        // again.
        try {
            refreshDialogPos(true, repeatResize, actActivity);
        } catch (Exception e) {

        }
        setThemeBG(actActivity, (ImageView) view.findViewById(R.id.dialog_background));
        ThemeColoringHelper.changeAllTextViewColors(view, Color.parseColor(themeManager.getSelectedTheme().getColor1()));
        Button okBtn = (Button) view.findViewById(R.id.dialogOkBtn);
        okBtn.setText(okTxt);
        bindOkBtn(callback, false);
        ImageButton bellBtn = (ImageButton) view.findViewById(R.id.dialogBellBtn);
        if (notificationStatus) {
            bellBtn.setImageResource(R.drawable.bell_solid);
        } else {
            bellBtn.setImageResource(R.drawable.bell_inactive);
        }
        bellBtn.setBackgroundTintList(ThemeColoringHelper.CreateBackgroundStateList(themeManager));
        bindBellBtn(callback);
        bindCloseEvent(callback);
        // The 1 ms post reruns sizing after the current UI work has finished, when the content and
        // the root have their laid-out sizes.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshDialogPos(true, false, actActivity);
                } catch (Exception e) {

                }
            }
        }, 1);
    }

    /**
     * Timed variant without subscription prices or a cancel button; the dialog closes itself after
     * 30 seconds if it is still showing.
     */
    public void showDialog(Activity act, String title, String subtitle, String okTxt, @LayoutRes int resource, final Callback<Integer> callback) {
        showDialog(act, title, subtitle, okTxt, resource, callback, null, null);
        setTimer();
    }

    /**
     * Timed variant with a cancel button labelled closeBtnText; it also closes itself after 30
     * seconds.
     */
    public void showDialog(Activity act, String title, String subtitle, String okTxt, @LayoutRes int resource, final Callback<Integer> callback, String closeBtnText) {
        showDialog(act, title, subtitle, okTxt, resource, callback, null, closeBtnText);
        setTimer();
    }

    /**
     * Handle all types of dialog. Dialog can contain additional layouts
     *
     * @param actActivity activity
     * @param title title
     * @param subtitle subtitle
     * @param okTxt ok btn
     * @param resource layout {@link LayoutRes}
     * @param callback {@link Callback} called on button clicked
     * @param subscriptionPrices String pairs of prices default is null
     * @param closeBtnText text of the cancel button, no cancel button if null
     */

    public void showDialog(Activity actActivity, String title, String subtitle, String okTxt, @LayoutRes int resource, final Callback<Integer> callback, Map subscriptionPrices, String closeBtnText) {
        // Closing first dismisses any earlier dialog, which reports 999 to that dialog's callback.
        closeDialogBox();
        if (actActivity == null) {
            return;
        }
        this.view = ((LayoutInflater) actActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_box, null);
        this.viewGroup = (ViewGroup) ((ViewGroup) actActivity.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
        TextView subtitleView = (TextView) view.findViewById(R.id.dialogSubtitle);
        if (subtitle != null && (subtitle.indexOf("<font") > -1 || subtitle.indexOf("<a ") > -1 || subtitle.indexOf("<br>") > -1)) {
            if (subtitle.indexOf("<a ") > -1) {
                subtitleView.setAutoLinkMask(0);
                subtitleView.setText(Html.fromHtml(subtitle));
                subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                subtitleView.setText(Html.fromHtml(subtitle));
            }
        } else {
            subtitleView.setText(subtitle);
        }

        // A resource of 0 or less adds nothing to the stub.
        if (resource > 0) {
            ViewStub t =  (ViewStub) view.findViewById(R.id.layout_stub);
            t.setLayoutResource(resource);
            View inflatedView = t.inflate();
            setNetworkManager(actActivity);
            // The subscription layout needs a non-null subscriptionPrices holding the
            // one_month_subscription and one_year_subscription keys. It also replaces the subtitle
            // with the check-mark decorated span.
            if (resource == R.layout.dialog_box_subscription_radios) {
                subtitleView.setText(createDecoratedSpan(actActivity, subtitle));
                TextView privacyPolicyTxt = (TextView) inflatedView.findViewById(R.id.privacyText);
                // The placeholders in the localized terms text are filled with the cached
                // privacy-policy and terms links before HTML parsing, and the movement method
                // makes those links tappable.
                privacyPolicyTxt.setText(Html.fromHtml(networkManager.getLocalized("user-login-aszf")
                        .replace("{privacy-link}", networkManager.getAppConfigFromCache().getPrivacyPolicy())
                        .replace("{term-link}", networkManager.getAppConfigFromCache().getTermsOfUse())));
                privacyPolicyTxt.setClickable(true);
                privacyPolicyTxt.setMovementMethod(LinkMovementMethod.getInstance());

                RadioButton oneMonthSubBtn = (RadioButton) inflatedView.findViewById(R.id.one_month_subscription);
                // Each label is the localized plan name, a line break, then the price followed by
                // a slash and the localized period.
                oneMonthSubBtn.setText(networkManager.getLocalized("app-subscription-one-month") + "\r\n"
                        + subscriptionPrices.get("one_month_subscription") + "/" + networkManager.getLocalized("app-month"));

                RadioButton oneYearSubBtn = (RadioButton) inflatedView.findViewById(R.id.one_year_subscription);
                oneYearSubBtn.setText(networkManager.getLocalized("app-subscription-one-year") + "\r\n"
                        + subscriptionPrices.get("one_year_subscription") + "/" + networkManager.getLocalized("app-year"));
            }
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.popup = new PopupWindow(actActivity);
        this.popup.setContentView(view);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        setThemeBG(actActivity, (ImageView) view.findViewById(R.id.dialog_background));
        // Every TextView gets the theme's first colour; Color.parseColor throws on a string it
        // cannot parse.
        ThemeColoringHelper.changeAllTextViewColors(view, Color.parseColor(themeManager.getSelectedTheme().getColor1()));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.handle(999);
                }
            }
        });
        try {
            refreshDialogPos(true, false, actActivity);
        } catch (Exception e) {

        }
        Button okBtn = (Button) view.findViewById(R.id.dialogOkBtn);
        okBtn.setText(okTxt);
        // With a cancel button, OK with a null callback leaves the dialog open, since cancel and
        // close remain for closing.
        if (closeBtnText != null) { // If close btn text provided we add a cancel button
            Button closeBtn = (Button) view.findViewById(R.id.dialogCloseBtn);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setText(closeBtnText);
            bindOkBtn(callback, true);
            bindCancelBtn(callback);
        } else {
            bindOkBtn(callback, false);
        }
        bindCloseEvent(callback);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshDialogPos(true, false, actActivity);
                } catch (Exception e) {

                }
            }
        }, 1);
    }

    /**
     * Lottery dialog: the stub holds the lottery form, which bindLotteryFields wires up. There is
     * no dismiss listener, theme background or auto-close. The optional not-now button closes the
     * dialog and then calls onLotterySkipped.
     */
    public void showLotteryDialog(Activity actActivity, String title, String subtitle, String okTxt, String noText, LotteryCallback listener) {
        closeDialogBox();
        this.view = ((LayoutInflater) actActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_box, null);
        this.viewGroup = (ViewGroup) ((ViewGroup) actActivity.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
        TextView subtitleView = (TextView) view.findViewById(R.id.dialogSubtitle);
        if (subtitle != null && (subtitle.indexOf("<font") > -1 || subtitle.indexOf("<a ") > -1 || subtitle.indexOf("<br>") > -1)) {
            if (subtitle.indexOf("<a ") > -1) {
                subtitleView.setAutoLinkMask(0);
                subtitleView.setText(Html.fromHtml(subtitle));
                subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                subtitleView.setText(Html.fromHtml(subtitle));
            }
        } else {
            subtitleView.setText(subtitle);
        }
        ViewStub t = view.findViewById(R.id.layout_stub);
        t.setLayoutResource(R.layout.lottery_view);
        View inflatedView = t.inflate();
        // Must come before bindLotteryFields, which reads localized text through networkManager.
        setNetworkManager(actActivity);
        this.bindLotteryFields(listener, inflatedView);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.popup = new PopupWindow(actActivity);
        this.popup.setContentView(view);
        popup.setElevation(10f);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        try {
            refreshDialogPos(true, false, actActivity);
        } catch (Exception e) {

        }
        Button okBtn = (Button) view.findViewById(R.id.dialogOkBtn);
        okBtn.setText(okTxt);
        if (noText != null) {
            Button notNowBtn = (Button) view.findViewById(R.id.dialogCloseBtn);
            notNowBtn.setVisibility(View.VISIBLE);
            notNowBtn.setText(noText);
            notNowBtn.setOnClickListener(v -> {
                closeDialogBox();
                // The dialog is closed before the listener runs, so the listener sees no dialog
                // tracked.
                listener.onLotterySkipped();
            });
        }
        bindCloseEvent(listener);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshDialogPos(true, false, actActivity);
                } catch (Exception e) {
                    // Unlike the other show methods, a failed rerun is reported through
                    // NetworkManager's sendLogToAdmin.
                    NetworkManager.getInstance().sendLogToAdmin(e);
                }
            }
        }, 1);
    }

    /**
     * Handle subscription type of dialog
     *
     * @param actActivity activity
     * @param title title
     * @param subtitle subtitle
     * @param okTxt ok btn
     * @param resource layout {@link LayoutRes}
     * @param callback {@link Callback} called on button clicked
     * @param subscriptionPrices String pairs of prices default is null
     */

    public void showNoAutoCloseDialog(Activity actActivity, String title, String subtitle, String okTxt, @LayoutRes int resource, final Callback<Integer> callback, Map<String, String> subscriptionPrices) {
        // Same as the full showDialog with no cancel button, but without setTimer, so the dialog
        // stays until it is closed.
        showDialog(actActivity, title, subtitle, okTxt, resource, callback, subscriptionPrices, null);
    }

    /**
     * Lottery outcome: skipped via the not-now button, or sent after a valid OK.
     */
    public interface LotteryCallback {
        void onLotterySkipped();
        void onLotterySent();
    }

}
