/*
 * Sets up RecyclerView drag-and-drop for a list. Rows are dragged vertically after a long press,
 * swiping is off, and each step of a drag is reported to an ItemTouchHelperContract as a pair of
 * from/to positions. When a drag starts on a CountryListAdapter.RadioStationViewHolder, the
 * contract is told the row was selected and the device vibrates for 200 ms. When that row is
 * released, the contract is told to clear it.
 */
package hu.welvirel.onlineradioapplication.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.activity.fragment.CountryListAdapter;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;
    private Activity activity;

    public ItemMoveCallback(ItemTouchHelperContract adapter, Activity activity)
    {
        mAdapter = adapter;
        this.activity = activity;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Only up and down are allowed, so a row cannot be dragged sideways. The swipe flags are
        // zero, matching isItemViewSwipeEnabled.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target)
    {
        // Called for each row the dragged item passes. Returning true tells ItemTouchHelper the
        // move happened, so the contract has to move the item in its data and adapter.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);

        // Other holder types are released without a call to the contract.
        if (viewHolder instanceof CountryListAdapter.RadioStationViewHolder) {
            CountryListAdapter.RadioStationViewHolder myViewHolder = (CountryListAdapter.RadioStationViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {

        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
        {
            if (viewHolder instanceof CountryListAdapter.RadioStationViewHolder)
            {
                CountryListAdapter.RadioStationViewHolder myViewHolder = (CountryListAdapter.RadioStationViewHolder) viewHolder;
                mAdapter.onRowSelected(myViewHolder);
                // The activity supplies the vibrator service. vibrate(200) gives the 200 ms pulse
                // and needs the VIBRATE permission.
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

                v.vibrate(200);
            }

        }

        // The superclass call comes last, after the contract has seen the selection.
        super.onSelectedChanged(viewHolder, actionState);
    }

    public interface ItemTouchHelperContract
    {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(CountryListAdapter.RadioStationViewHolder r);

        void onRowClear(CountryListAdapter.RadioStationViewHolder r);

    }
}
