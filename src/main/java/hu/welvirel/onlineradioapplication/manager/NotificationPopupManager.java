/*
 * Picks which server-supplied notification popup to show and shows it. It also shows a station
 * notice dialog and a stream error dialog with a bell toggle. showPopup filters the list from
 * setNotificationPopups against already shown tokens kept in the "visit_counters" preferences
 * file, and stores the chosen token before opening the dialog. Every dialog is opened on the
 * activity through DialogBoxService, so the activity must be set first.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.util.Callback;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@EBean
public class NotificationPopupManager {

    @Bean
    EventSubscribeManager eventSubscribeManager;
    @Bean
    NetworkManager networkManager;
    @Bean
    RadioManager radioManager;
    /**
     * Replaced wholesale by setNotificationPopups; if set to null, showPopup returns false.
     */
    List<NotificationPopup> notificationPopups = new ArrayList<>();
    Set<String> viewdPopUpTokens = new HashSet<>();
    Context context;
    Activity activity;
    private SharedPreferences preferences;

    public void closePopup() {
        DialogBoxService.getInstance().closeDialogBox();
    }

    @AfterInject
    protected void init() {
        // Runs after injection, so context must already be set; this file holds the shown popup
        // tokens under "showd_noti_popup".
        preferences = context.getSharedPreferences("visit_counters", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Parses the HTML into a Spanned and copies only its characters, dropping the markup, so
     * "<b>Ring</b>" becomes "Ring".
     */
    String plainHTML(String inp) {
        Spanned html = Html.fromHtml(inp);
        char[] chars = new char[html.length()];
        TextUtils.getChars(html, 0, html.length(), chars, 0);
        return new String(chars);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMActivity(Activity mActivity) {
        this.activity = mActivity;
    }

    public void setNotificationPopups(List<NotificationPopup> notificationPopups) {
        this.notificationPopups = notificationPopups;
    }

    /**
     * Returns true only when a popup dialog was opened. Tokens are reloaded from preferences on
     * each call, so a popup shown in an earlier run stays skipped.
     */
    public Boolean showPopup() {
        viewdPopUpTokens = preferences.getStringSet("showd_noti_popup", new HashSet<>());

        if (notificationPopups == null) return false;

        // Pick the first popup not yet shown that matches this app version and visit counts
        NotificationPopup current = null;
        for (NotificationPopup item : notificationPopups) {
            MyLog.addMessage("NotificationPopup -> " + item);
            if (viewdPopUpTokens != null && viewdPopUpTokens.contains(item.getNp_token()))
                continue;
            if (!(item.getNp_app_version() == null || item.getNp_app_version().equals(String.valueOf(1465)) || item.getNp_app_version().equals("3.3.4")))
                continue;
            // After this check, only a popup with no version or exactly "3.3.4" remains.
            if (!(item.getNp_app_version() == null || item.getNp_app_version().equals("3.3.4")))
                continue;
            // Visit fields are compared as strings with the current counters: "3" passes only
            // while getStartsCurrentApp() returns 3, and null matches any count.
            if (!(item.getNp_app_ver_visit() == null || item.getNp_app_ver_visit().equals(String.valueOf(radioManager.getStartsCurrentApp()))))
                continue;
            if (!(item.getNp_app_visit() == null || item.getNp_app_visit().equals(String.valueOf(radioManager.getStarts()))))
                continue;

            current = item;
            break;
        }

        if (current != null) {
            SharedPreferences.Editor editor = preferences.edit();

            // The token is stored before the dialog opens, so the popup is not offered again even
            // if the dialog is dismissed at once.
            viewdPopUpTokens.add(current.getNp_token());
            // clear() drops every other key in this preferences file, leaving only the token set.
            editor.clear();
            editor.putStringSet("showd_noti_popup", viewdPopUpTokens);
            editor.apply();
            DialogBoxService.getInstance().showDialog(activity, current.getNp_title(), current.getNp_description(), networkManager.getLocalized("app-ok"), 0, null);
            return true;
        }
        return false;
    }

    public Boolean showRadioMessage(RadioStation currentStation) {
        if (!currentStation.getR_notice().equals("")) {
            DialogBoxService.getInstance().showDialog(activity, networkManager.getLocalized("app-attention"), currentStation.getR_notice(), networkManager.getLocalized("app-ok"), 0, null);
            return true;
        }
        return false;
    }

    public Boolean showStreamErroPopup(RadioStation currentStation, Callback<Integer> callback) {
        // Only the first server's error count is read; the list must be non-empty and the value
        // numeric. "4" shows nothing and returns false; "5" or more opens the dialog.
        if (Integer.parseInt(currentStation.getServers().get(0).getRsu_error()) < 5)
            return false;

        String errorText = networkManager.getLocalized("app-stdebug-primary-err");

        if (currentStation.getServers().size() > 1) {
            // The extra hint appears only when the station has more than one server; blank lines
            // separate each part of the message.
            errorText = errorText + "\r\n\r\n" + networkManager.getLocalized("app-stdebug-primary-err-try-o");
        }

        errorText += "\r\n\r\n" + plainHTML(networkManager.getLocalized("stdebug-primary-err-bell"));
        // The current subscription state sets how the bell toggle starts in the dialog.
        boolean isSubscribed = eventSubscribeManager.isSubScribedToError(currentStation.getRid());

        DialogBoxService.getInstance().showBellDialog(activity, networkManager.getLocalized("app-attention"), errorText, networkManager.getLocalized("app-ok"), callback, isSubscribed);
        return true;
    }

    /**
     * Builds the same dialog as showStreamErroPopup but without the error-count threshold, so it
     * always shows and returns true.
     */
    public Boolean testStreamErroPopup(RadioStation currentStation, Callback<Integer> callback) {

        String errorText = networkManager.getLocalized("app-stdebug-primary-err");

        if (currentStation.getServers().size() > 1) {
            errorText = errorText + "\r\n\r\n" + networkManager.getLocalized("app-stdebug-primary-err-try-o");
        }

        errorText += "\r\n\r\n" + plainHTML(networkManager.getLocalized("stdebug-primary-err-bell"));

        boolean isSubscribed = eventSubscribeManager.isSubScribedToError(currentStation.getRid());

        DialogBoxService.getInstance().showBellDialog(activity, networkManager.getLocalized("app-attention"), errorText, networkManager.getLocalized("app-ok"), callback, isSubscribed);
        return true;
    }
}
