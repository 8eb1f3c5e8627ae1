/*
 * Shows a pager of recent songs as one album cover, with left and right arrows and up and down
 * vote buttons. Songs arrive through setSongList or addNewSong, and index 0 is the newest. Moving
 * to another entry loads that entry's cover through ImagePreloadHelper, then plays a two-stage
 * flip that swaps the drawable halfway through. Only when the flip ends are currentItem and the
 * vote panel updated. isFlipping drops further moves until then, and votes are kept locally in
 * songVotes and reported, with song changes, to the SongPagerListener.
 */
package hu.welvirel.onlineradioapplication.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.databinding.SongPagerViewLayoutBinding;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.SongVote;

import java.util.ArrayList;
import java.util.List;

public class SongPagerView extends LinearLayout {
	/**
	 * Newest song at index 0; addNewSong inserts there, and setSongList replaces this field with
	 * the caller's own list object.
	 */
	List<SongDetails> songList = new ArrayList<>();
	/**
	 * Votes cast in this view, keyed by rs_id or by the title without its time prefix; no entry is
	 * ever removed.
	 */
	List<SongVote> songVotes = new ArrayList<>();
	/**
	 * True from the start of a cover load until the second flip animator ends; while it is set,
	 * arrow taps and new flips are dropped.
	 */
	boolean isFlipping = false;
	/**
	 * Index of the shown song. It changes only when a flip ends or on the same-cover path, so
	 * during a flip it still names the previous song.
	 */
	int currentItem = 0;
	/**
	 * Set only by the first direct load in setSongList; once it is non-null, later lists flip to
	 * their newest song instead.
	 */
	SongDetails currentSong = null;
	SongPagerListener songPagerListener;
	SongSwipeListener swipeListener;
	SongPagerViewLayoutBinding binding;
	String stationUrl = "https://station.example";
	String stationLogoImage;
	/**
	 * URL of the last cover requested for a flip; moving to an entry with the same cover skips the
	 * animation.
	 */
	String lastLoadedImage = null;

	public SongPagerView(Context context) {
		super(context);
		initLayout();
	}

	public SongPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SongPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	public SongPagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initLayout();
	}

	/**
	 * Moves to position with a flip. The cover comes from that entry, or from the station logo
	 * when the list is empty, and with no logo nothing happens. songChanged fires when the image
	 * arrives, but currentItem and the vote panel change only after the last animator.
	 */
	private void doFlipAnimation(FlipDirection flipDirection, int position) {
		if (isFlipping) {
			return;
		}
		final String imageUrl;
		if (!songList.isEmpty()) {
			imageUrl = songList.get(position).getImageUrl(stationUrl);
		} else {
			if (!Util.NotNullOrEmpty(stationLogoImage)) {
				return;
			} else {
				imageUrl = stationLogoImage;
			}
		}
		// A cover equal to the last requested one skips only the flip: the item still moves.
		if (imageUrl.equals(lastLoadedImage)) {
			if (!songList.isEmpty()) {
				currentItem = position;
				setupSongVotePanel();
				if (songPagerListener != null) {
					songPagerListener.songChanged(getSongTitle(position));
				}
			}
			return;
		}
		lastLoadedImage = imageUrl;
		ImageView cover = binding.albumCoverList;
		// Set before the asynchronous load so arrow taps during it are ignored; only the second
		// animator's end callback clears it.
		isFlipping = true;


		ImagePreloadHelper.ResourceListener listener = resource -> {

			// Left and NewItem use the flip_out2/flip_in2 pair and Right uses flip_out/flip_in;
			// each pair plays its out animator, swaps the drawable when that ends, then plays its
			// in animator.
			if (flipDirection == FlipDirection.Left || flipDirection == FlipDirection.NewItem) {//reverse animation

				Animator flipRightIn = AnimatorInflater.loadAnimator(getContext(), R.animator.flip_out2);
				Animator flipLeftIn = AnimatorInflater.loadAnimator(getContext(), R.animator.flip_in2);
				flipRightIn.setTarget(cover);
				flipLeftIn.setTarget(cover);


				flipRightIn.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						binding.albumCoverList.setImageDrawable(resource);
						flipLeftIn.start();
					}

					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);

					}
				});

				flipLeftIn.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						isFlipping = false;

						// Committed only here, so getCurrentSong and votes keep pointing at the
						// old song until the flip is finished.
						currentItem = position;
						setupSongVotePanel();
					}

				});

				flipRightIn.start();
			} else {
				Animator flipRightIn = AnimatorInflater.loadAnimator(getContext(), R.animator.flip_out);
				Animator flipLeftIn = AnimatorInflater.loadAnimator(getContext(), R.animator.flip_in);
				flipRightIn.setTarget(cover);
				flipLeftIn.setTarget(cover);


				flipRightIn.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						binding.albumCoverList.setImageDrawable(resource);
						flipLeftIn.start();
					}

					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);

					}
				});

				flipLeftIn.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						isFlipping = false;

						currentItem = position;
						setupSongVotePanel();

					}

				});

				flipRightIn.start();
			}
			// Runs when the image arrives, before either animator ends, and passes the display
			// title, which has a time prefix for older entries.
			if (songPagerListener != null) {
				songPagerListener.songChanged(getSongTitle(position));
			}
		};
		ImagePreloadHelper.loadImage(listener, getContext(), imageUrl, stationLogoImage);
	}



	/**
	 * Inflates the layout into this view and wires the arrows, cover tap and vote buttons; every
	 * constructor calls it, so binding is set before any other method runs.
	 */
	private void initLayout() {
		binding = SongPagerViewLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);
		binding.pageLeftArrow.setOnClickListener(view -> swipe(FlipDirection.Left));
		binding.pageRightArrow.setOnClickListener(view -> swipe(FlipDirection.Right));
		binding.albumCoverList.setOnClickListener(view -> {
			// Cover taps reach onShowMoreClicked only when a listener is set and the device is not
			// a TV.
			if (songPagerListener != null && !DeviceProperties.isTv(getContext())) {
				songPagerListener.onShowMoreClicked();
			}
		});
		// Camera distance scales with density, e.g. 3000 × 2.0 = 6000, so any rotation the flip
		// animators apply keeps the same perspective on every screen.
		binding.albumCoverList.setCameraDistance(getContext().getResources().getDisplayMetrics().density * 3000);

		// Ignored if the current song already has a vote; otherwise the button pulses and the
		// upvote is recorded when the pulse ends.
		binding.voteUp.setOnClickListener(view -> {
			if (alreadyVoted()) {
				return;
			}
			final SongDetails votedSong = getCurrentSong();
			// Shrinks to 80% around the centre; 200 ms with 3 reverse repeats runs four legs,
			// about 800 ms, and ends at full size.
			ScaleAnimation anim = new ScaleAnimation(1f, .80f, 1f, .80f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			anim.setDuration(200);
			anim.setRepeatMode(ScaleAnimation.REVERSE);
			anim.setRepeatCount(3);
			anim.initialize(binding.voteUp.getWidth(), binding.voteUp.getHeight(),
					binding.voteUp.getWidth(), binding.voteUp.getHeight());
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Rechecked because a vote may have landed or the pager moved during the
					// pulse; the identity check drops the vote if the tapped song is no longer
					// current.
					if (!alreadyVoted() && getCurrentSong() == votedSong) {
						onVotePressed(true);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			binding.voteUp.startAnimation(anim);

		});
		// Same pulse-then-vote sequence as the upvote button, recording a downvote.
		binding.voteDown.setOnClickListener(view -> {
			if (alreadyVoted()) {
				return;
			}
			final SongDetails votedSong = getCurrentSong();
			ScaleAnimation anim = new ScaleAnimation(1f, .80f, 1f, .80f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			anim.setDuration(200);
			anim.setRepeatMode(ScaleAnimation.REVERSE);
			anim.setRepeatCount(3);
			anim.initialize(binding.voteDown.getWidth(), binding.voteDown.getHeight(),
					binding.voteDown.getWidth(), binding.voteDown.getHeight());
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!alreadyVoted() && getCurrentSong() == votedSong) {
						onVotePressed(false);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			binding.voteDown.startAnimation(anim);
		});
	}

	/**
	 * Maps an arrow tap to a target index with wrap-around, tells the swipe listener, then flips
	 * there. With 3 songs, Left from 0 gives 2 and Right from 2 gives 0.
	 */
	private void swipe(FlipDirection direction) {
		if (isFlipping) {
			return;
		}
		int position = 0;
		switch (direction) {
			case Left:
				int prev = currentItem;
				if (prev <= 0) {
					prev = songList.size();
				}
				position = prev - 1;
				break;
			case NewItem:
				position = 0;
				break;
			case Right:
				if (currentItem < (songList.size() - 1)) {
					position = currentItem + 1;
				} else {
					position = 0;
				}

				break;
		}

		if (swipeListener != null && (direction != FlipDirection.NewItem)) {
			swipeListener.onSwipeEvent(direction);
		}
		doFlipAnimation(direction, position);
	}

	private void swipeToNewItem() {
		doFlipAnimation(FlipDirection.NewItem, 0);
	}

	/**
	 * Stores the logo, drops the oldest entry and prepends the new song, so a non-empty list keeps
	 * its length and an empty one grows to one. It then flips to index 0 with the reversed
	 * animation.
	 */
	public void addNewSong(SongDetails songDetails, String image) {

		stationLogoImage = image;
		if (!songList.isEmpty()) {
			songList.remove(songList.size() - 1);
		}
		songList.add(0, songDetails);
		swipeToNewItem();
	}

	/**
	 * False when there is no current song; otherwise true if any stored vote carries this song's
	 * key.
	 */
	public boolean alreadyVoted() {
		SongDetails songDetails = getCurrentSong();
		if (songDetails == null) {
			return false;
		}
		for (SongVote vote : songVotes) {
			// Votes are keyed by rs_id, or by the title without its play-time prefix when rs_id is null.
			// onVotePressed and setupSongVotePanel build the same key.
			if (vote.getSongId().equals(songDetails.getRs_id() == null ? getVoteTitle(currentItem) : songDetails.getRs_id())) {
				return true;
			}
		}
		return false;
	}

	public SongPagerViewLayoutBinding getBinding() {
		return binding;
	}

	/**
	 * Null for an empty list; otherwise the entry at currentItem, which may still be the previous
	 * song during a flip.
	 */
	public SongDetails getCurrentSong() {
		if (!songList.isEmpty()) {
			return songList.get(currentItem);
		}
		return null;
	}

	/**
	 * Builds "artist - track" from the rs_ fields, or the artist alone when the track is empty,
	 * and falls back to the plain artist and track fields when Util.NotNullOrEmpty rejects that.
	 * Out-of-range positions give an empty string.
	 */
	public String getSongTitle(int position) {
		if (position >= 0 && position < songList.size()) {
			SongDetails songDetails = songList.get(position);
			String title = "";
			if (songDetails.getRs_track() != null && !songDetails.getRs_track().equals("")) {
				title = String.format("%s - %s", songDetails.getRs_artist(), songDetails.getRs_track());
			} else {
				title = songDetails.getRs_artist();
			}
			if (!Util.NotNullOrEmpty(title)) {
				if (songDetails.getTrack() != null && !songDetails.getTrack().equals("")) {
					title = String.format("%s - %s", songDetails.getArtist(), songDetails.getTrack());
				} else {
					title = songDetails.getArtist();
				}
			}
			// Older songs are prefixed with their play time
			if (position != 0 && songList.size() > 1) {
				String time = "";
				if (songDetails.getTime() != null) {
					time = String.format("%s", songDetails.getTime());
				}
				// E.g. time 12:30 at position 2 gives "12:30 - Artist - Track"; a null time leaves
				// " - Artist - Track".
				return time + " - " + title;
			}
			return title;

		} else {
			return "";
		}

	}

	/**
	 * Strips the prefix getSongTitle adds, under the same condition, so a song keeps one vote key
	 * at any position. With time 12:30 the first 8 characters, "12:30 - ", are cut.
	 */
	private String getVoteTitle(int position) {
		String title = getSongTitle(position);
		if (position > 0 && position < songList.size() && songList.size() > 1) {
			SongDetails songDetails = songList.get(position);
			String time = songDetails.getTime() != null ? String.format("%s", songDetails.getTime()) : "";
			title = title.substring((time + " - ").length());
		}
		return title;
	}

	/**
	 * Compares only the cover URLs of the newest entries, so two songs with the same cover count
	 * as the same.
	 */
	public boolean isTheSameLastSong(SongDetails songDetails) {
		if (songList.isEmpty()) {
			return false;
		} else {
			return songList.get(0).getImageUrl(stationUrl).equals(songDetails.getImageUrl(stationUrl));
		}
	}

	public boolean isTheSameStation(String setImage) {
		if (stationLogoImage == null) {
			return false;
		} else return stationLogoImage.equals(setImage);
	}

	/**
	 * Drops both listeners so callbacks after detach, such as a flip ending, reach nobody; they
	 * must be set again if the view is reattached.
	 */
	@Override
	protected void onDetachedFromWindow() {
		songPagerListener = null;
		swipeListener = null;
		super.onDetachedFromWindow();
	}

	/**
	 * Records and reports a vote only when a listener is set; with no listener the tap leaves no
	 * trace.
	 */
	public void onVotePressed(boolean isUpvote) {
		if (songPagerListener != null) {
			SongDetails songDetails = getCurrentSong();
			if (songDetails == null) {
				return;
			}
			// Built with the same key that alreadyVoted and setupSongVotePanel look up, so the
			// panel refresh below shows the vote at once.
			songVotes.add(new SongVote(isUpvote, songDetails.getRs_id() == null ? getVoteTitle(currentItem) : songDetails.getRs_id()));
			songPagerListener.voteSong(getSongTitle(currentItem), isUpvote);
			setupSongVotePanel();

		}
	}

	/**
	 * Replaces the song list unless it looks unchanged: same logo, same newest cover and same
	 * size. stationUrl and the logo are updated even then.
	 */
	public void setSongList(List<SongDetails> songList, String image, String stationUrl) {
		this.stationUrl = stationUrl;
		// Computed before the logo field is overwritten below; otherwise every call would look
		// like the same station.
		final boolean isSameStation = isTheSameStation(image);
		final boolean isSameLastSong = !songList.isEmpty() && isTheSameLastSong(songList.get(0));
		this.stationLogoImage = image;
		if (isSameStation && isSameLastSong && this.songList.size() == songList.size()) {
			return;
		}
		this.songList = songList;
		// Keeps currentItem inside the new list; e.g. index 4 with a 3-song list falls back to 0.
		if (currentItem >= songList.size()) {
			currentItem = 0;
		}
		if (!songList.isEmpty()) {
			// The first list of a new station shows its newest cover directly, without a flip;
			// after that, or for the same station, it flips to index 0.
			if (isSameStation || currentSong != null) {
				swipeToNewItem();
			} else {
				Glide.with(getContext()).load(songList.get(0).getImageUrl(stationUrl)).diskCacheStrategy(DiskCacheStrategy.NONE).into(binding.albumCoverList);
				currentSong = songList.get(0);
			}
		}

		// Arrows are hidden for a single song; an empty list still shows them.
		binding.pageRightArrow.setVisibility(songList.size() == 1 ? GONE : VISIBLE);
		binding.pageLeftArrow.setVisibility(songList.size() == 1 ? GONE : VISIBLE);
		if (songPagerListener != null) {
			// Reports the newest title at once, even while a flip is still loading its cover.
			songPagerListener.songChanged(getSongTitle(0));
		}

	}

	public void setSongPagerListener(SongPagerListener songPagerListener) {
		this.songPagerListener = songPagerListener;
	}

	/**
	 * Shows the image directly without updating stationLogoImage or lastLoadedImage, so later
	 * flips still compare against the old URL.
	 */
	public void setStationLogoImage(RadioStation logoImage) {
		Glide.with(getContext()).load(logoImage.getSettings().getPlay_250_250()).diskCacheStrategy(DiskCacheStrategy.NONE).into(binding.albumCoverList);
	}

	public void setSwipeListener(SongSwipeListener swipeListener) {
		this.swipeListener = swipeListener;
	}

	/**
	 * Resets both buttons to visible with blue and red tints first, so a previous song's state
	 * never carries over; a matching vote then hides the other button and tints the chosen one
	 * white.
	 */
	public void setupSongVotePanel() {
		SongDetails songDetails = getCurrentSong();
		binding.voteDown.setVisibility(VISIBLE);
		binding.voteUp.setVisibility(VISIBLE);
		binding.voteUp.setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.blue));
		binding.voteDown.setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.red));
		if (songDetails == null) {
			return;
		}
		for (SongVote vote : songVotes) {
			if (vote.getSongId().equals(songDetails.getRs_id() == null ? getVoteTitle(currentItem) : songDetails.getRs_id())) {
				if (vote.isLiked()) {
					binding.voteDown.setVisibility(GONE);
					binding.voteUp.setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.white));
				} else {
					binding.voteUp.setVisibility(GONE);
					binding.voteDown.setImageTintList(ContextCompat.getColorStateList(getContext(), R.color.white));
				}
			}
		}
	}


	/**
	 * Left and NewItem share the reversed animator pair.
	 */
	public enum FlipDirection {
		Left,
		Right,
		NewItem,
	}

	/**
	 * songChanged and voteSong receive display titles, with the time prefix for older entries;
	 * onShowMoreClicked comes from cover taps on non-TV devices.
	 */
	public interface SongPagerListener {
		public void onShowMoreClicked();

		public void songChanged(String songTitle);

		void voteSong(String songTitle, boolean isUpVote);
	}

	/**
	 * Hears only arrow-driven moves, before the flip starts.
	 */
	public interface SongSwipeListener {
		void onSwipeEvent(FlipDirection direction);
	}


}
