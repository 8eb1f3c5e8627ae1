/*
 * Each UI test starts the app through TestApp against the backend replacement, opens settings and
 * then the themes screen, and checks both the theme ThemeManager holds and what the screens show.
 * Image downloads and retints finish later, so checks poll with waitFor. Images are compared by
 * sampling the centre pixel of a bitmap drawable. Helpers act for the user: they scroll a list row
 * into view, set the colour wheel and press OK, and answer the image chooser with a file. Two
 * tests call ThemeColoringHelper and CustomThemeHelper directly, and native graphics mode gives
 * the bitmaps real pixels.
 */
package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.idle;
import static hu.welvirel.onlineradioapplication.TestApp.open;
import static hu.welvirel.onlineradioapplication.TestApp.overlay;
import static hu.welvirel.onlineradioapplication.TestApp.startMain;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.Theme.CustomThemeHelper;
import hu.welvirel.onlineradioapplication.activity.Theme.CustomThemeHelper.ThemePickState;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemesActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager_;
import hu.welvirel.onlineradioapplication.model.AppTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Themes: one from the backend's list with its background image, a custom one from picked colours and a
 * picked image, the snow effect; and the rules under them (colour derivation, the editor's steps).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesJobsTest {

    @Test
    public void aThemeFromTheBackendsListRetintsTheScreens() {
        MainActivity_ main = startMain();
        ThemesActivity_ themes = openThemes(main);
        // The three backend themes come in the backend's order, then the custom entry under its
        // localized title; openThemes has already waited for these four rows.
        assertEquals(List.of("Amethight", "Ocean", "Forest", localizedCustom()), titles(themes));
        // a user taps a theme whose preview shows: the preview's download has written the image
        waitFor(() -> pixel(((ImageView) row(themes, 2).findViewById(R.id.theme_list_item_background)).getDrawable()) == Color.parseColor("#2E7D32"));
        row(themes, 2).performClick();

        ThemeManager manager = ThemeManager_.getInstance_(main);
        assertEquals("Forest", manager.getSelectedTheme().getName());
        TextView settingsTitle = main.findViewById(R.id.settings_title);
        // The title of the settings overlay on the main screen is checked, so the retint must
        // reach an activity other than the themes screen.
        waitFor(() -> settingsTitle.getCurrentTextColor() == Color.parseColor("#F1F8E9"));
        // the main screen's background is the backend's image for the theme
        ImageView background = main.findViewById(R.id.activity_background);
        waitFor(() -> pixel(background.getDrawable()) == Color.parseColor("#2E7D32"));
        // The downloaded image is kept in the files directory under bgImages, named after the
        // theme.
        assertTrue(new File(main.getFilesDir(), "bgImages/Forest.png").isFile());
    }

    @Test
    public void aCustomThemeTakesPickedColoursAndAPickedImage() throws Exception {
        MainActivity_ main = startMain();
        ThemesActivity_ themes = openThemes(main);
        row(themes, 3).performClick(); // the custom theme, last in the list
        pickColour(Color.RED);  // text colour
        pickColour(Color.BLUE); // icon colour
        // Text colour, icon colour, then image: the same step order CustomThemeHelper follows when
        // it is started without a preset.
        pickImage(themes, png(Color.GREEN));

        AppTheme selected = ThemeManager_.getInstance_(main).getSelectedTheme();
        assertTrue(selected.isCustom);
        // Colours are stored as lowercase #aarrggbb strings: Color.RED, 0xFFFF0000, becomes
        // "#ffff0000".
        assertEquals("#ffff0000", selected.getColor1());
        assertEquals("#ff0000ff", selected.getColor2());
        // The picked file, photo.png here, is stored under the fixed name pickedImage.png rather
        // than under its own name.
        assertEquals("pickedImage.png", selected.getFile());
        assertTrue(new File(main.getFilesDir(), "bgImages/pickedImage.png").isFile());
        // The themes screen retints itself as well as the main screen.
        TextView pageTitle = themes.findViewById(R.id.page_title);
        waitFor(() -> pageTitle.getCurrentTextColor() == Color.RED);
        TextView settingsTitle = main.findViewById(R.id.settings_title);
        waitFor(() -> settingsTitle.getCurrentTextColor() == Color.RED);
        ImageView background = main.findViewById(R.id.activity_background);
        waitFor(() -> near(pixel(background.getDrawable()), Color.GREEN)); // stored as lossy WebP
    }

    @Test
    public void aPickedFileThatIsNoImageLeavesTheThemeAsItWas() throws Exception {
        MainActivity_ main = startMain();
        ThemesActivity_ themes = openThemes(main);
        String before = ThemeManager_.getInstance_(main).getSelectedTheme().getName();
        row(themes, 3).performClick();
        pickColour(Color.RED);
        pickColour(Color.BLUE);
        // A plain text file goes through the same chooser answer as a real image.
        File notAnImage = new File(main.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not an image".getBytes());
        }
        pickImage(themes, notAnImage);

        // The earlier selection stays, and no picked image is written.
        assertEquals(before, ThemeManager_.getInstance_(main).getSelectedTheme().getName());
        assertFalse(new File(main.getFilesDir(), "bgImages/pickedImage.png").exists());
    }

    @Test
    public void snowEffectIsSwitchedFromTheThemesScreen() {
        MainActivity_ main = startMain();
        ThemesActivity_ themes = openThemes(main);
        // Clicking the row, not the checkbox, toggles the snow setting.
        click(themes, R.id.app_snow_layout);
        assertTrue(((CheckBox) themes.findViewById(R.id.save_snow_selected)).isChecked());
        assertEquals(View.VISIBLE, themes.findViewById(R.id.snow_view).getVisibility());
        // Idling first lets the change reach the main screen before it is checked.
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.snow_view).getVisibility());

        click(themes, R.id.app_snow_layout);
        assertEquals(View.GONE, themes.findViewById(R.id.snow_view).getVisibility());
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.snow_view).getVisibility());
    }

    @Test
    public void themeColoursDeriveFocusAndAlphaFromTheIconColour() {
        // withAlpha scales 255 by the factor: 0.5 gives 127.5, which ends up as 0x7F over the
        // colour's RGB.
        assertEquals(0x7F2E7D32, ThemeColoringHelper.withAlpha("#2E7D32", 0.5f));
        assertEquals(0xFF2E7D32, ThemeColoringHelper.withAlpha("#2E7D32", 1f));
        ThemeManager manager = ThemeManager_.getInstance_(RuntimeEnvironment.getApplication());
        AppTheme theme = new AppTheme();
        theme.color1 = "#FFFFFF";
        theme.color2 = "#1F5F8B";
        theme.name = "Ocean";
        // The state list reads the theme through the manager, so the theme is saved as selected
        // first.
        manager.saveSelectedTheme(theme);
        ColorStateList states = ThemeColoringHelper.CreateBackgroundStateList(manager);
        // In the focused state the icon colour (color2) has half alpha; in any other state it is
        // opaque.
        assertEquals(0x7F1F5F8B, states.getColorForState(new int[]{android.R.attr.state_focused}, 0));
        assertEquals(0xFF1F5F8B, states.getColorForState(new int[]{}, 0));
    }

    @Test
    public void editingAPresetSkipsTheImageStep() {
        List<ThemePickState> steps = new ArrayList<>();
        CustomThemeHelper helper = new CustomThemeHelper();
        helper.setThemePickMethodCallback((state, preset) -> steps.add(state));
        // A preset edit, true, goes from text colour to icon colour to Finish with no image step.
        helper.Start(true);
        helper.Next();
        helper.Next();
        assertEquals(List.of(ThemePickState.textColor, ThemePickState.IconColor, ThemePickState.Finish), steps);

        steps.clear();
        helper.Start(false);
        helper.Next();
        helper.Next();
        helper.Next();
        // Next after Finish reports Finish again instead of moving on.
        helper.Next(); // nothing follows Finish
        assertEquals(List.of(ThemePickState.textColor, ThemePickState.IconColor, ThemePickState.Image,
                ThemePickState.Finish, ThemePickState.Finish), steps);
    }

    @Test
    public void aThemeImageTheBackendDoesNotHaveIsReportedAsAnError() {
        // Only the backend replacement runs; the download is requested from a bare Activity,
        // without the app's screens.
        Backend.start();
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        Exception[] error = new Exception[1];
        // The backend has no image at this path, so the request must end in onError.
        ThemeManager_.getInstance_(activity).downloadImage(activity, "https://media.example/public/img/appbg/Missing.png",
                "Missing.png", new ThemeManager.ImageDownloadCallback() {
                    @Override
                    public void onImageReady(File file) {
                    }

                    @Override
                    public void onError(Exception e) {
                        error[0] = e;
                    }
                });
        waitFor(() -> error[0] != null);
        // A failed download leaves no file under bgImages.
        assertFalse(new File(activity.getFilesDir(), "bgImages/Missing.png").exists());
    }

    // ---- helpers

    private static ThemesActivity_ openThemes(MainActivity_ main) {
        // The themes screen is reached as a user would reach it: first the settings overlay, then
        // its themes row, which starts ThemesActivity_.
        click(main, R.id.settings);
        waitFor(() -> overlay(main) instanceof SettingsFragment_);
        click(main, R.id.app_themes);
        ThemesActivity_ themes = open(ThemesActivity_.class);
        RecyclerView list = themes.findViewById(R.id.theme_list);
        // Four rows: the three backend themes plus the custom entry.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        return themes;
    }

    private static String localizedCustom() {
        // The custom entry's title comes from the app's localized strings, so the expected text
        // follows the app's language.
        return hu.welvirel.onlineradioapplication.manager.NetworkManager_.getInstance_(RuntimeEnvironment.getApplication())
                .getLocalized("app-custom-theme");
    }

    private static List<String> titles(ThemesActivity_ themes) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) themes.findViewById(R.id.theme_list)).getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(themes, i).findViewById(R.id.theme_title_text)).getText().toString());
        }
        return titles;
    }

    /** The list's row at a position, scrolled into view. */
    private static View row(ThemesActivity_ themes, int index) {
        RecyclerView list = themes.findViewById(R.id.theme_list);
        // Scrolling and idling lets the list lay out and bind the row;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        list.scrollToPosition(index);
        idle();
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Sets the colour wheel of the open picker dialog and presses OK. */
    private static void pickColour(int colour) {
        idle();
        // The colour picker is the most recently created alert dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // find searches the dialog's view tree for the picker view.
        find(dialog.getWindow().getDecorView(), ColorPickerView.class).setColor(colour);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers the image chooser the themes screen opened with the given file. */
    private static void pickImage(ThemesActivity_ themes, File file) {
        // The themes screen asked for the image with a chooser intent started for a result;
        // answering it with a file Uri plays the user's pick.
        Intent chooser = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(themes).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private static File png(int colour) throws Exception {
        // The bitmap is 400 by 800 pixels filled with one colour, so any sampled pixel has that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int pixel(Drawable drawable) {
        // 0 is transparent black, which never equals the opaque colours the tests wait for, so a
        // missing bitmap keeps waitFor polling.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre is sampled; the images are single-coloured, so one pixel tells the
        // colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        // Each RGB channel may differ by up to 7, which leaves room for lossy storage; alpha is
        // not compared.
        return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
                && Math.abs(Color.blue(a) - Color.blue(b)) < 8;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first: the view itself is tested before its children, and the first
        // match in child order is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
