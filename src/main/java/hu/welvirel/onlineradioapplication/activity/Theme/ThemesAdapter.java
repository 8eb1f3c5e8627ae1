/*
 * Shows app themes in a RecyclerView, with each row showing the theme name in its first colour, a
 * selection indicator and a background image. setAppThemes replaces the list and finds the
 * highlighted row by matching names against themeManager's selected theme. Tapping a row moves the
 * highlight and reports the theme through the callback, and the palette icon asks for an edit.
 * Backgrounds are either set to black or fetched with ThemeManager.downloadImage, then decoded and
 * shown on the UI thread only if the row still shows that file.
 */
package hu.welvirel.onlineradioapplication.activity.Theme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.databinding.ThemeListItemBinding;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ThemesViewHolder> {

    /**
     * Static, so setting a callback on any adapter replaces it for every ThemesAdapter instance.
     */
    static ThemeSelectedCallback themeSelectedCallback;
    ThemeManager themeManager;
    Activity activity;
    private final List<AppTheme> appThemes = new ArrayList<>();
    /**
     * Index into appThemes of the highlighted row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public ThemesAdapter(Activity activity, ThemeManager themeManager) {
        this.themeManager = themeManager;
        this.activity = activity;
    }

    /**
     * A linear scan by name returns the first match, for example 1 for selected "B" in [A, B, C],
     * or -1 when nothing is selected, the list is empty or no name matches.
     */
    private int getSelectedPosition(){
        AppTheme selectedTheme = themeManager.getSelectedTheme();
        if (selectedTheme != null) {
            if (!appThemes.isEmpty()){
                int i = 0;
                for (AppTheme appTheme : appThemes) {
                    if (appTheme.name.equals(selectedTheme.name))
                        return i;
                    i++;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return this.appThemes.size();
    }

    public AppTheme getSelectedTheme() {
        // Returns null when no row is highlighted.
        return selectedPosition != -1 ? appThemes.get(selectedPosition) : null;
    }

    @Override
    public void onBindViewHolder(ThemesViewHolder holder, int position) {
        boolean isSelected = position == selectedPosition;
        holder.bind(appThemes.get(position), isSelected);

    }

    @Override
    public ThemesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThemeListItemBinding binding = ThemeListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ThemesViewHolder(binding);
    }

    public void refreshCustomItem() {
        if (!appThemes.isEmpty()) {
            // The custom theme is taken to be the last entry, so it is replaced with a freshly
            // loaded one and only that row is redrawn; an empty list is left untouched.
            appThemes.set(appThemes.size() - 1, themeManager.LoadCustomTheme());
            notifyItemChanged(appThemes.size() - 1);
        }
    }

    public void setAppThemes(List<AppTheme> appThemes) {
        this.appThemes.clear();
        this.appThemes.addAll(appThemes);
        // This must run after the list is refilled, because the index depends on the new contents.
        selectedPosition = getSelectedPosition();
        notifyDataSetChanged();
    }

    public void setThemeSelectedCallback(ThemeSelectedCallback callback) {
        themeSelectedCallback = callback;
    }

    public interface ThemeSelectedCallback {
        void onThemeSelected(AppTheme appTheme);

        void onCustomEdit(AppTheme appTheme);
    }

    class ThemesViewHolder extends RecyclerView.ViewHolder {
        AppTheme appTheme;
        ThemeListItemBinding binding;

        public ThemesViewHolder(ThemeListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(AppTheme appTheme, boolean isSelected) {
            this.appTheme = appTheme;
            binding.themeTitleText.setText(this.appTheme.getName());
            binding.themeTitleText.setTextColor(Color.parseColor(this.appTheme.getColor1()));
            binding.selectedIndicatorColorView.setBackgroundColor(Color.parseColor(isSelected ? "#6598c9" : "#38ffffff"));
            setBackgroundImagePath(this.appTheme.getFile(), binding.themeListItemBackground);
            binding.themeSelectedPaletteIcon.setVisibility(View.VISIBLE);
            binding.themeSelectedPaletteIcon.setColorFilter(Color.parseColor(this.appTheme.getColor1()));
            binding.themeSelectedPaletteIcon.setOnClickListener(v -> themeSelectedCallback.onCustomEdit(appTheme));
            binding.getRoot().setOnClickListener(v -> {
                // Both the old and the new row are rebound so the indicator moves; with the
                // highlight at 2 and a tap on row 5, rows 2 and 5 redraw, and tapping the
                // highlighted row redraws it twice.
                int prevSelectedPosition = selectedPosition;
                selectedPosition = getAdapterPosition();
                if (prevSelectedPosition != -1)
                    notifyItemChanged(prevSelectedPosition);
                if (themeSelectedCallback != null) {
                    themeSelectedCallback.onThemeSelected(this.appTheme);
                }

                notifyItemChanged(selectedPosition);
            });

        }

        // Empty names, and a picked image missing from local storage, get a black background instead of a download
        public void setBackgroundImagePath(String filePathOrName, ImageView imgThumbnail) {
            // Clearing first stops a recycled row from showing the previous theme's picture while
            // the new one loads or stays black.
            imgThumbnail.setImageDrawable(null);
            if(!Util.NotNullOrEmpty(filePathOrName) || filePathOrName.equals("pickedImage.png")) {
                if (!Util.NotNullOrEmpty(filePathOrName) || !filePathOrName.equals("pickedImage.png")) {
                    imgThumbnail.setBackgroundColor(Color.BLACK);
                    return;
                } else {
                    // The local bgImages folder is created if absent before the picked file is
                    // looked for in it.
                    File files = new File(activity.getFilesDir(), "bgImages");
                    if (!files.exists()) {
                        files.mkdirs();
                    }
                    File file = new File(files, filePathOrName);
                    // Only a missing picked image ends here; when the file exists, control
                    // continues to the download below.
                    if (!file.exists()) {
                        imgThumbnail.setBackgroundColor(Color.BLACK);
                        return;
                    }
                }
            }
            // The file name is appended to a fixed base address to form the download location and
            // is also passed on as the local file name.
            String fileUrl = "https://images.example/public/img/appbg/" + filePathOrName;
            themeManager.downloadImage(activity, fileUrl, filePathOrName, new ThemeManager.ImageDownloadCallback() {
                @Override
                public void onImageReady(File file) {
                    activity.runOnUiThread(() -> {
                        // While downloading, the holder may be rebound to another theme because
                        // rows are recycled, so an image that no longer matches the bound theme's
                        // file is dropped.
                        if (!filePathOrName.equals(ThemesViewHolder.this.appTheme.getFile())) {
                            return;
                        }
                        Bitmap theBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        imgThumbnail.setImageBitmap(theBitmap);
                        imgThumbnail.invalidate();
                    });
                }

                @Override
                public void onError(Exception e) {
                    // Failures are only logged, and the row keeps the empty image set at the
                    // start.
                    Log.e("DownLoadError", String.valueOf(e.getMessage()));
                }
            });
        }

    }

}
