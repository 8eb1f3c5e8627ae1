/*
 * Screen that lists app themes, toggles a snow effect, and lets the user build or edit a theme
 * through CustomThemeHelper. The helper calls back into ThemePickStep, which shows a text-color
 * picker, then an icon-color picker, then an image chooser, and finally saves; each dialog's OK or
 * the image result calls Next to move on. Editing a non-custom theme sets updatePreset, edits
 * existingThemeSetup and skips the image. Otherwise customTheme is edited, and a picked image is
 * downsampled, cropped to screen size, flattened and stored as a WebP file in app storage.
 */
package hu.welvirel.onlineradioapplication.activity.Theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import hu.welvirel.onlineradioapplication.databinding.ActivityThemesBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.util.BaseThemedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThemesActivity extends BaseThemedActivity<ActivityThemesBinding> implements CustomThemeHelper.ThemePickMethodCallback {


    NetworkManager networkManager;
    ThemesAdapter adapter;
    ThemeManager themeManager;
    /**
     * existingThemeSetup holds the non-custom theme being edited while updatePreset is true;
     * customTheme is edited in the other mode.
     */
    AppTheme customTheme;
    AppTheme existingThemeSetup;
    private static final int PICK_IMAGE_REQUEST = 100;


    CustomThemeHelper customThemeHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //----------------------SET SCREEN LANGUAGE-------------------
        binding.pageTitle.setText(networkManager.getLocalized("app-themes"));
        binding.saveSnowSelectedText.setText(networkManager.getLocalized("app-snow-effect"));

        ViewGroupCompat.installCompatInsetsDispatch(binding.getRoot());

        // Apply padding for system bars
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (view, windowInsets) -> {
            // System bars and display cutout become root padding; returning CONSUMED stops child
            // views from applying the same insets again.
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

            // Apply padding to avoid content being under system bars
            binding.getRoot().setPadding(insets.left, insets.top, insets.right, insets.bottom);

            // Consume the insets so the children don't receive them
            return WindowInsetsCompat.CONSUMED;
        });

        binding.backLayout.setOnClickListener(view -> finish());

        // The callback is registered before any Start call, since CustomThemeHelper invokes it
        // without a null check.
        customThemeHelper = new CustomThemeHelper();
        customThemeHelper.setThemePickMethodCallback(this);

        adapter = new ThemesAdapter(this,themeManager);
        adapter.setThemeSelectedCallback(new ThemesAdapter.ThemeSelectedCallback() {
            @Override
            public void onThemeSelected(AppTheme theme) {
                // A theme without an image file starts the pick flow rather than being selected,
                // with updatePreset true when the theme is not custom. A theme with a file is
                // saved as selected at once.
                if(theme.file == null)
                    customThemeHelper.Start(!theme.isCustom);
                else
                    themeManager.saveSelectedTheme(theme);
            }

            @Override
            public void onCustomEdit(AppTheme customTheme) {
                // Only non-custom themes are kept in existingThemeSetup; the preset flow then
                // reads and writes its colors and skips the image step.
                if(!customTheme.isCustom)
                    ThemesActivity.this.existingThemeSetup =customTheme;
                customThemeHelper.Start(!customTheme.isCustom);
            }
        });
        binding.themeList.setAdapter(adapter);
        binding.themeList.setLayoutManager(new LinearLayoutManager(this));

        themeManager.loadAppThemes(themes -> {
            runOnUiThread(() -> {
                adapter.setAppThemes(themes);
            });
        });

        // customTheme supplies the starting colors for the custom flow and the background color
        // used when flattening a picked image.
        customTheme = themeManager.LoadCustomTheme();


        binding.saveSnowSelected.setChecked(themeManager.getSnowEnabled());
        // The view is shown or hidden from the stored value just written, so the setting and the
        // snow view stay in step.
        binding.saveSnowSelected.setOnCheckedChangeListener((compoundButton, isChecked)->{
            themeManager.setSnowEnabled(isChecked);
            binding.snowView.setVisibility(themeManager.getSnowEnabled() ? View.VISIBLE : View.GONE);
        });

        // Tapping the row toggles the checkbox, which fires the listener above.
        binding.appSnowLayout.setOnClickListener((v)-> binding.saveSnowSelected.setChecked(!binding.saveSnowSelected.isChecked()));

        binding.snowView.setVisibility(themeManager.getSnowEnabled() ? View.VISIBLE : View.GONE);
    }
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The result comes back in onActivityResult, matched by PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE_REQUEST);
    }
    final String IMAGES_PATH="bgImages";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                savePickedImageToAppStorage(this, uri, "pickedImage.png");
            }
        } else {
            // Any other outcome, such as a cancelled chooser or another request code, still
            // advances the flow, so Finish saves the custom theme without changing its image.
            customThemeHelper.Next();
        }
    }

    /**
     * Two decode passes: the first reads only the image size, the second decodes with a sample
     * size chosen for the screen. Any failure is caught and printed, and then the flow does not
     * advance.
     */
    public void savePickedImageToAppStorage(Context context, Uri sourceUri, String fileName) {
        InputStream in = null;
        InputStream in2 = null;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final int targetW = dm.widthPixels;
            final int targetH = dm.heightPixels;

            // First pass: bounds only
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            in = context.getContentResolver().openInputStream(sourceUri);
            BitmapFactory.decodeStream(in, null, opts);
            if (in != null) { in.close(); }

            // Compute downsample factor to save memory and disk
            opts.inSampleSize = ThemeImageHelper.computeInSampleSize(opts.outWidth, opts.outHeight, targetW, targetH);
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565; // decode without an alpha channel

            in2 = context.getContentResolver().openInputStream(sourceUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in2, null, opts);
            if (in2 != null) { in2.close(); }
            if (bitmap == null) {
                // BitmapFactory returns null for data it can't decode; throwing here sends that
                // case to the catch block.
                throw new IOException("Failed to decode image from URI");
            }

            // Center crop to device size
            Bitmap cropped = ThemeImageHelper.centerCrop(bitmap, targetW, targetH);
            // Continuing the example, scale max(0.36, 0.6) = 0.6 gives 1800x2400, cropped at x 360
            // to 1080x2400; the source is recycled only when centerCrop made a new bitmap.
            if (cropped != bitmap) {bitmap.recycle();}

            // Ensure opaque output (flatten any alpha onto a background color). Use theme color2.
            int bg = Color.parseColor(customTheme.getColor2());
            // An RGB_565 decode has no alpha, so this usually returns the same bitmap and nothing
            // extra is recycled.
            Bitmap opaque = ThemeImageHelper.removeTransparency(cropped, bg);
            if (opaque != cropped) {cropped.recycle();}

            // Create directory
            File dir = new File(context.getFilesDir(), IMAGES_PATH);
            if(!dir.exists())
                dir.mkdirs();

            // The fixed file name means each picked image overwrites the previous one.
            File outFile = new File(dir,fileName);
            FileOutputStream fos = new FileOutputStream(outFile);

            // Compress as WebP
            Bitmap.CompressFormat format = Bitmap.CompressFormat.WEBP;
            int quality = 85; // good quality, smaller size
            opaque.compress(format, quality, fos);
            fos.flush();
            fos.close();
            opaque.recycle();

            // Only the name is stored in the theme; Next moves from Image to Finish, which saves
            // customTheme.
            customTheme.setFile(fileName);
            customThemeHelper.Next();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { if (in != null) {in.close();} } catch (IOException ignored) {}
            try { if (in2 != null) {in2.close();} } catch (IOException ignored) {}
        }
    }

    @Override
    public boolean isHandleTextColorChanges(){
        return false;
    }
    @Override
    public void ThemePickStep(CustomThemeHelper.ThemePickState state, boolean updatePreset) {
        switch (state)
        {
            case textColor:
                showColorPicker(Color.parseColor(updatePreset?existingThemeSetup.getColor1():customTheme.getColor1()), "choose-text-color", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Integer.toHexString of an opaque color gives eight digits, e.g.
                        // 0xFFFF0000 becomes "#ffff0000", which Color.parseColor reads as alpha,
                        // red, green, blue.
                        if(customThemeHelper.isUpdatingPresetTheme())
                            existingThemeSetup.setColor1("#" + Integer.toHexString(selectedColor));
                        else
                            customTheme.setColor1("#" + Integer.toHexString(selectedColor));
                        customThemeHelper.Next();
                    }
                });
                break;
            case IconColor:
                showColorPicker(Color.parseColor(updatePreset?existingThemeSetup.getColor2():customTheme.getColor2()), "choose-icon-color", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        if(customThemeHelper.isUpdatingPresetTheme())
                            existingThemeSetup.setColor2("#" + Integer.toHexString(selectedColor));
                        else
                            customTheme.setColor2("#" + Integer.toHexString(selectedColor));
                        customThemeHelper.Next();
                    }
                });
                break;
            case Image:
                openImagePicker();
                break;
            case Finish:
                // Preset edits are only saved as the selected theme; a custom theme is saved,
                // selected and its list row refreshed.
                if(updatePreset)
                {
                    //save existingThemeSetup
                   themeManager.saveSelectedTheme(existingThemeSetup);
                }
                else {
                    themeManager.saveCustomTheme(customTheme);
                    themeManager.saveSelectedTheme(customTheme);
                    adapter.refreshCustomItem();
                }
                break;
        }
    }
    void showColorPicker(int initialColor, String localizedTextID, ColorPickerClickListener clickListener)
    {
        // The color-selected listener only shows a toast while the user picks; the chosen color is
        // delivered through clickListener on OK.
        ColorPickerDialogBuilder
                .with(ThemesActivity.this)
                .setTitle(networkManager.getLocalized(localizedTextID))
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Toast.makeText(ThemesActivity.this, "onColorSelected: 0x" + Integer.toHexString(selectedColor), Toast.LENGTH_SHORT).show();
                    }
                })
                .setPositiveButton(networkManager.getLocalized("app-ok"), clickListener)
                .setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    @Override
    public void TintIcons(AppTheme selectedTheme) {

    }

    @Override
    public void ApplyTheme(AppTheme selectedTheme) {
        super.ApplyTheme(selectedTheme);
        // After the base handling, the title is colored with color1 at full alpha.
        ThemeColoringHelper.applyTextViewColor(binding.pageTitle, selectedTheme);
    }
    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }
    @Override
    protected ActivityThemesBinding inflateBinding(LayoutInflater layoutInflater) {
        return ActivityThemesBinding.inflate(layoutInflater);
    }
}
