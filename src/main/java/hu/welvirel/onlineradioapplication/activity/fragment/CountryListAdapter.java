/*
 * Runs a RecyclerView list of countries where at most one country is open: the open country is
 * moved to index 0 of mDataset and its radio stations sit right after it from index 1. Opening a
 * country asks ExpandableListInterface to load its stations asynchronously, and openLocale then
 * runs on the UI thread to close the old segment, swap the chosen country to the top and insert
 * the new rows. getItemCount, getItemViewType and onBindViewHolder all pick the backing list the
 * same way: childItems in search mode, else favItems in favourite mode, else mDataset.
 * initChildItems must run first, because until it sets initialized, header clicks, setChildItems
 * and setFavItems do nothing. In favourite mode, drag moves reorder favItems in place, and
 * getActualOrder returns that same list.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.CountryCellBinding;
import hu.welvirel.onlineradioapplication.databinding.RadiostationCellBinding;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.RadioListItemWrapper;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.Callback2;
import hu.welvirel.onlineradioapplication.util.ItemMoveCallback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.BaseExpandableHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {
    private Context context;
    /**
     * Country headers plus the open country's station rows; the code keeps the open header at
     * index 0 and its stations at 1..childItems.size().
     */
    private List<RadioListItemWrapper> mDataset = new ArrayList<>();
    /**
     * Stations of the open country; the same list is the whole adapter content in search mode.
     */
    List<RadioListItemWrapper> childItems = new ArrayList<>();
    List<RadioListItemWrapper> favItems = new ArrayList<>();
    /**
     * searchMode is checked before favMode, so search mode wins when both are set.
     */
    boolean favMode = false;
    boolean changeOrderEnabled = false;
    /**
     * Read by onViewAttachedToWindow; only setFavItems can turn it off, and setChildItems turns it
     * back on.
     */
    boolean favAnimationEnabled = true;
    boolean initialized = false;
    boolean searchMode = false;
    private RadioItemClickListener listener;
    ThemeManager themeManager;
    AppTheme appTheme;
    RadioListItemWrapper expandedItem;
    ExpandableListInterface expandableListInterface;


    /**
     * Wraps each country and marks the one whose locale matches countryCode as open. A null locale
     * throws here.
     */
    public CountryListAdapter(Context context, ThemeManager themeManager, List<Country> items,
                              String countryCode, ExpandableListInterface expandableListInterface) {
        this.themeManager = themeManager;
        this.appTheme = themeManager.getSelectedTheme();
        mDataset.clear();
        for (Country item : items) {
            RadioListItemWrapper wrapper = new RadioListItemWrapper(item);
            if (item.getLocale().equals(countryCode)) {
                wrapper.setExpanded(true);
                expandedItem = wrapper;
            }

            mDataset.add(wrapper);

            // The swap runs after every add, so the matched country lands at index 0 as soon as it
            // is added. For example, with A, B, C and B matching: after B the list is [A, B],
            // which becomes [B, A], and C is appended to give [B, A, C].
            int position = getExpandedItemPosition();
            if (position > -1) {
                Collections.swap(mDataset, 0, position);
            }
        }

        this.context = context;
        this.expandableListInterface = expandableListInterface;
    }

    /**
     * Rereads the selected theme and rebinds every row, because holders read appTheme colours only
     * while binding.
     */
    public void ThemeRefresh() {
        this.appTheme = themeManager.getSelectedTheme();
        notifyDataSetChanged();
    }

    /**
     * Relies on the open header being at index 0: it collapses that row and removes the child rows
     * from position 1. childItems is then given a new empty list rather than cleared, and a full
     * refresh is posted 250 ms later on the UI thread, which needs context to be a MainActivity.
     */
    private void closeCurrentSegment() {
        if (expandedItem != null) {
            mDataset.get(0).setExpanded(false);
            notifyItemChanged(0);
            mDataset.removeAll(childItems);
            notifyItemRangeRemoved(1, childItems.size());
            childItems = new ArrayList<>();
            expandedItem = null;
            new Handler().postDelayed(() -> ((MainActivity) context).runOnUiThread(()
                    -> CountryListAdapter.this.notifyDataSetChanged()), 250);
        }
    }

    /**
     * A position of -1 (no adapter position) and rows that hold no country are ignored. Expanding
     * is asynchronous: the loaded stations go to openLocale on the UI thread, with the position
     * captured at click time, and the notification list is ignored. Collapsing happens at once.
     */
    public void expandCountryItems(boolean expand, int position) {
        if (position == -1) {
            return;
        }
        if (mDataset.get(position).getCountry() == null) {
            return;
        }
        if (expand) {
            expandableListInterface.loadChildDataAsync(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(List<RadioStation> data, List<NotificationPopup> notification) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openLocale(position, data);
                        }
                    });
                }
            }, mDataset.get(position).getCountry());
        } else {
            closeCurrentSegment();
        }
    }

    /**
     * Returns the live favItems list itself, so it shows every reorder made by onRowMoved.
     */
    public List<RadioListItemWrapper> getActualOrder() {
        return favItems;
    }

    public Country getExpandedItem() {
        if (expandedItem == null || expandedItem.getCountry() == null) {
            return null;
        }
        return expandedItem.getCountry();
    }

    /**
     * View type 0 is a country header and anything else is a station row; this matches
     * getItemViewType.
     */
    @Override
    public BaseExpandableHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == 0) {
            CountryCellBinding countryCellBinding = CountryCellBinding.inflate(inflater);
            CountryViewHolder countryViewHolder = new CountryViewHolder(countryCellBinding);
            return countryViewHolder;
        } else {
            RadiostationCellBinding radiostationCellBinding = RadiostationCellBinding.inflate(inflater);
            RadioStationViewHolder radioViewHolder = new RadioStationViewHolder(radiostationCellBinding);
            return radioViewHolder;
        }
    }

    /**
     * Runs only for station rows with promo settings, and only while favAnimationEnabled is true.
     * The row shakes ±10 px horizontally, 50 ms per pass, reversing, with 5 repeats (6 passes, 300
     * ms). When the shake ends, the promoted icon spins one full turn over 500 ms.
     */
    @Override
    public void onViewAttachedToWindow(BaseExpandableHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof RadioStationViewHolder == false)
            return;

        if (favAnimationEnabled == false)
            return;

        RadioStationViewHolder stationVH = (RadioStationViewHolder) holder;
        if (stationVH.item.getRadioStation().getSettings() != null
                && stationVH.item.getRadioStation().getSettings().getPromo()) {
            View view = stationVH.binding.getRoot();

            Animation shakeAnimation = new TranslateAnimation(-10.0f, 10.0f, 0, 0);
            shakeAnimation.setDuration(50L);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
            shakeAnimation.setRepeatCount(5);
            view.startAnimation(shakeAnimation);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The pivot is the icon's horizontal centre and 54% of its height.
                    RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.54f);
                    rotate.setDuration(500L);
                    rotate.setInterpolator(new AccelerateDecelerateInterpolator());
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ((RadioStationViewHolder) holder).binding.promotedIcon.startAnimation(rotate);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Linear scan with equals; returns -1 when nothing is open or the open item is no longer in
     * mDataset.
     */
    private int getExpandedItemPosition() {
        if (expandedItem == null)
            return -1;
        int position = 0;
        for (RadioListItemWrapper wrapper : mDataset) {
            if (wrapper.equals(expandedItem)) {
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * Common type for both row kinds, so onBindViewHolder can bind any row without checking which
     * kind it is.
     */
    public abstract static class BaseExpandableHolder extends RecyclerView.ViewHolder {
        public BaseExpandableHolder(View v) {
            super(v);
        }

        public abstract void bind(RadioListItemWrapper item, boolean dragMode, RadioItemClickListener listener);
    }

    /**
     * The list may have changed since the click, so a position past the end is dropped.
     */
    private void openLocale(int position, List<RadioStation> data) {
        Log.d("OldPosition", "" + position);
        if (mDataset.size() <= position)
            return;
        RadioListItemWrapper newExpandedItem = mDataset.get(position);
        // Closing the old segment removes its station rows, which can shift the new country's
        // index. That is why position2 is recomputed instead of reusing position.
        if (expandedItem != null) {
            closeCurrentSegment();
        }
        expandedItem = newExpandedItem;
        expandedItem.setExpanded(true);

        int position2 = getExpandedItemPosition();
        if (position2 == -1) {
            if (expandedItem != null) {
                expandedItem.setExpanded(false);
                expandedItem = null;
            }
            return;
        }

        // Example: after the close, the new country is at 6 and the old one is at 0. The swap puts
        // them at 0 and 6. notifyItemMoved(6, 0) moves the new country up and shifts the old one
        // to 1, and notifyItemMoved(1, 6) puts it at 6, so the view matches the swap. At position2
        // == 1 a single move is enough.
        Collections.swap(mDataset, 0, position2);
        notifyItemMoved(position2, 0);
        if (position2 > 1) {
            notifyItemMoved(1, position2);
        }
        expandableListInterface.scrollToTop();

        // expandedItem was set just above, so this always runs and clears any rows childItems
        // still holds before the list is refilled.
        if (expandedItem != null) {
            mDataset.removeAll(childItems);
            notifyItemRangeRemoved(1, childItems.size());
        }
        loadChildItems(data);
        mDataset.addAll(1, childItems);
        notifyItemRangeInserted(1, childItems.size());
        // Points expandedItem at the row now at index 0, the country swapped up above.
        expandedItem = mDataset.get(0);
        expandableListInterface.expandedListItemLoaded(data);
    }

    @Override
    public void onBindViewHolder(BaseExpandableHolder baseExpandableHolder, int position) {
        // Must use the same list choice as getItemCount, or positions can go out of range.
        if (searchMode) {
            baseExpandableHolder.bind(childItems.get(position), changeOrderEnabled, listener);
        } else if (favMode) {
            baseExpandableHolder.bind(favItems.get(position), changeOrderEnabled, listener);
        } else {
            baseExpandableHolder.bind(mDataset.get(position), changeOrderEnabled, listener);
        }
    }

    @Override
    public int getItemCount() {
        if (searchMode) {
            return childItems.size();
        }
        if (favMode) {
            return favItems.size();
        }
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Favourite and search lists hold only stations, so every row uses the station layout.
        if (favMode || searchMode) {
            return 1;
        }
        if (mDataset.get(position).isHeader()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Initial fill. The rows are inserted 1500 ms later, and only when a country is expanded. That
     * insert, or this call when no country is expanded, is where initialized becomes true, which
     * gates clicks, setChildItems and setFavItems.
     */
    public void initChildItems(List<RadioStation> radiostation) {
        // Removes the previous station rows from mDataset before childItems is rebuilt.
        mDataset.removeAll(childItems);
        childItems.clear();

        for (RadioStation station : radiostation) {
            childItems.add(new RadioListItemWrapper(station));
        }
        int position = getExpandedItemPosition();
        // The insert goes at index 1, which relies on the constructor having moved the open
        // country to index 0. new Handler() takes the calling thread's looper, so this must be
        // called on a looper thread.
        if (position != -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDataset.addAll(1, childItems);
                            notifyItemRangeInserted(1, childItems.size());
                            initialized = true;
                        }
                    });
                }
            }, 1500);
        } else {
            initialized = true;
        }
    }

    /**
     * Replaces the contents of childItems without touching mDataset; openLocale inserts the rows
     * afterwards.
     */
    public void loadChildItems(List<RadioStation> radiostation) {
        childItems.clear();
        for (RadioStation station : radiostation) {
            childItems.add(new RadioListItemWrapper(station));
        }
    }

    /**
     * Moves the item by swapping neighbours one step at a time. For example, from 1 to 3 calls
     * swap(1, 2) and then swap(2, 3): the moved item ends at 3, and the old items 2 and 3 shift to
     * 1 and 2. Only favItems changes, so moves mean something only in favourite mode.
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(favItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(favItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Ignored while reordering or before initialization, so a refresh cannot disturb a drag in
     * progress. The rows are put back into mDataset only when a country is open; otherwise only
     * childItems (the search content) changes.
     */
    public void setChildItems(List<RadioStation> radiostation) {
        if (!changeOrderEnabled && initialized) {
            favAnimationEnabled = true;
            mDataset.removeAll(childItems);
            childItems.clear();

            for (RadioStation station : radiostation) {
                childItems.add(new RadioListItemWrapper(station));
            }
            if (expandedItem != null) {
                mDataset.addAll(1, childItems);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Swaps the list reference without notifying, and the open-header-at-0 layout is not checked.
     */
    public void setDataset(List<RadioListItemWrapper> mDataset) {
        this.mDataset = mDataset;
    }

    /**
     * Gated like setChildItems. animationEnabled decides whether promo rows animate when they
     * become attached.
     */
    public void setFavItems(List<RadioStation> radiostation, boolean animationEnabled) {
        Log.e("FAVITEMS", " ANIMATION ENABLED: " + animationEnabled);
        if (!changeOrderEnabled && initialized) {
            favAnimationEnabled = animationEnabled;
            favItems.clear();

            for (RadioStation station : radiostation) {
                favItems.add(new RadioListItemWrapper(station));
            }
            notifyDataSetChanged();
        }
    }

    public void setFavMode(boolean favMode) {
        this.favMode = favMode;

        notifyDataSetChanged();
    }

    /**
     * setOnItemClickListener and setListener set the same field, and rows read it only while
     * binding.
     */
    public void setOnItemClickListener(RadioItemClickListener listener) {
        this.listener = listener;
    }

    public void setListener(RadioItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row so station rows show or hide the drag icon and switch between alpha 0.5
     * and 1.
     */
    public void setOrderMode(boolean b) {
        this.changeOrderEnabled = b;
        notifyDataSetChanged();
    }

    public void setSearchMode(boolean setEnabled) {
        this.searchMode = setEnabled;
        notifyDataSetChanged();
    }


    /**
     * Callbacks the adapter uses while opening a country: fetch its stations, then report the
     * loaded list, and ask for a scroll to the top since the open country moves to index 0.
     */
    public interface ExpandableListInterface {
        void loadChildDataAsync(Callback2<List<RadioStation>, List<NotificationPopup>> onLoad, Country country);

        void expandedListItemLoaded(List<RadioStation> data);

        void scrollToTop();
    }

    public class CountryViewHolder extends BaseExpandableHolder {
        RadioListItemWrapper itemWrapper;
        CountryCellBinding countryCellBinding;

        public CountryViewHolder(CountryCellBinding cellBinding) {
            super(cellBinding.getRoot());
            this.countryCellBinding = cellBinding;
        }

        /**
         * The flag URL is built from the country URL plus the lowercased part after the first
         * underscore of the locale. For example, locale "hu_HU" ends in "hu.png". A locale with no
         * underscore throws. The Glide signature uses Util.getCacheTime, so cached flags are
         * reloaded when that value changes.
         */
        @Override
        public void bind(RadioListItemWrapper item, boolean dragMode, RadioItemClickListener listener) {
            itemWrapper = item;
            countryCellBinding.countryName.setText(itemWrapper.getCountry().getFlag_title());
            countryCellBinding.countryName.setTextColor(Color.parseColor(appTheme.getColor1()));
            // 0 degrees means open and -90 means closed; the click handler animates between the
            // same two angles.
            countryCellBinding.listStateIndicator.setRotation(itemWrapper.isExpanded() ? 0 : -90);
            String flagURL = itemWrapper.getCountry().getUrl() + "/public/flags/4x3/" + itemWrapper.getCountry().getLocale().split("_")[1].toLowerCase() + ".png";
            Glide.with(countryCellBinding.getRoot().getContext())
                    .load(flagURL)
                    .signature(new ObjectKey(Util.getCacheTime(countryCellBinding.getRoot().getContext())))
                    .into(countryCellBinding.flag);
            ThemeColoringHelper.tintImageView(countryCellBinding.listStateIndicator, appTheme);
            countryCellBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until initChildItems has finished its initial fill.
                    if (!initialized) {
                        return;
                    }

                    // The flag flips at once, before any stations arrive; openLocale sets it again
                    // after loading.
                    itemWrapper.setExpanded(!itemWrapper.isExpanded());

                    ImageView imageView = countryCellBinding.listStateIndicator;
                    if (itemWrapper.isExpanded()) {
                        ObjectAnimator.ofFloat(imageView, View.ROTATION, 0).setDuration(200).start();
                    } else {
                        ObjectAnimator.ofFloat(imageView, View.ROTATION, -90).setDuration(200).start();
                    }

                    // Uses the holder's current adapter position, since swaps and inserts may have
                    // moved this header since it was bound.
                    expandCountryItems(itemWrapper.isExpanded(), getAbsoluteAdapterPosition());
                }
            });
        }
    }

    /**
     * A row picked up for dragging goes to full opacity, and on release it goes back to the 0.5
     * used for drag-mode rows in bind.
     */
    @Override
    public void onRowSelected(RadioStationViewHolder countryViewHolder) {
        countryViewHolder.rowView.setAlpha(1.0f);
    }

    @Override
    public void onRowClear(RadioStationViewHolder countryViewHolder) {
        countryViewHolder.rowView.setAlpha(0.5f);
    }

    public class RadioStationViewHolder extends BaseExpandableHolder {
        View rowView;
        RadioListItemWrapper item;
        RadiostationCellBinding binding;
        boolean dragMode = false;
        boolean isAnimating = false;

        public RadioStationViewHolder(RadiostationCellBinding cellBinding) {
            super(cellBinding.getRoot());
            rowView = cellBinding.getRoot();
            this.binding = cellBinding;

        }

        @Override
        public void bind(RadioListItemWrapper item, boolean dragMode, RadioItemClickListener listener) {
            this.item = item;
            this.dragMode = dragMode;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(RadioStationViewHolder.this.item.getRadioStation());
                }
            });
            binding.radioStationSong.setVisibility(View.VISIBLE);
            binding.typeIndicator.setVisibility(View.VISIBLE);
            binding.radioStationTitle.setText(this.item.getRadioStation().getR_name());
            binding.radioStationSong.setText(this.item.getRadioStation().getActProgram() != null
                    ? this.item.getRadioStation().getActProgram().getTitle() : null);
            binding.radioStationTitle.setTextColor(Color.parseColor(appTheme.getColor1()));
            ThemeColoringHelper.changeTextViewColorsWithAlpha(binding.radioStationSong, appTheme, 80f);
            // Program type 1 shows the music icon; any other type, or no program, shows the sound
            // icon.
            if (this.item.getRadioStation().getActProgram() != null
                    && this.item.getRadioStation().getActProgram().getType().equals(1)) {
                binding.typeIndicator.setImageResource(R.drawable.music_icon);
            } else {
                binding.typeIndicator.setImageResource(R.drawable.sound_icon);
            }
            ThemeColoringHelper.tintImageViewColor2(binding.typeIndicator, appTheme);
            // A missing title, an empty one or the literal text "null" hides the song line and
            // type icon. INVISIBLE keeps their layout space.
            if (this.item.getRadioStation().getActProgram() == null
                    || this.item.getRadioStation().getActProgram().getTitle() == null
                    || this.item.getRadioStation().getActProgram().getTitle().equals("null")
                    || this.item.getRadioStation().getActProgram().getTitle().isEmpty()) {
                binding.radioStationSong.setVisibility(View.INVISIBLE);
                binding.typeIndicator.setVisibility(View.INVISIBLE);
            }
            // The station image is loaded only when settings are present, with the same cache-time
            // signature used for flags.
            if (this.item.getRadioStation().getSettings() != null) {
                Glide.with(binding.getRoot().getContext())
                        .load(this.item.getRadioStation().getSettings().getPlay_250_250())
                        .signature(new ObjectKey(Util.getCacheTime(binding.getRoot().getContext())))
                        .into(binding.radioImage);
            }
            binding.dragIcon.setVisibility(dragMode ? View.VISIBLE : View.GONE);
            // The promo icon's visibility uses the same promo test as onViewAttachedToWindow, so
            // it is shown exactly on the rows that animate.
            binding.promotedIcon.setVisibility(this.item.getRadioStation().getSettings() != null
                    && this.item.getRadioStation().getSettings().getPromo() ? View.VISIBLE : View.GONE);
            binding.promotedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPromoClicked(RadioStationViewHolder.this.item.getRadioStation());
                }
            });
            rowView.setAlpha(dragMode ? 0.5f : 1f);
        }
    }


}
