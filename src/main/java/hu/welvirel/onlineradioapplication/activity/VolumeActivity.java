/*
 * Provides a volume screen. A seek bar sets the player volume to the progress divided by 100,
 * never below 0.05. A switch decides whether that level is stored in the "settings" preferences
 * and restored on the next visit. The volume field tracks the level that persistVolumeSetting
 * writes, and it writes only while the switch is on. init runs once the layout is set: it loads
 * the saved or default level, applies it to the player and wires the controls.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.ActivityVolumeBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.util.BaseThemedActivity;

public class VolumeActivity extends BaseThemedActivity<ActivityVolumeBinding> {

    /**
     * Keys in the "settings" preferences: the stored level in percent, and whether to restore it.
     */
    public static String LAST_VOLUME_KEY = "app_last_volume";
    public static String VOLUME_LOAD_LAST_VOLUME_KEY = "app_load_last_volume";

    NetworkManager networkManager;
    PlayerManager playerManager;
    ThemeManager themeManager;
    SharedPreferences preferences;

    /**
     * The lowest allowed level, in percent. Lower bar positions snap back to it.
     */
    final int minValue = 5;
    /**
     * The current level in percent, which is 100 unless a stored level is restored.
     */
    int volume = 100;

    @Override
    public boolean isHandleBackgroundChanges() {
        return false;
    }

    @Override
    protected ActivityVolumeBinding inflateBinding(LayoutInflater inflater) {
        return ActivityVolumeBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        ViewGroupCompat.installCompatInsetsDispatch(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            binding.activityPaddingView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    public void TintIcons(AppTheme appTheme) {
        ThemeColoringHelper.changeAllIconTintColors(binding.getRoot(), Color.parseColor(appTheme.getColor2()));
        setBackgroundImageViewImagePath(appTheme.file, binding.activityBackground);
    }

    public void init() {
        // The shared "settings" file, so the stored level outlives this screen.
        preferences = getSharedPreferences("settings", MODE_PRIVATE);

        binding.toolbarTitle.setText(networkManager.getLocalized("app-volume-settings"));
        binding.progressTitleText.setText(networkManager.getLocalized("app-volume-settings"));
        binding.saveVolumeSettingText.setText(networkManager.getLocalized("app-volume-store"));

        // The stored level is used only when the keep option is on. A stored 40, for example, sets
        // the bar to 40 and the player to 0.4.
        if (preferences.getBoolean(VOLUME_LOAD_LAST_VOLUME_KEY, false))
            volume = preferences.getInt(LAST_VOLUME_KEY, 100);
        else
            volume = 100;

        binding.volumePercentSeekbar.setProgress(volume);
        playerManager.setVolumeTo(volume / (float) 100);

        binding.volumePercent.setText(volume + " %");

        binding.backLayout.setOnClickListener(view -> finish());

        binding.saveVolumeSetting.setChecked(preferences.getBoolean(VOLUME_LOAD_LAST_VOLUME_KEY, false));
        // Turning the option on stores the current bar position at once. Turning it off sets
        // volume to 100 in memory, and persistVolumeSetting then writes nothing because the switch
        // is off. The old stored level remains, but init does not read it while the option is off.
        binding.saveVolumeSetting.setOnCheckedChangeListener((compoundButton, b) -> {
            preferences.edit().putBoolean(VOLUME_LOAD_LAST_VOLUME_KEY, b).apply();
            if (!b){
                volume = 100;
            } else {
                volume = binding.volumePercentSeekbar.getProgress();
            }
            persistVolumeSetting();
        });

        binding.volumePercentSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // A position of 5 or less is pushed to 5. setProgress with a new value runs this
                // listener again with 5 and fromUser false. For example, progress 3 sets the bar
                // to 5 and the player to 0.05.
                if(progress <= minValue){
                    binding.volumePercentSeekbar.setProgress(minValue);
                    binding.volumePercent.setText(minValue + "%");
                    playerManager.setVolumeTo(minValue / (float) 100);
                }
                else{
                    playerManager.setVolumeTo(progress / (float) 100);
                    binding.volumePercent.setText(progress + "%");
                }
                volume = Math.max(progress, minValue);
                // Nothing is written while the finger is down; the level is saved when tracking
                // stops. Changes made without a press, such as the snap to the minimum, are saved
                // right away.
                if (!seekBar.isPressed())
                    persistVolumeSetting();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is stored here when a touch ends.
                volume = seekBar.getProgress();
                persistVolumeSetting();
            }
        });
    }

    /**
     * Writes only while the keep switch is on, so a session that does not keep its level never
     * overwrites the stored one.
     */
    void persistVolumeSetting() {
        if (binding.saveVolumeSetting.isChecked())
            preferences.edit().putInt(LAST_VOLUME_KEY, volume).apply();
    }
}
