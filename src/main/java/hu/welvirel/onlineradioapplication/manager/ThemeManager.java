/*
 * Keeps the app's background themes. The selected and custom themes are stored as Gson JSON, and
 * the snow flag as a boolean, in the "themes" preferences file. Background images are cached as
 * files under the app's files directory. loadAppThemes gathers themes from the cached app config
 * or the network and always appends the custom theme last. Saving a selected theme notifies
 * listeners on the main thread, while the snow setting goes out as a sticky EventBus message.
 * init() must run before any preference access.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.events.SnowChangeMessage;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;

@EBean
public class ThemeManager {

    /**
     * Subfolder of getFilesDir() used by both copyDefaultImageToStorage and downloadImage, so a
     * theme file name resolves to the same path for both.
     */
    public static final String IMAGES_PATH = "bgImages";
    final String CUSTOM_THEME_KEY = "custom_theme_pref_key";
    final String SELECTED_THEME_KEY = "custom_selected_theme_pref_key";
    final String SNOW_ENABLED_KEY = "snow_enabled_key";
    Context context;
    @Bean
    NetworkManager networkManager;
    SharedPreferences sharedPreferences;
    // Listener lista
    List<ThemeChangedListener> listeners = new ArrayList<>();

    /**
     * Returns the stored custom theme when JSON is saved; otherwise a fresh, unsaved custom theme
     * with white and gray colors and a localized name.
     */
    public AppTheme LoadCustomTheme() {
        String serialized = sharedPreferences.getString(CUSTOM_THEME_KEY, null);

        if (Util.NotNullOrEmpty(serialized)) {
            return new Gson().fromJson(serialized, AppTheme.class);
        } else {
            AppTheme appTheme = new AppTheme();
            appTheme.color1 = "#FFFFFF";
            appTheme.color2 = "#808080";
            appTheme.isCustom = true;
            appTheme.name = networkManager.getLocalized("app-custom-theme");
            return appTheme;
        }
    }

    public void addThemeListener(ThemeChangedListener listener) {
        // Duplicates are rejected by equals, so adding the same listener twice still gives one
        // callback per change.
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    /**
     * Creates the folder if needed and leaves an existing file untouched, so the copy happens
     * once. Any error is printed and swallowed, so callers get no failure signal.
     */
    public void copyDefaultImageToStorage(Context context, int imageResId, String fileName) {
        try {
            File directory = new File(context.getFilesDir(), IMAGES_PATH);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File file = new File(directory, fileName);
            if (file.exists()) {
                Log.d("ThemeManager", "Default image already exists: " + fileName);
                return;  // Ha a fájl már létezik, nem másolunk újra
            }

            // Olvassuk be az erőforrás fájlt és másoljuk a helyi tárhelyre
            InputStream inputStream = context.getResources().openRawResource(imageResId);
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the resource, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            Log.d("ThemeManager", "Default image copied to storage: " + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new background thread and calls the callback on that thread, not the main thread.
     * An existing file is returned at once without any network access.
     */
    public void downloadImage(Context context, String imageUrl, String fileName, ImageDownloadCallback callback) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                File directory = new File(context.getFilesDir(), IMAGES_PATH); // /data/user/0/YOUR_APP/files/bgImages
                if (!directory.exists()) {
                    directory.mkdirs();  // Ha nem létezik, akkor létrehozza
                }

                File file = new File(directory, fileName);
                if (file.exists()) {
                    callback.onImageReady(file);
                    Log.d("ThemeManager", "Cache load - " + fileName);
                    return;
                }

                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any other status goes to onError with the code, for example "HTTP error: 404".
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // The image is decoded and re-encoded as PNG, so the stored file is PNG
                    // whatever the source format; if decoding yields null, compress throws and the
                    // error path below runs.
                    Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                    } catch (Exception e) {
                        // The partly written file is removed so the cache check above cannot later
                        // treat it as complete, then the error reaches the outer catch and
                        // onError.
                        file.delete();
                        throw e;
                    }

                    // Visszahívás a kész fájllal
                    callback.onImageReady(file);
                } else {
                    callback.onError(new IOException("HTTP error: " + connection.getResponseCode()));
                }
            } catch (Exception e) {
                // Hibakezelés
                callback.onError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    public AppTheme getDefaultTheme() {
        // The bundled image is copied first so the theme's file name points to a file that exists
        // in storage.
        copyDefaultImageToStorage(context, R.drawable.list_bg_new, "Amethight.png");

        AppTheme appTheme = new AppTheme();
        appTheme.color1 = "#FFFFFF";
        appTheme.color2 = "#A894A6";
        appTheme.isCustom = false;
        appTheme.file = "Amethight.png";
        appTheme.name = "Amethight";
        return appTheme;
    }

    /**
     * Falls back to getDefaultTheme when nothing is stored, which also puts the default image on
     * disk.
     */
    public AppTheme getSelectedTheme() {
        AppTheme appTheme;
        String serialized = sharedPreferences.getString(SELECTED_THEME_KEY, null);

        if (Util.NotNullOrEmpty(serialized)) {
            appTheme = new Gson().fromJson(serialized, AppTheme.class);
        } else {
            appTheme = getDefaultTheme();
        }

        return appTheme;
    }

    /**
     * Same lookup, but against the given preferences instead of the ones opened in init().
     */
    public AppTheme getSelectedTheme(SharedPreferences sharedPreferences) {
        AppTheme appTheme;
        String serialized = sharedPreferences.getString(SELECTED_THEME_KEY, null);

        if (Util.NotNullOrEmpty(serialized)) {
            appTheme = new Gson().fromJson(serialized, AppTheme.class);
        } else {
            appTheme = getDefaultTheme();
        }

        return appTheme;
    }

    public boolean getSnowEnabled() {
        // Snow stays off until setSnowEnabled stores true.
        return sharedPreferences.getBoolean(SNOW_ENABLED_KEY, false);
    }

    @AfterInject
    protected void init() {
        sharedPreferences = context.getSharedPreferences("themes", Context.MODE_MULTI_PROCESS);
    }

    public void loadAppThemes(Callback<List<AppTheme>> handle) {
        // A non-empty background list from the cached config is used directly; only a null or
        // empty one triggers the network request.
        List<AppTheme> backgroundList = networkManager.getAppConfigFromCache().getAppBackgroundList();
        if (backgroundList == null || backgroundList.isEmpty()) {

            networkManager.getAppThemesFromNetwork(new Callback<List<AppTheme>>() {
                @Override
                public void handle(List<AppTheme> data) {
                    // Even when the network returns nothing, the callback still gets a list
                    // holding only the custom theme.
                    if (data == null || data.isEmpty()) {
                        List<AppTheme> emptyTheme = new ArrayList<>();
                        emptyTheme.add(LoadCustomTheme());
                        handle.handle(emptyTheme);
                    } else {
                        data.add(LoadCustomTheme());
                        handle.handle(data);
                    }
                }
            });

        } else {

            // The custom theme is appended to the end of the returned list before it is handed on.
            backgroundList.add(LoadCustomTheme());
            handle.handle(backgroundList);

        }
    }

    // Értesítése minden iránynak a változásról
    void notifyListeners(AppTheme theme) {
        // Posting to the main looper lets callers save a theme from any thread while listeners
        // always run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ThemeChangedListener listener : listeners) {
                listener.onThemeChanged(theme);
            }
        });
    }

    public void saveCustomTheme(AppTheme theme) {
        sharedPreferences
                .edit()
                .putString(CUSTOM_THEME_KEY, new Gson().toJson(theme))
                .apply();
    }

    public void saveSelectedTheme(AppTheme theme) {
        sharedPreferences
                .edit()
                .putString(SELECTED_THEME_KEY, new Gson().toJson(theme))
                .apply();

        // Preferences are written before listeners run; apply() writes to disk asynchronously, but
        // getSelectedTheme already sees the new value in memory.
        notifyListeners(theme);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSnowEnabled(boolean bool) {
        sharedPreferences.edit().putBoolean(SNOW_ENABLED_KEY, bool).apply();
        // A sticky post keeps the last message, so subscribers that register later still receive
        // it.
        EventBus.getDefault().postSticky(new SnowChangeMessage());
    }

    public void unregisterThemeListener(ThemeChangedListener availabilityListener) {
        listeners.remove(availabilityListener);
    }

    /**
     * Both methods are called on the background download thread.
     */
    public interface ImageDownloadCallback {
        void onImageReady(File file);

        void onError(Exception e);
    }

    public interface ThemeChangedListener {

        void onThemeChanged(AppTheme theme);

        /**
         * notifyListeners calls only onThemeChanged; ThemeManager itself never invokes this
         * method.
         */
        void TintIcons(AppTheme theme);

    }

}
