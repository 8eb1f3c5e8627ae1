/*
 * Gives activities a view binding and theme handling: onCreate inflates the layout through the
 * subclass's inflateBinding, shows it, registers with the subclass's ThemeManager and applies the
 * selected theme once; onDestroy unregisters, and each onThemeChanged call applies the theme
 * again. Applying a theme can load the theme's background file onto the root view, can recolor all
 * text views with the theme's first color, and then calls TintIcons. Background files other than
 * pickedImage.png are fetched by name from a fixed media URL through ThemeManager.downloadImage.
 * That call's callback decodes the file and swaps the drawable on the UI thread.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;

import java.io.File;

public abstract class BaseThemedActivity<VB extends ViewBinding> extends AppCompatActivity implements ThemeManager.ThemeChangedListener {
    /**
     * Subfolder of the app's internal files directory in which the user-picked background,
     * pickedImage.png, is looked up.
     */
    final String IMAGES_PATH = "bgImages";
    protected VB binding;
    /**
     * Both flags default to true. A subclass must clear them before onCreate runs ApplyTheme if it
     * wants to keep its own background or text colors from the first theme pass.
     */
    public boolean handleBackgroundChanges = true;
    public boolean handleTextColorChanges = true;

    public boolean isHandleBackgroundChanges() {
        return handleBackgroundChanges;
    }

    public boolean isHandleTextColorChanges() {
        return handleTextColorChanges;
    }

    /**
     * Works from the manager's currently selected theme. Nothing is recolored when binding or the
     * selected theme is null, but TintIcons still runs with that possibly null theme.
     * Color.parseColor throws IllegalArgumentException if getColor1() is not a color string such
     * as "#RRGGBB".
     */
    public void ApplyTheme(AppTheme theme) {
        AppTheme appTheme = getThemeManager().getSelectedTheme();
        if (binding != null) {
            if (appTheme != null) {
                if (isHandleBackgroundChanges()) {
                    setBackgroundImagePath(appTheme.file);
                }
                if (isHandleTextColorChanges()) {
                    ThemeColoringHelper.changeAllTextViewColors(binding.getRoot(),  Color.parseColor(appTheme.getColor1()));
                }
            }
        }
        TintIcons(appTheme);
    }

    /**
     * Called once in onCreate. The returned binding's root becomes the content view and the target
     * of every background change.
     */
    protected abstract VB inflateBinding(LayoutInflater inflater);
    /**
     * May return null: onCreate and onDestroy then skip listener registration and the first theme
     * pass. The background setters and setThemeColorBackground need a non-null manager.
     */
    protected abstract ThemeManager getThemeManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before ApplyTheme runs, because a null binding skips background
        // and text coloring.
        binding = inflateBinding(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getThemeManager() != null) {
            // Registered before the first apply so that later theme switches reach this activity.
            // onDestroy removes it again.
            getThemeManager().addThemeListener(this);
            ApplyTheme(getThemeManager().getSelectedTheme());
        }
    }

    @Override
    protected void onDestroy() {
        if (getThemeManager() != null) {
            // Unregistering before super.onDestroy stops the manager from calling back into a
            // finished activity.
            getThemeManager().unregisterThemeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(AppTheme newTheme) {
        ApplyTheme(newTheme);
    }

    /**
     * Picks a source by file name. Any non-empty name other than pickedImage.png is requested from
     * the remote background folder. pickedImage.png is requested the same way only if it already
     * exists in the local bgImages folder. A null or empty name, or a missing picked file, turns
     * the root plain white. For example "sea.jpg" becomes the URL ending in appbg/sea.jpg, with
     * "sea.jpg" passed as the file name. Download errors are only logged, so the old background
     * stays in place.
     */
    public void setBackgroundImagePath(String path) {
        if (Util.NotNullOrEmpty(path) && !path.equals("pickedImage.png")) {
            String url = "https://media.example/public/img/appbg/" + path;
            Context context =  binding.getRoot().getContext();
            // The view changes inside the callback are posted with runOnUiThread, so they reach
            // the views on the UI thread whichever thread delivers the file.
            getThemeManager().downloadImage(context, url, path, new ThemeManager.ImageDownloadCallback() {
                @Override
                public void onError(Exception exception) {
                    Log.e("DownLoadError", String.valueOf(exception.getMessage()));
                }

                @Override
                public void onImageReady(File imageFile) {
                    runOnUiThread(() -> {

                        // decodeFile returns null for an unreadable file, and the BitmapDrawable
                        // then draws nothing.
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                        binding.getRoot().setBackground(background);
                        binding.getRoot().invalidate();
                    });
                }
            });
        } else {
            if (Util.NotNullOrEmpty(path) && path.equals("pickedImage.png")) {
                // The folder is created on demand so the existence check below runs against a real
                // folder. The result of mkdirs is ignored.
                File dir = new File(this.getFilesDir(), IMAGES_PATH);

                if (!dir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dir.mkdirs();
                }

                File file = new File(dir, path);
                if (file.exists()) {
                    String url = "https://media.example/public/img/appbg/" + path;
                    Context context =  binding.getRoot().getContext();
                    getThemeManager().downloadImage(context, url, path, new ThemeManager.ImageDownloadCallback() {
                        @Override
                        public void onError(Exception exception) {
                            Log.e("DownLoadError", String.valueOf(exception.getMessage()));
                        }

                        @Override
                        public void onImageReady(File imageFile) {
                            runOnUiThread(() -> {

                                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                                binding.getRoot().setBackground(background);
                                binding.getRoot().invalidate();
                            });
                        }
                    });
                } else {
                    binding.getRoot().setBackgroundColor(Color.WHITE);
                }
            } else {
                binding.getRoot().setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Same name rules and URL as setBackgroundImagePath, but the decoded image becomes the
     * ImageView's content. The white fallback is set as the view's background color, so an image
     * drawable already set on it keeps being drawn.
     */
    public void setBackgroundImageViewImagePath(String path, ImageView imageView) {
        if (Util.NotNullOrEmpty(path) && !path.equals("pickedImage.png")) {
            String url = "https://media.example/public/img/appbg/" + path;
            Context context =  binding.getRoot().getContext();
            getThemeManager().downloadImage(context, url, path, new ThemeManager.ImageDownloadCallback() {
                @Override
                public void onError(Exception exception) {
                    Log.e("DownLoadError", String.valueOf(exception.getMessage()));
                }

                @Override
                public void onImageReady(File imageFile) {
                    runOnUiThread(() -> {
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                        imageView.setImageDrawable(background);
                        imageView.invalidate();
                    });
                }
            });
        } else {
            if (Util.NotNullOrEmpty(path) && path.equals("pickedImage.png")) {
                File dir = new File(this.getFilesDir(), IMAGES_PATH);

                if (!dir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dir.mkdirs();
                }

                File file = new File(dir, path);
                if (file.exists()) {
                    String url = "https://media.example/public/img/appbg/" + path;
                    Context context =  binding.getRoot().getContext();
                    getThemeManager().downloadImage(context, url, path, new ThemeManager.ImageDownloadCallback() {
                        @Override
                        public void onError(Exception exception) {
                            Log.e("DownLoadError", String.valueOf(exception.getMessage()));
                        }

                        @Override
                        public void onImageReady(File imageFile) {
                            runOnUiThread(() -> {

                                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                                imageView.setImageDrawable(background);
                                imageView.invalidate();
                            });
                        }
                    });
                } else {
                    imageView.setBackgroundColor(Color.WHITE);
                }
            } else {
                imageView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Uses the theme's second color, whereas ApplyTheme's text coloring uses the first. A null
     * selected theme leaves the view unchanged.
     */
    public void setThemeColorBackground(View view) {
        AppTheme appTheme = getThemeManager().getSelectedTheme();
        if (appTheme != null) {
            view.setBackgroundColor(Color.parseColor(appTheme.getColor2()));
        }
    }

}
