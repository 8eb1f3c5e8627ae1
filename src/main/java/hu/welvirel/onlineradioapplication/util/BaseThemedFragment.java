/*
 * Fragment counterpart of the themed activity base: onCreateView stores the binding from
 * inflateBinding and returns its root, onViewCreated registers with the ThemeManager and applies
 * the current theme, onDestroy unregisters, and each onThemeChanged applies the theme again.
 * Background images come from the same remote folder or local picked file as in the activity. Each
 * download result is posted through runOnUiThreadIfAttached, so a callback that arrives for a
 * detached fragment is dropped. Besides the root background, it can put the theme background onto
 * another view or ImageView, and paint a view with the theme's second color. getThemeManager is
 * called here without null checks, so it must not return null.
 */
package hu.welvirel.onlineradioapplication.util;

import android.app.Activity;
import android.app.Fragment;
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
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;

import java.io.File;

public abstract class BaseThemedFragment<VB extends ViewBinding> extends Fragment implements ThemeManager.ThemeChangedListener {
    /**
     * Subfolder of the context's files directory that is searched for the user-picked
     * pickedImage.png.
     */
    final String IMAGES_PATH = "bgImages";
    protected VB binding;
    /**
     * Off by default, unlike the activity base. A subclass must set it to true before
     * onViewCreated for the theme file to become its root background.
     */
    public boolean handleBackgroundChanges = false;

    public boolean isHandleBackgroundChanges() {
        return handleBackgroundChanges;
    }

    /**
     * Reads the selection from getThemeManager() on every call. When binding and theme both exist,
     * text views under the root are recolored with the first color without any flag check; only
     * the background step is optional. TintIcons runs even when the theme is null.
     */
    public void applyTheme() {
        AppTheme appTheme = getThemeManager().getSelectedTheme();
        if (binding != null && appTheme != null) {
            if (isHandleBackgroundChanges()) {
                setBackgroundImagePath(appTheme.file);
            }
            ThemeColoringHelper.changeAllTextViewColors(binding.getRoot(),  Color.parseColor(appTheme.getColor1()));
        }
        TintIcons(appTheme);
    }

    /**
     * Receives the parent container that onCreateView was given. It is called on every
     * onCreateView and replaces any earlier binding.
     */
    protected abstract VB inflateBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract ThemeManager getThemeManager();

    /**
     * Null until onCreateView has run.
     */
    public VB getBinding() {
        return binding;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding keeps referring to this view hierarchy until the next onCreateView, because
        // nothing here clears it.
        binding = inflateBinding(inflater, container);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens once the view exists, because applyTheme reads binding.
        getThemeManager().addThemeListener(this);
        applyTheme();
    }


    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops theme callbacks once the fragment is
        // finished.
        getThemeManager().unregisterThemeListener(this);
        super.onDestroy();
    }

    /** Runs the action on the UI thread, or drops it when the fragment is no longer attached. */
    protected void runOnUiThreadIfAttached(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void onThemeChanged(AppTheme newTheme) {
        applyTheme();
    }

    /**
     * Same name rules as the activity version. Results are posted through
     * runOnUiThreadIfAttached; one that arrives after the fragment is detached is dropped.
     */
    public void setBackgroundImagePath(String path) {
        // For example "forest.png" is requested as appbg/forest.png. "pickedImage.png" is
        // requested only when bgImages/pickedImage.png exists locally; otherwise the root turns
        // white.
        if (Util.NotNullOrEmpty(path) && !path.equals("pickedImage.png")) {
            String url = "https://media.example/public/img/appbg/" + path;
            // The context is captured before the asynchronous download, and its resources are used
            // later to build the drawable.
            Context context =  binding.getRoot().getContext();
            getThemeManager().downloadImage(context, url, path, new ThemeManager.ImageDownloadCallback() {
                @Override
                public void onError(Exception exception) {
                    Log.e("DownLoadError", String.valueOf(exception.getMessage()));
                }

                @Override
                public void onImageReady(File imageFile) {
                    // binding is read inside the posted action, so it targets whatever binding the
                    // fragment holds when the download finishes.
                    runOnUiThreadIfAttached(() -> {

                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                        binding.getRoot().setBackground(background);
                        binding.getRoot().invalidate();
                    });
                }
            });
        } else {
            if (Util.NotNullOrEmpty(path) && path.equals("pickedImage.png")) {
                // getContext() is null when the fragment is not attached, so this branch must run
                // only while it is attached.
                File dir = new File(getContext().getFilesDir(), IMAGES_PATH);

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
                            runOnUiThreadIfAttached(() -> {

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
     * Applies the selected theme's background file to an extra view. This happens only once the
     * binding exists, because setViewBackgroundImagePath reads the binding for its context and its
     * white fallback.
     */
    public void setThemeBackground(View view) {
        AppTheme appTheme = getThemeManager().getSelectedTheme();
        if (binding != null && appTheme != null) {
            setViewBackgroundImagePath(appTheme.file, view);
        }
    }

    /**
     * Same source rules as setBackgroundImagePath. An ImageView receives the bitmap as its
     * content, and any other view receives it as a background drawable. When there is no usable
     * name or the picked file is missing, the fragment's root turns white, not the given view.
     */
    public void setViewBackgroundImagePath(String path,  View view) {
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
                    runOnUiThreadIfAttached(() -> {

                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        // An ImageView gets the bitmap as its image, since any image drawable it
                        // already holds is drawn on top of its background.
                        if (view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            imageView.setImageBitmap(bitmap);
                        } else {
                            Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                            view.setBackground(background);
                        }
                        view.invalidate();
                    });
                }
            });
        } else {
            if (Util.NotNullOrEmpty(path) && path.equals("pickedImage.png")) {
                File dir = new File(getContext().getFilesDir(), IMAGES_PATH);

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
                            runOnUiThreadIfAttached(() -> {

                                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                if (view instanceof ImageView) {
                                    ImageView imageView = (ImageView) view;
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                                    view.setBackground(background);
                                }
                                view.invalidate();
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
     * Like the activity version, the bitmap becomes the ImageView's content drawable, while the
     * white fallback is set as the ImageView's background color.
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
                    runOnUiThreadIfAttached(() -> {

                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                        imageView.setImageDrawable(background);
                        imageView.invalidate();
                    });
                }
            });
        } else {
            if (Util.NotNullOrEmpty(path) && path.equals("pickedImage.png")) {
                File dir = new File(getContext().getFilesDir(), IMAGES_PATH);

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
                            runOnUiThreadIfAttached(() -> {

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
     * A null selected theme leaves the view as it is. getColor2() must be a color string that
     * Color.parseColor accepts.
     */
    public void setThemeColorBackground(View view) {
        AppTheme appTheme = getThemeManager().getSelectedTheme();
        if (appTheme != null) {
            view.setBackgroundColor(Color.parseColor(appTheme.getColor2()));
        }
    }

}
