/*
 * Shows a caller-supplied HTML string full-screen in a dialog WebView, with JavaScript on and a
 * close button. newInstance puts the base URL and HTML in the fragment arguments, and onCreateView
 * reads them back and loads the page. onDismiss tears the WebView down before running the optional
 * action set through setOnDismissAction. Back press can close the dialog, but a touch outside it
 * cannot.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hu.welvirel.onlineradioapplication.R;

public class WebcamDialogFragment extends DialogFragment {
    private static final String ARG_BASE_URL = "arg_base_url";
    private static final String ARG_HTML = "arg_html";
    @Nullable private Runnable onDismissAction;
    @Nullable private WebView webView;

    /**
     * Passing the values as fragment arguments rather than fields lets them survive the framework
     * recreating the fragment.
     */
    public static WebcamDialogFragment newInstance(String baseUrl, String html) {
        WebcamDialogFragment fragment = new WebcamDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BASE_URL, baseUrl);
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_webview, container, false);

        webView = view.findViewById(R.id.webview);
        ImageButton closeBtn = view.findViewById(R.id.close);
        closeBtn.setOnClickListener(v -> dismiss());

        // These defaults are used unchanged when the fragment has no arguments, for example when
        // it was built with the constructor instead of newInstance.
        String baseUrl = "";
        String html = "";
        Bundle args = getArguments();
        if (args != null) {
            baseUrl = args.getString(ARG_BASE_URL, "");
            html = args.getString(ARG_HTML, "");
        }

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);

        // The base URL is what relative links and script sources in the HTML resolve against.
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (webView != null) {
            // The page is replaced with a blank one first, which ends its scripts. The clients are
            // then detached and the view destroyed. Any failure is swallowed so that the dismiss
            // action below still runs.
            try {
                webView.loadUrl("about:blank");
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
            } catch (Throwable ignored) {}
            // The field is cleared so a second onDismiss skips the teardown instead of touching a
            // destroyed WebView.
            webView = null;
        }
        if (onDismissAction != null) onDismissAction.run();
    }

    /**
     * Returns this so it can be chained after newInstance. The action runs after the teardown on
     * every dismissal, whether by the close button or back press.
     */
    public WebcamDialogFragment setOnDismissAction(@Nullable Runnable action) {
        this.onDismissAction = action;
        return this;
    }
}
