/*
 * A date picker made of three NumberPicker wheels for year, month and day, laid out side by side
 * with small spacers. Whenever a wheel moves or setDate runs, the day wheel is re-limited to the
 * length of the chosen month, and the date is then pulled back inside the optional min/max bounds.
 * Only after that is the listener given year, month (1-12) and day, except for the silent set made
 * during construction. The bound setters correct the selection without notifying the listener.
 */
package hu.welvirel.onlineradioapplication.customViews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.shawnlin.numberpicker.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CustomDateSpinnerView extends FrameLayout {

    public interface OnDateChangeListener {
        /**
         * month1to12 is 1-based, unlike Calendar.MONTH.
         */
        void onDateChanged(int year, int month1to12, int day);
    }

    private NumberPicker yearNp, monthNp, dayNp;
    private final LinearLayout row;

    @Nullable private Calendar minCal, maxCal;
    @Nullable private OnDateChangeListener listener;

    private int textColor = 0xFF222222;
    private float textSizeSp = 18f;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bandColor = 0xFF3F51B5;
    private float bandThicknessPx;

    public CustomDateSpinnerView(Context context) { this(context, null); }
    public CustomDateSpinnerView(Context context, @Nullable AttributeSet attrs) { this(context, attrs, 0); }
    public CustomDateSpinnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) dp(8);
        row.setPadding(pad, pad, pad, pad);
        addView(row);

        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(bandColor);
        bandThicknessPx = dp(2);

        buildPickers();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. fire is false, so building the view notifies
        // nobody.
        setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), false);
    }

    /* ---------------- public api ---------------- */

    public void setDate(int year, int month1to12, int day) { setDate(year, month1to12, day, true); }

    public void setOnDateChangeListener(@Nullable OnDateChangeListener l) { this.listener = l; }

    public void setMinDate(int year, int month1to12, int day) {
        if (minCal == null) minCal = Calendar.getInstance();
        // A lenient Calendar rolls out-of-range fields over, so April 31 becomes May 1. The bound
        // starts at midnight of that day.
        minCal.set(year, month1to12 - 1, day, 0, 0, 0); minCal.set(Calendar.MILLISECOND, 0);
        enforceBoundsIfNeeded();
    }

    public void setMaxDate(int year, int month1to12, int day) {
        if (maxCal == null) maxCal = Calendar.getInstance();
        // The bound runs to the last millisecond of the day, so that day itself stays selectable.
        maxCal.set(year, month1to12 - 1, day, 23, 59, 59); maxCal.set(Calendar.MILLISECOND, 999);
        enforceBoundsIfNeeded();
    }
    public void setMaxDate(@Nullable Date maxDate) {
        // Null removes the upper bound. For a non-null Date, its time of day is replaced by the
        // end of that day.
        if (maxDate == null) { maxCal = null; enforceBoundsIfNeeded(); return; }
        if (maxCal == null) maxCal = Calendar.getInstance();
        maxCal.setTime(maxDate);
        maxCal.set(Calendar.HOUR_OF_DAY, 23); maxCal.set(Calendar.MINUTE, 59); maxCal.set(Calendar.SECOND, 59); maxCal.set(Calendar.MILLISECOND, 999);
        enforceBoundsIfNeeded();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // The divider and the selected text get the same colour as the normal text on all three
        // wheels.
        yearNp.setTextColor(textColor); monthNp.setTextColor(textColor); dayNp.setTextColor(textColor);
        yearNp.setDividerColor(textColor); monthNp.setDividerColor(textColor); dayNp.setDividerColor(textColor);
        yearNp.setSelectedTextColor(textColor); monthNp.setSelectedTextColor(textColor); dayNp.setSelectedTextColor(textColor);
    }
    public void setTextSizeSp(float sp) {
        this.textSizeSp = sp;
        // Converted with the font scale: 18sp at a scaled density of 3 gives 54px, used for both
        // selected and other items.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        yearNp.setTextSize(px); monthNp.setTextSize(px); dayNp.setTextSize(px);
        yearNp.setSelectedTextSize(px); monthNp.setSelectedTextSize(px); dayNp.setSelectedTextSize(px);
        setTextColor(textColor);
    }

    public void setBandColor(int color) { this.bandColor = color; bandPaint.setColor(color); invalidate(); }
    public void setBandThicknessDp(float dp) { this.bandThicknessPx = dp(dp); invalidate(); }

    // getters
    public int getYear() { return yearNp.getValue(); }
    /**
     * Returns 1-12, because the month wheel's range is 1 to 12 and the names are only display
     * labels.
     */
    public int getMonth() { return monthNp.getValue(); }
    public int getDay() { return dayNp.getValue(); }

    /* ---------------- internals ---------------- */

    private void setDate(int year, int month, int day, boolean fire) {
        // Year and month are set first so the day wheel's maximum fits that month before the day
        // is clamped. For example, 31 with February 2023 becomes 28.
        yearNp.setValue(year);
        monthNp.setValue(month);
        clampDayMax();
        int maxDay = dayNp.getMaxValue();
        dayNp.setValue(Math.max(1, Math.min(day, maxDay)));
        // Bounds are applied after the clamp and can move all three wheels.
        enforceBoundsIfNeeded();
        if (fire) fire();
    }

    private void clampDayMax() {
        int y = yearNp.getValue();
        int m = monthNp.getValue();
        int max = daysInMonth(y, m);
        // The day is read before the maximum changes and is lowered to the new last day if it no
        // longer fits. For example, 31 becomes 30 when moving to April.
        int cur = dayNp.getValue();
        dayNp.setMaxValue(max);
        if (cur > max) dayNp.setValue(max);
    }

    private int daysInMonth(int year, int monthIndex1to12) {
        // GregorianCalendar months are zero-based. getActualMaximum gives 28 to 31, for example 29
        // for February 2024.
        return new GregorianCalendar(year, monthIndex1to12 - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void buildPickers() {
        row.removeAllViews();
        yearNp = createNp(); yearNp.setFormatter(v -> String.valueOf(v));
        monthNp = createNp();
        dayNp = createNp();

        int now = Calendar.getInstance().get(Calendar.YEAR);
        // Years run 100 either side of the current year.
        yearNp.setMinValue(now - 100); yearNp.setMaxValue(now + 100);

        // getMonths returns full names, so each label is cut to its first three characters
        // ("January" gives "Jan"). The 1-based number is used when a name is missing or shorter
        // than three characters.
        String[] shortMonths = new DateFormatSymbols(Locale.getDefault()).getMonths();
        String[] mShort = new String[12];
        for (int i = 0; i < 12; i++) {
            String name = shortMonths[i];
            mShort[i] = (name != null && name.length() >= 3) ? name.substring(0, 3) : String.valueOf(i + 1);
        }
        monthNp.setMinValue(1);
        monthNp.setMaxValue(12);
        monthNp.setDisplayedValues(mShort);

        dayNp.setMinValue(1);
        // 31 is only a starting maximum; clampDayMax fits it to the month as soon as a date is
        // set.
        dayNp.setMaxValue(31);

        addWeighted(yearNp); addSpacer(); addWeighted(monthNp); addSpacer(); addWeighted(dayNp);

        // Any wheel change re-clamps the day and enforces bounds before notifying, so the listener
        // never sees a day past the month's end.
        yearNp.setOnValueChangedListener((p, o, n) -> { clampDayMax(); enforceBoundsIfNeeded(); fire(); });
        monthNp.setOnValueChangedListener((p, o, n) -> { clampDayMax(); enforceBoundsIfNeeded(); fire(); });
        dayNp.setOnValueChangedListener((p, o, n) -> { clampDayMax(); enforceBoundsIfNeeded(); fire(); });
    }

    private NumberPicker createNp() {
        NumberPicker np = new NumberPicker(getContext());
        np.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Keeps the wheel's inner views from taking focus.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return np;
    }

    private void addWeighted(View v) {
        row.addView(v, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    private void addSpacer() {
        View sp = new View(getContext());
        int w = (int) dp(8);
        // 8dp wide and 1px tall; it only separates the wheels.
        sp.setLayoutParams(new LinearLayout.LayoutParams(w, 1));
        row.addView(sp);
    }

    private void enforceBoundsIfNeeded() {
        if (minCal == null && maxCal == null) return;

        Calendar mid = Calendar.getInstance();
        // Noon of the selected day is compared, so the bound days themselves fall inside the
        // midnight-to-end-of-day bounds.
        mid.set(getYear(), getMonth() - 1, getDay(), 12, 0, 0); mid.set(Calendar.MILLISECOND, 0);

        // An out-of-range selection jumps to the bound date itself. Both checks use the same noon.
        // When the max is earlier than the min and the noon lies between them, both branches run
        // and the max date is what remains.
        if (minCal != null && mid.before(minCal)) {
            yearNp.setValue(minCal.get(Calendar.YEAR));
            monthNp.setValue(minCal.get(Calendar.MONTH) + 1);
            clampDayMax();
            dayNp.setValue(minCal.get(Calendar.DAY_OF_MONTH));
        }
        if (maxCal != null && mid.after(maxCal)) {
            yearNp.setValue(maxCal.get(Calendar.YEAR));
            monthNp.setValue(maxCal.get(Calendar.MONTH) + 1);
            clampDayMax();
            dayNp.setValue(maxCal.get(Calendar.DAY_OF_MONTH));
        }
    }

    private void fire() {
        // Values are read from the wheels at call time, so they include any clamping and bound
        // corrections.
        if (listener != null) listener.onDateChanged(getYear(), getMonth(), getDay());
    }

    private float dp(float v) {
        // Multiplies by display density, so 8dp at density 2 is 16px. Callers that need an int
        // truncate the result.
        return v * getResources().getDisplayMetrics().density;
    }
}
