/*
 * Steps a custom-theme editing flow through text color, icon color, an optional image and finish,
 * and reports each step to one registered callback. Start resets to the text-color step and
 * records whether a preset is being updated. Next advances, skipping the image step in preset
 * mode. The callback must be set before Start or Next, as both call it without a null check.
 */
package hu.welvirel.onlineradioapplication.activity.Theme;

public class CustomThemeHelper {

    public enum  ThemePickState{
        textColor, IconColor, Image, Finish
    }
    ThemePickState currentState;
    ThemePickMethodCallback themePickMethodCallback;

    boolean updatePreset = false;
    public CustomThemeHelper()
    {
        currentState = ThemePickState.textColor;
    }

    public void Next()
    {
        if(currentState == ThemePickState.textColor)
            currentState = ThemePickState.IconColor;
        else if(currentState == ThemePickState.IconColor)
        {
            if(updatePreset)
                currentState = ThemePickState.Finish;
            else
                currentState = ThemePickState.Image;
        }
        else if(currentState == ThemePickState.Image)
            currentState = ThemePickState.Finish;

        // Calling Next at Finish keeps Finish but still fires the callback again.
        themePickMethodCallback.ThemePickStep(currentState, updatePreset);
    }

    public void Start(boolean updatePreset)
    {
        this.updatePreset = updatePreset;
        currentState= ThemePickState.textColor;
        themePickMethodCallback.ThemePickStep(currentState, updatePreset);
    }

    public boolean isUpdatingPresetTheme(){
        return updatePreset;
    }
    public void setThemePickMethodCallback(ThemePickMethodCallback themePickMethodCallback)
    {
        this.themePickMethodCallback = themePickMethodCallback;
    }

    public interface ThemePickMethodCallback{
        void ThemePickStep(ThemePickState state, boolean updatePreset);
    }

}
