/*
 * Adapts parallel arrays of titles and drawable resource ids to rows of the custom_spinner_row
 * layout, with an optional icon tint. getView fills a row's icon and name and reuses recycled rows
 * through a ViewHolder kept in their tag. getDropDownView builds on getView and only adjusts the
 * padding of the name.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import hu.welvirel.onlineradioapplication.R;

public class SpinnerAdapter extends ArrayAdapter<String> {


	String[] spinnerTitles;
	int[] spinnerImages;
	Context mContext;
	/**
	 * Color resource applied to icons when positive; it stays 0 with the three-argument
	 * constructor, which means no tint.
	 */
	int iconTint;


	public SpinnerAdapter(Context context, String[] objects, int[] imageURLs) {
		super(context, R.layout.custom_spinner_row);
		spinnerTitles = objects;
		spinnerImages = imageURLs;
		mContext = context;
	}


		public SpinnerAdapter(Context context, String[] titles, int[] images, int iconTintList) {
			super(context, R.layout.custom_spinner_row);
			spinnerTitles = titles;
			spinnerImages = images;
			mContext = context;
			iconTint = iconTintList;
		}

	@Override
	public int getCount() {
		// One fewer than the titles array, so the last title and image never become rows; e.g. 6
		// titles give 5 rows.
		return spinnerTitles.length - 1;
	}

	@NonNull
	@Override
	public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		View v = getView(position, convertView, parent);
		View name = v.findViewById(R.id.settings_name);
		// Remember the row's own padding so a recycled row can be put back to it
		if (name.getTag() == null) {
			name.setTag(new int[]{name.getPaddingLeft(), name.getPaddingTop(), name.getPaddingRight(), name.getPaddingBottom()});
		}

		if (position == 4) {
			// Extra 10dp padding around the fifth row's name
			int i_10dp = (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5f);
			// At density 2.0 this is 20.5 truncated to 20 px on every side.
			name.setPadding(i_10dp,i_10dp,i_10dp,i_10dp);
		} else {
			// Other rows get back the padding saved when the name view was first seen, undoing the
			// fifth row's padding on recycled views.
			int[] p = (int[]) name.getTag();
			name.setPadding(p[0], p[1], p[2], p[3]);
		}

		return v;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();


		if (convertView == null) {

			// This a new view we inflate the new layout
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_spinner_row, parent, false);
			// Now we can fill the layout with the right values
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.settings_icon);
			// Tint is set only when a row is inflated; recycled rows keep the tint from their
			// inflation.
			if (iconTint > 0) {
				viewHolder.icon.setImageTintList(ContextCompat.getColorStateList(mContext, iconTint));
			}
			viewHolder.name = (TextView) convertView.findViewById(R.id.settings_name);
			convertView.setTag(viewHolder);
		} else viewHolder = (ViewHolder) convertView.getTag();

		// Title and image come from the same index, so both arrays must be parallel and at least
		// getCount() long.
		viewHolder.icon.setImageResource(spinnerImages[position]);
		viewHolder.name.setText(spinnerTitles[position]);

		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;

	}
}
