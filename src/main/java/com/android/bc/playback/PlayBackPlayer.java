/*
 * Inflates one playback frame view and places it, sized for portrait or landscape, into the
 * activity's playback container. The constructor only looks up the container and inflates the
 * frame. initPlaybackPlayer attaches the frame and refreshPlaybackPlayer resizes it, both reading
 * the landscape flag at call time.
 */
package com.android.bc.playback;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.PlaybackFrameLayout;
import com.android.bc.global.GlobalApplication;

public class PlayBackPlayer {
	private static final String TAG = "PlaybackPlayer";

	private MainActivity mActivity;

	private RelativeLayout mPlaybackContainer;  //playbackPlayer container
	private PlaybackFrameLayout mPlaybackFrameLayout;  //layout per player
	private LayoutInflater mLayoutInflater;
	private boolean mIsLandScape;

	public PlayBackPlayer(MainActivity activity) {
		mActivity = activity;
		findViews();
	}

	public void findViews() {
		// Starts in portrait. setIsLandScape changes only this flag, so refreshPlaybackPlayer must
		// follow for the new size to apply.
		mIsLandScape = false;

		mPlaybackContainer = (RelativeLayout) mActivity.findViewById(R.id.player_playback_container);

		/* Create a view of the player node of the layout */
		mLayoutInflater = LayoutInflater.from(mActivity);

		// Inflated with no parent so that initPlaybackPlayer can add it to the container later.
		mPlaybackFrameLayout = (PlaybackFrameLayout) mLayoutInflater.inflate(R.layout.playback_player_view_item, null);
		mPlaybackFrameLayout.initViews();
	}

	public void initPlaybackPlayer() {
		// Detaches the frame from any earlier call, since addView rejects a view that already has
		// a parent.
		mPlaybackContainer.removeAllViews();

		/* Add the player view to the container */
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getViewWidthByLandscape(mIsLandScape), getViewHeightByLandscape(mIsLandScape));
		mPlaybackContainer.setGravity(Gravity.CENTER);
		mPlaybackContainer.addView(mPlaybackFrameLayout, layoutParams);
	}

	public void refreshPlaybackPlayer() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getViewWidthByLandscape(mIsLandScape), getViewHeightByLandscape(mIsLandScape));
		mPlaybackFrameLayout.setLayoutParams(layoutParams);
	}


	public RelativeLayout getPlaybackContainer() {
		return mPlaybackContainer;
	}

	public PlaybackFrameLayout getPlaybackFrameLayout() {
		return mPlaybackFrameLayout;
	}

	public boolean isLandScape() {
		return mIsLandScape;
	}

	public void setIsLandScape(boolean isLandScape) {
		this.mIsLandScape = isLandScape;
	}

	/**
	 * Size of the play window, different for landscape and portrait
	 */
	private int getViewWidthByLandscape(Boolean isLandScape) {
		int mWidth = GlobalApplication.getInstance().getScreenWidth() / 1;

		// Landscape fills the screen. Portrait uses the screen width less 5 (e.g. 1080 becomes
		// 1075) and the global player height less 5.
		return isLandScape ? mWidth : mWidth - 5;
	}

	private int getViewHeightByLandscape(Boolean isLandScape) {
		int mHeight = GlobalApplication.getInstance().getScreenHeight() / 1;

		return isLandScape ? mHeight : GlobalApplication.getInstance().getPlayerHeight() / 1 - 5;
	}
}
