/*
 * Image view that measures itself with one spec on both axes: the numerically smaller of the width
 * and height measure specs is passed to the parent class as both.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int min = Math.min(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(min, min);
	}


}
