/*
 * Shows the program schedule of the current radio station in a one-column list and lets the user
 * jump to a chosen date and time. updateViews loads today's programs, waits for the subscription
 * cache of the station's locale, then swaps the adapter's data on the UI thread. The header's
 * popup picker reloads the list for the picked day and scrolls to the program running at the
 * picked time. The manager fields must be filled before onCreate, because the adapter is built
 * there from them, and initList needs the inflated binding. Network results may arrive on another
 * thread or after the fragment has left its activity, so each is posted with runOnUiThread and
 * dropped when getActivity() is null.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.customViews.CustomDateSpinnerView;
import hu.welvirel.onlineradioapplication.customViews.CustomTimeSpinnerView;
import hu.welvirel.onlineradioapplication.databinding.FragmentProgramBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ProgramFragment extends PlayerBaseFragment<FragmentProgramBinding> {

    /**
     * The public managers are unset here; ProgramFragment_ assigns them in its init_ just before
     * onCreate runs.
     */
    public EventSubscribeManager eventSubscribeManager;
    private ProgramsListAdapter mAdapter;
    /**
     * Date and time picked in the popup; the OK handler sets it before the request, and its
     * callback reads it to find the matching program.
     */
    private Date selectedDate;
    public RadioManager radioManager;
    /**
     * The last popup shown, kept so hideDateTimePicker and the OK button can dismiss it.
     */
    private PopupWindow popup;
    public FirebaseManager firebaseManager;
    public NetworkManager networkManager;
    /**
     * Days past today that loadMore has requested; it starts at 0, so the first call asks for
     * tomorrow (offset 1) and the next for the day after.
     */
    private int offset = 0;

    ThemeManager themeManager;

    /**
     * Has the adapter re-read the selected theme, which rebinds every row, then tints the header
     * title and song image with the given theme.
     */
    @Override
    public void TintIcons(AppTheme appTheme) {
        mAdapter.applyTheme();
        ThemeColoringHelper.changeTextViewColorsWithAlpha(binding.headerTitle, appTheme, 100f);
        ThemeColoringHelper.tintImageViewWithAlpha(binding.songImage, appTheme, 80f);
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with an empty list and reads eventSubscribeManager and the theme
        // manager right away, so both must already be set at this point.
        mAdapter = new ProgramsListAdapter(getActivity(), Collections.emptyList(), eventSubscribeManager, getThemeManager());
    }

    @Override
    protected FragmentProgramBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        // Passing false leaves attaching the root to the fragment system.
        return FragmentProgramBinding.inflate(inflater, container, false);
    }

    /**
     * Fetches the programs for the day after the last one loaded and appends them below the
     * current rows; when no station is selected nothing is requested, but offset still advances.
     */
    private void loadMore() {
        offset++;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        if (radioManager != null && radioManager.getActualStation() != null) {
            networkManager.getPrograms(radioManager.getActualStation(), c.getTime(), new Callback<List<RadioProgram>>() {
                @Override
                public void handle(List<RadioProgram> result) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appending keeps the earlier days, and notifyDataSetChanged then
                            // rebinds the whole list.
                            mAdapter.appendToDataset(result);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    private void initList() {
        binding.programListR.setHasFixedSize(false);

        // A span count of 1 lays the rows out as a single column; the same manager is later cast
        // back for scrollToPositionWithOffset.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        binding.programListR.setLayoutManager(manager);
        binding.programListR.setAdapter(mAdapter);
        // The adapter calls onLoading around each bell toggle to show or hide the spinner.
        mAdapter.setOnItemClickListener(new ProgramsListAdapter.OnItemClickListener() {
            @Override
            public void onLoading(boolean isLoading) {
                binding.loadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });
        // The station is set before any row binds, because the adapter builds subscription keys
        // from its id.
        mAdapter.setRadioStation(radioManager.getActualStation());
        binding.headerTitle.setText(networkManager.getLocalized("app-next_programs"));

        // Each tap logs the station, dismisses any earlier popup and builds a fresh picker popup.
        binding.pickerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle itemBundle = new Bundle();
                itemBundle.putString("station_id", radioManager.getActualStation().getRid());
                itemBundle.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("program_date_selector", itemBundle);
                // The previous popup is dismissed first because the field is overwritten next,
                // which would leave no handle to close the old one.
                hideDateTimePicker();
                popup = new PopupWindow(getActivity());
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The first child of the activity's content frame is both the anchor and the size
                // basis of the popup.
                ViewGroup parentViewGroup = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                View dateSelectorView = layoutInflater.inflate(R.layout.view_dateselector, null);
                setThemeBackground(dateSelectorView);
                final CustomDateSpinnerView picker = (CustomDateSpinnerView) dateSelectorView.findViewById(R.id.datePicker);
                // Both pickers and the date band use the theme's color1 string, parsed to an int.
                int colorNumber = Color.parseColor(themeManager.getSelectedTheme().color1);
                picker.setTextColor(colorNumber);
                picker.setBandColor(colorNumber);
                picker.setBandThicknessDp(2.0f);
                final CustomTimeSpinnerView timePicker = (CustomTimeSpinnerView) dateSelectorView.findViewById(R.id.timePicker);
                timePicker.setTextColor(Color.parseColor(themeManager.getSelectedTheme().color1));
                Button okButton = (Button) dateSelectorView.findViewById(R.id.okButton);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int day = picker.getDay();
                        int month = picker.getMonth();
                        int year = picker.getYear();
                        int hour = timePicker.getHourOfDay();
                        int minutes = timePicker.getMinute();
                        Calendar c = Calendar.getInstance();
                        // Calendar months count from 0, so month - 1 maps a picker month of 3 to 2
                        // (March); seconds and milliseconds keep the values from
                        // Calendar.getInstance().
                        c.set(year, month - 1, day, hour, minutes);
                        selectedDate = c.getTime();
                        // The popup closes before the request, so the list changes behind it when
                        // the result arrives.
                        popup.dismiss();
                        networkManager.getPrograms(radioManager.getActualStation(), selectedDate, new Callback<List<RadioProgram>>() {
                            @Override
                            public void handle(final List<RadioProgram> result) {
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike loadMore, this replaces the dataset, so any days
                                        // appended earlier are dropped.
                                        mAdapter.setDataset(result);
                                        mAdapter.notifyDataSetChanged();
                                        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                        // The reversal works on a copy, so the adapter's list
                                        // keeps its order and indexOf can map back to it.
                                        List<RadioProgram> list = new ArrayList<RadioProgram>();
                                        list.addAll(result);
                                        Collections.reverse(list);
                                        int matchingProgram = -1;
                                        // walk the programs from the last one backwards, take the first one starting at or before the selected time
                                        for (RadioProgram radioProgram : list) {
                                            try {
                                                // Formatting and then re-parsing with HH:mm strips
                                                // the date, so only times of day are compared; a
                                                // pick of 14:30 on any day is matched against 14:30.
                                                String dateString = sdf.format(selectedDate);
                                                Date date = sdf.parse(radioProgram.getTime());
                                                // For example, with times 13:00, 15:00 and 16:00 and
                                                // a selection of 14:30, the reverse walk skips 16:00
                                                // and 15:00 and matchingProgram becomes 0. A time that
                                                // fails to parse is logged and skipped.
                                                if (!date.after(sdf.parse(dateString))) {
                                                    // indexOf returns the position in the original
                                                    // order, and the first such position if equal
                                                    // programs repeat.
                                                    matchingProgram = result.indexOf(radioProgram);
                                                    break;
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // No match and a match at index 0 both scroll to the top.
                                        // Otherwise the matched row is placed at the top,
                                        // so a match at 2 puts row 2 first.
                                        if (matchingProgram != -1 && matchingProgram > 0) {
                                            GridLayoutManager manager = (GridLayoutManager) binding.programListR.getLayoutManager();
                                            manager.scrollToPositionWithOffset(matchingProgram, 0);
                                        } else {
                                            binding.programListR.scrollToPosition(0);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                popup.setContentView(dateSelectorView);
                popup.setElevation(10);
                // The popup takes four fifths of the parent width and 1.3 times that as its
                // height, so a 1000 px parent gives 800 by 1040.
                int popupWidth = parentViewGroup.getWidth() - (parentViewGroup.getWidth() / 5);
                popup.setWidth(popupWidth);
                popup.setHeight((int) (popupWidth * 1.3));
                // Gravity.CENTER_HORIZONTAL with zero offsets centres the popup horizontally
                // against the parent.
                popup.showAtLocation(parentViewGroup, Gravity.CENTER_HORIZONTAL, 0, 0);
                popup.update();
            }
        });
    }

    /**
     * Runs once the view exists: it wires up the list and header, then starts the first load.
     */
    public void init() {
        initList();
        updateViews();
    }

    /**
     * Requires the host to be MainActivity, and registers the list with the sliding panel as its
     * scrollable view.
     */
    public void setScrollableList() {
        ((MainActivity) getActivity()).getSlidingUpPanelLayout().setScrollableView(binding.programListR);
    }

    public void hideDateTimePicker() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void updateViews() {
        // Without a station nothing is loaded and the list keeps its current rows.
        if (radioManager != null && radioManager.getActualStation() != null) {
            networkManager.getPrograms(radioManager.getActualStation(), Calendar.getInstance().getTime(), new Callback<List<RadioProgram>>() {
                @Override
                public void handle(final List<RadioProgram> result) {
                    // The list is filled only after the subscription cache for the station's
                    // locale reports back, so the rows bind after that cache is set.
                    eventSubscribeManager.setSubscribeCache(radioManager.getActualStation().getLocale(), new Callback<Boolean>() {
                        @Override
                        public void handle(final Boolean result2) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The station is set again in case it has changed since
                                        // initList.
                                        mAdapter.setRadioStation(radioManager.getActualStation());
                                        mAdapter.setDataset(result);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });

                }
            });
        }
    }

}
