/*
 * Lists podcast episodes below one header row. Each row is a wrapper item carrying a header flag,
 * a playing flag and the episode details. setDataset replaces the rows and appendToDataset adds a
 * page. Binding the second-to-last row asks the listener to load more, so scrolling drives paging.
 * playPauseItem and stop keep one playing row in actualItem and redraw only the rows whose flag
 * changes. Taps on the header, play button, duration and bell go to the PodcastEventListener, and
 * rows are tinted with the theme's first colour, which applyTheme reloads.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.HeaderCellBinding;
import hu.welvirel.onlineradioapplication.databinding.PodcastCellBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.PodcastListItem;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PodListAdapter extends RecyclerView.Adapter<PodListAdapter.BindableHolder> {

    /**
     * View types returned by getItemViewType and used to pick a holder in onCreateViewHolder.
     */
    private static final int HEADER_VIEW = 0;
    private static final int PODCAST_VIEW = 1;

    List<PodcastListItem> podcastListItems = new ArrayList<>();
    Context context;
    String headerText;
    String locale = "ro_RO";

    /**
     * Used without null checks during binding and clicks, so it must be set before the list is
     * bound.
     */
    public PodcastEventListener listener;
    EventSubscribeManager eventSubscribeManager;

    /**
     * The row currently marked as playing, or null when none is.
     */
    PodcastListItem actualItem;
    ThemeManager themeManager;
    AppTheme appTheme;

    public PodListAdapter(Context context, String templateHeader, EventSubscribeManager eventSubscribeManager, ThemeManager themeManager) {
        this.context = context;
        this.eventSubscribeManager = eventSubscribeManager;
        this.headerText = templateHeader;
        this.themeManager = themeManager;
        this.appTheme = themeManager.getSelectedTheme();
    }

    /**
     * Wraps each episode as a non-header row in the same order; an empty input gives an empty
     * list.
     */
    private List<PodcastListItem> WrapDataset(List<PodcastDetails> podcastDetails) {
        List<PodcastListItem> wrappedItems = new ArrayList<>();
        for (PodcastDetails item : podcastDetails) {
            wrappedItems.add(new PodcastListItem(false, item));
        }
        return wrappedItems;
    }

    /**
     * The header row is added only when the list is empty, so it stays at position 0. sp is the
     * index of the first inserted row, the header's when it is added.
     */
    void appendToDataset(List<PodcastDetails> detailsList) {
        int sp = podcastListItems.size();
        if (podcastListItems.isEmpty()) {
            podcastListItems.add(new PodcastListItem(true, null));
        }
        podcastListItems.addAll(WrapDataset(detailsList));
        // Example: an empty list given 10 episodes gets sp 0 and 11 rows (header plus 10), so 11
        // rows are reported from 0. Five more episodes then give sp 11 and a range of 5.
        notifyItemRangeInserted(sp, podcastListItems.size() - sp);
    }

    /**
     * Reloads the theme and redraws every row, so tintComponents applies the new colour.
     */
    public void applyTheme() {
        appTheme = themeManager.getSelectedTheme();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return podcastListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return podcastListItems.get(position).isHeader() ? HEADER_VIEW : PODCAST_VIEW;
    }

    /**
     * Returns "" when empty or when only the header row is there, since the header row has no
     * details.
     */
    public String getLastItemId() {
        if (podcastListItems.isEmpty() || podcastListItems.get(podcastListItems.size() - 1).isHeader()) {
            return "";
        }
        return podcastListItems.get(podcastListItems.size() - 1).getPodcastDetails().getA_id();
    }

    @Override
    public void onBindViewHolder(@NonNull PodListAdapter.BindableHolder holder, int position) {
        holder.onBind(podcastListItems.get(position), position);
    }

    @NonNull
    @Override
    public PodListAdapter.BindableHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        if (viewType == HEADER_VIEW) {
            // Both bindings are inflated from the adapter's context without a parent view.
            HeaderCellBinding view = HeaderCellBinding.inflate(LayoutInflater.from(context));
            return new HeaderViewHolder(view);
        }
        PodcastCellBinding view = PodcastCellBinding.inflate(LayoutInflater.from(context));
        return new PodcastViewHolder(view);

    }


    /**
     * If the id already belongs to actualItem, nothing changes. Otherwise the previous row is
     * unmarked and redrawn, then every non-header row with that id is marked and redrawn. If
     * several rows match, actualItem ends on the last one. An id with no matching row only unmarks
     * the previous row.
     */
    public void playPauseItem(String id) {
        if (podcastListItems.isEmpty()) {
            return;
        }
        if (actualItem != null) {
            if (actualItem.getPodcastDetails().getA_id().equals(id)) {
                return;
            }
            actualItem.setPlaying(false);
            notifyItemChanged(podcastListItems.indexOf(actualItem));
        }
        for (PodcastListItem item : podcastListItems) {
            if (item.isHeader()) {
                continue;
            }
            if (item.getPodcastDetails().getA_id().equals(id)) {
                item.setPlaying(true);
                actualItem = item;
                notifyItemChanged(podcastListItems.indexOf(item));
            }
        }
    }

    /**
     * The new rows replace the old ones, so the playing row is forgotten and the next
     * playPauseItem marks its new row.
     */
    void setDataset(List<PodcastDetails> podcastDetails) {
        actualItem = null;
        this.podcastListItems = WrapDataset(podcastDetails);
        podcastListItems.add(0, new PodcastListItem(true, null));
        notifyDataSetChanged();
    }

    public void setListener(PodcastEventListener listener) {
        this.listener = listener;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Forgetting the row lets a later playPauseItem with the same id mark it again instead of
     * returning early.
     */
    public void stop() {
        if (actualItem != null) {
            actualItem.setPlaying(false);
            notifyItemChanged(podcastListItems.indexOf(actualItem));
            actualItem = null;
        }
    }

    /**
     * Text and icons both take color1, parsed by Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    public void tintComponents(PodcastCellBinding viewBinding) {
        ThemeColoringHelper.changeAllTextViewColors(viewBinding.getRoot(), Color.parseColor(appTheme.getColor1()));
        ThemeColoringHelper.changeAllIconTintColors(viewBinding.getRoot(), Color.parseColor(appTheme.getColor1()));
    }

    public interface PodcastEventListener {
        void onItemClick(PodcastDetails podcastDetails, Boolean isPlaying, int position);

        void onLoad();

        void onLoading(boolean status);

        void onHeaderClick();

        void onSeekClick();
    }

    private class HeaderViewHolder extends BindableHolder {

        HeaderCellBinding headerCellBinding;

        public HeaderViewHolder(HeaderCellBinding headerCellBinding) {
            super(headerCellBinding.getRoot());
            this.headerCellBinding = headerCellBinding;
        }

        @Override
        void onBind(PodcastListItem item, int position) {
            // The base call runs the load-more check, so header rows can trigger it too.
            super.onBind(item, position);
            headerCellBinding.headerTitle.setText(headerText);
            headerCellBinding.getRoot().setOnClickListener(v -> {
                listener.onHeaderClick();

            });
        }
    }

    public class PodcastViewHolder extends BindableHolder {

        PodcastCellBinding binding;

        PodcastListItem mItem;

        public PodcastViewHolder(PodcastCellBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
        }

        @Override
        void onBind(PodcastListItem item, int position) {
            super.onBind(item, position);
            mItem = item;
            // The icon and its tag both follow the playing flag: pause while playing, play
            // otherwise.
            binding.podcastListControll.setImageResource(mItem.isPlaying() ? R.drawable.pause : R.drawable.play);
            binding.podcastListControll.setTag(!mItem.isPlaying() ? R.drawable.play : R.drawable.pause);
            // mItem is read when the click happens, so a recycled holder reports the item it last
            // bound. The position is the one captured at this bind.
            binding.podcastListControll.setOnClickListener(v -> listener.onItemClick(mItem.getPodcastDetails(), mItem.isPlaying(), position));
            // Only the playing row gets the tinted background; the rest are transparent.
            binding.getRoot().setBackgroundColor(ContextCompat.getColor(binding.getRoot().getContext(), item.isPlaying() ? R.color.p22OpacityColor : android.R.color.transparent));
            binding.podcastTitle.setText(item.getPodcastDetails().getA_title());
            binding.podcastTitle.setTag(item.getPodcastDetails().getA_id());
            // The elapsed part is always written as 00:00 here; only the total duration comes from
            // the episode.
            binding.podcastDuration.setText("00:00/" + Util.getAudioTime(item.getPodcastDetails().getAudioDuration()));
            binding.podcastDurationCont.setOnClickListener(v -> listener.onSeekClick());
            binding.podcastFileSize.setText(Util.humanReadableByteCountSI(item.getPodcastDetails().getFileSize()));
            binding.podcastDate.setText(item.getPodcastDetails().getA_create_date());
            // On TV devices the bell is hidden. Elsewhere it shows whether the episode's podcast
            // (apr_id) is subscribed.
            if (!DeviceProperties.isTv(context)) {
                boolean isSubScribed = eventSubscribeManager.isSubScribedToPodcast(item.getPodcastDetails().getApr_id());
                binding.podcastNotificationButton.setImageResource(isSubScribed ? R.drawable.bell_solid : R.drawable.bell_inactive);
                binding.podcastNotificationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLoading(true);
                        // The state is read again at click time and the request asks for its
                        // opposite. The result is posted to the UI thread, where loading always
                        // ends. The list is redrawn only on success, so every row of that podcast
                        // updates its bell. The context must be an Activity for these casts.
                        boolean isSubScribed = eventSubscribeManager.isSubScribedToPodcast(item.getPodcastDetails().getApr_id());
                        eventSubscribeManager.manageSubscribePodcast((Activity) context, item.getPodcastDetails().getApr_id(), !isSubScribed, new Callback<Boolean>() {
                            @Override
                            public void handle(Boolean result) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLoading(false);
                                        if (result) {
                                            notifyDataSetChanged();
                                        }
                                    }
                                });

                            }
                        });


                    }
                });
            } else {
                binding.podcastNotificationButton.setVisibility(View.GONE);
            }
            tintComponents(binding);


        }
    }

    protected abstract class BindableHolder extends RecyclerView.ViewHolder {

        public BindableHolder(@NonNull View itemView) {
            super(itemView);
        }

        void onBind(PodcastListItem item, int position) {
            // Fires on the row just before the last. For example, with 11 rows it fires at
            // position 9. With only the header and one episode, binding the header at position 0
            // fires it.
            if (position == podcastListItems.size() - 2) {
                listener.onLoad();
            }

        }

    }
}
