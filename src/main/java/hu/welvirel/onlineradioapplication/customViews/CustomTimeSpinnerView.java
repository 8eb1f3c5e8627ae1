/*
 * A compound time picker built from the third-party NumberPicker: a horizontal LinearLayout holds
 * hour and minute wheels, an optional second wheel and, in 12-hour mode, an AM/PM wheel, with
 * spacers between them. The constructor reads styled attributes, then buildPickers creates and
 * configures the wheels and syncAll writes their values back once. The time is stored only in the
 * wheels themselves. The getters convert wheel values to a 24-hour hour, real minutes and seconds,
 * and setTime converts the other way. Switching 24-hour mode or the seconds option rebuilds every
 * wheel, so those setters read the time first and restore it afterwards.
 */
package hu.welvirel.onlineradioapplication.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.shawnlin.numberpicker.NumberPicker;

import hu.welvirel.onlineradioapplication.R;

import java.util.ArrayList;
import java.util.Locale;

public class CustomTimeSpinnerView extends FrameLayout {

    /**
     * Receives the hour in 24-hour form, the real minute (index times step) and the second, which
     * is 0 when seconds are hidden; it is called after every wheel change and from the notifying
     * setTime.
     */
    public interface OnTimeChangeListener {
        void onTimeChanged(int hour24, int minute, int second);
    }

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    /**
     * Always created and given a listener, but only added to the row and given AM/PM values when
     * is24Hour is false.
     */
    private NumberPicker amPmPicker;
    private NumberPicker secondPicker; // optional

    private final LinearLayout container;

    private boolean is24Hour = true;
    private boolean showSeconds = false;
    /**
     * The minute wheel holds 60 / minuteStep entries, and each index stands for index * minuteStep
     * minutes.
     */
    private int minuteStep = 1;

    private int textColor = Color.BLACK;
    private float textSizeSp = 18f;

    /**
     * Thickness in pixels is the dp value times screen density; for example the 1.5 dp default on
     * a 2.0-density screen gives 3 px.
     */
    private float dividerThicknessPx;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dividerColor = 0xFF9E9E9E;

    private OnTimeChangeListener listener;

    public CustomTimeSpinnerView(@NonNull Context context) {
        this(context, null);
    }

    public CustomTimeSpinnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTimeSpinnerView(@NonNull Context context,
                                 @Nullable AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);

        float dividerHeightDp = 1.5f; // default

        // Without attributes, as when the view is built in code, the field defaults stay and only
        // the thickness is computed.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(
                    attrs, R.styleable.CustomTimeSpinnerView);
            is24Hour = ta.getBoolean(2, true);
            // Kept at 1 or more so that 60 / minuteStep never divides by zero.
            minuteStep = Math.max(1, ta.getInt(3, 1));
            textColor = ta.getColor(5, textColor);
            textSizeSp = ta.getFloat(6, textSizeSp);

            dividerColor = ta.getColor(0, dividerColor);

            dividerHeightDp = ta.getFloat(1, 1.5f);

            showSeconds = ta.getBoolean(4, false);
            // Recycled only after every attribute has been read, since the TypedArray can't be
            // used afterwards.
            ta.recycle();

            dividerThicknessPx = dp(dividerHeightDp);
        } else {
            dividerThicknessPx = dp(dividerHeightDp);
        }

        // Divider paint config
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int p = (int) dp(8f);
        container.setPadding(p, p, p, p);
        addView(container);

        // The order matters: buildPickers needs the fields read from attributes, and syncAll needs
        // the pickers to exist.
        buildPickers();
        syncAll();
    }

    private void addSpacer() {
        View spacer = new View(getContext());
        LinearLayout.LayoutParams spLp = new LinearLayout.LayoutParams((int) dp(8f), 1);
        container.addView(spacer, spLp);
    }

    private void addWeighted(View child) {
        // Zero width with weight 1 gives every wheel an equal share of the row, whatever its text
        // width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        container.addView(child, lp);
    }

    private void buildPickers() {
        // Clears the old wheels so that a rebuild after a mode change doesn't add a second row;
        // the new pickers start without the old values.
        container.removeAllViews();

        hourPicker = new NumberPicker(getContext());
        minutePicker = new NumberPicker(getContext());

        setupNumberPicker(hourPicker);
        setupNumberPicker(minutePicker);

        amPmPicker = new NumberPicker(getContext());
        setupNumberPicker(amPmPicker);

        if (showSeconds) {
            secondPicker = new NumberPicker(getContext());
            setupNumberPicker(secondPicker);
        } else {
            secondPicker = null;
        }

        // Build row
        addWeighted(hourPicker);
        addSpacer();
        addWeighted(minutePicker);
        if (showSeconds) {
            addSpacer();
            addWeighted(secondPicker);
        }
        if (!is24Hour) {
            addSpacer();
            addWeighted(amPmPicker);
        }

        configureHourPicker();
        configureMinutePicker();
        if (secondPicker != null) configureSecondPicker();
        if (!is24Hour) configureAmPmPicker();

        // Every wheel reports the whole recomputed time, not only its own new value.
        hourPicker.setOnValueChangedListener((p, o, n) -> fireListener());
        minutePicker.setOnValueChangedListener((p, o, n) -> fireListener());
        if (secondPicker != null) {
            secondPicker.setOnValueChangedListener((p, o, n) -> fireListener());
        }
        amPmPicker.setOnValueChangedListener((p, o, n) -> fireListener());
    }

    private void collectEditTexts(View v, java.util.ArrayList<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) collectEditTexts(vg.getChildAt(i), out);
        }
    }

    private void configureAmPmPicker() {
        final String[] values = new String[]{"AM", "PM"};
        amPmPicker.setMinValue(0);
        amPmPicker.setMaxValue(1);
        amPmPicker.setDisplayedValues(values);
    }

    private void configureHourPicker() {
        if (is24Hour) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
        } else {
            // The 12-hour wheel runs from 1 to 12, and 12 stands for hour 0 of its half of the
            // day, as the modulo in getHourOfDay shows.
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            hourPicker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
        }
    }

    private void configureMinutePicker() {
        minutePicker.setMinValue(0);
        // With step 15 the maximum index is 3 and the labels are 00, 15, 30, 45; the wheel stores
        // the index, not the minute.
        minutePicker.setMaxValue((60 / minuteStep) - 1);
        String[] display = new String[60 / minuteStep];
        int v = 0;
        for (int i = 0; i < display.length; i++) {
            display[i] = String.format(Locale.getDefault(), "%02d", v);
            v += minuteStep;
        }
        minutePicker.setDisplayedValues(display);
    }

    private void configureSecondPicker() {
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void fireListener() {
        if (listener != null) {
            listener.onTimeChanged(getHourOfDay(), getMinute(), getSecond());
        }
    }

    private void setTime(int hour24, int minute, int second, boolean notify) {
        if (!is24Hour) {
            // Converts 24-hour to 12-hour: 0 gives 12 AM, 12 gives 12 PM, 13 gives 1 PM.
            int h12 = hour24 % 12;
            if (h12 == 0) h12 = 12;
            amPmPicker.setValue(hour24 >= 12 ? 1 : 0);
            hourPicker.setValue(h12);
        } else {
            hourPicker.setValue(hour24);
        }

        // Rounds to the nearest step and clamps to the last index: with step 15, minute 40 gives
        // index 3 (45), and 59 rounds to 4, which is clamped to 3 (45).
        int minuteIndex = Math.max(0, Math.min(
                Math.round((float) minute / minuteStep), (60 / minuteStep) - 1));
        minutePicker.setValue(minuteIndex);

        if (secondPicker != null) {
            secondPicker.setValue(second);
        }

        // Only the public three-argument setTime passes true; the internal syncs stay silent.
        if (notify) fireListener();
    }

    private void setupNumberPicker(NumberPicker np) {
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        np.setLayoutParams(lp);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheels are scrolled rather than typed into.
        np.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        np.setTextColor(textColor);
        np.setSelectedTextColor(textColor);
        // Converts the sp size to pixels so that it follows the user's font scale.
        float textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        np.setTextSize(textSizePx);
        np.setSelectedTextSize(textSizePx);
    }

    /**
     * Sync internal values with current state (used on create).
     */
    private void syncAll() {
        // Reads the wheels' current values and writes them back through setTime without notifying,
        // so the 12-hour and minute-step mappings are applied once.
        setTime(getHourOfDay(), getMinute(), getSecond(), false);
    }

    // ------ Public API ------

    public int getHourOfDay() {
        if (is24Hour) {
            return hourPicker.getValue();
        } else {
            // Converts back to 24-hour: 12 AM gives 0, 12 PM gives 12, 3 PM gives 15.
            int h12 = hourPicker.getValue() % 12;
            boolean pm = amPmPicker.getValue() == 1;
            return h12 + (pm ? 12 : 0);
        }
    }

    public int getMinute() {
        // Turns the stored index back into minutes; for example index 3 with step 15 gives 45.
        return minutePicker.getValue() * minuteStep;
    }

    public int getSecond() {
        return secondPicker != null ? secondPicker.getValue() : 0;
    }

    public void setHour(int hourOfDay) {
        // setHour and setMinute keep the other parts of the time and never notify the listener.
        setTime(hourOfDay, getMinute(), getSecond(), false);
    }

    public void setIs24Hour(boolean is24) {
        if (this.is24Hour == is24) return;
        // The values are read before buildPickers replaces the pickers, because the new ones start at
        // their default values.
        int h24 = getHourOfDay();
        int m = getMinute();
        int s = getSecond();
        // The flag must change before buildPickers, which reads it to choose the hour range and
        // whether to show AM/PM.
        this.is24Hour = is24;
        buildPickers();
        setTime(h24, m, s, false);
        invalidate();
    }

    public void setMinute(int minute) {
        setTime(getHourOfDay(), minute, getSecond(), false);
    }

    public void setMinuteStep(int step) {
        // Clamped to 1..30 so that the wheel keeps at least two entries. The minute is read under
        // the old step, then snapped to the new one after the wheel is rescaled.
        int s = Math.max(1, Math.min(step, 30));
        if (minuteStep == s) return;
        int m = getMinute();
        minuteStep = s;
        configureMinutePicker();
        setTime(getHourOfDay(), m, getSecond(), false);
        invalidate();
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }

    public void setShowSeconds(boolean show) {
        if (showSeconds == show) return;
        // The time is saved before the rebuild. When seconds are turned off the saved second is
        // dropped, because setTime skips a null secondPicker.
        int h = getHourOfDay();
        int m = getMinute();
        int s = getSecond();
        showSeconds = show;
        buildPickers();
        setTime(h, m, s, false);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;

        // Each wheel's divider also takes the text color. The AM/PM wheel is updated even when
        // hidden, since it always exists.
        hourPicker.setTextColor(textColor);
        minutePicker.setTextColor(textColor);
        amPmPicker.setTextColor(textColor);

        hourPicker.setDividerColor(textColor);
        minutePicker.setDividerColor(textColor);
        amPmPicker.setDividerColor(textColor);

        hourPicker.setSelectedTextColor(textColor);
        minutePicker.setSelectedTextColor(textColor);
        amPmPicker.setSelectedTextColor(textColor);

        if (secondPicker != null) {
            secondPicker.setTextColor(textColor);
            secondPicker.setDividerColor(textColor);
            secondPicker.setSelectedTextColor(textColor);
        }
    }

    public void setTime(int hour24, int minute, int second) {
        // Unlike setHour and setMinute, this overload notifies the listener.
        setTime(hour24, minute, second, true);
    }
}
