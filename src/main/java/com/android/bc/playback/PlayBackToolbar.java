/*
 * Binds the playback toolbar's capture, play-control, record and sound buttons found in the
 * activity and forwards their clicks to a delegate. Three flags hold play, sound and recording
 * state. The setters only store these flags, and refreshPlayControlBar turns them into button
 * appearance. The activity's layout must already hold every looked-up id when the constructor
 * runs, because the listeners are attached right after lookup.
 */
package com.android.bc.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

public class PlayBackToolbar {
	private static String TAG = "PlayBackToolbar";

	private MainActivity mActivity;

	private RelativeLayout mPlaybackToolbarContainer;
	private LinearLayout mPlayerToolsLayout;
	private RelativeLayout mPlayCtrlLayout;
	private ImageView mPlayCtrlButton;
	private RelativeLayout mCaptureLayout;
	private ImageView mCaptureButton;
	private RelativeLayout mRecordLayout;
	private ImageView mRecordButton;
	private RelativeLayout mSoundLayout;
	private ImageView mSoundButton;

	/**
	 * Stays null until setPlaybackToolBarDelegate is called, and clicks before that are dropped.
	 */
	private IPlaybackToolBarDelegate mPlaybackToolBarDelegate;

	private boolean mIsPlaybackCanOpen;
	private boolean mIsSoundOpen;
	private boolean mIsRecording;

	public PlayBackToolbar(MainActivity activity) {
		mActivity = activity;
		findViews();
		setListener();
	}

	public static interface IPlaybackToolBarDelegate {
		void playbackToolCaptureClick(View view);

		void playbackToolRecordClick(View view);

		void playbackToolCtrlClick(View view);

		void playbackToolSoundClick(View view);
	}

	public void findViews() {
		mPlaybackToolbarContainer = (RelativeLayout) mActivity.findViewById(R.id.player_player_tool_container);

		mPlayerToolsLayout = (LinearLayout) mActivity.findViewById(R.id.playback_tools_layout);
		mCaptureLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_caperture_layout);
		mCaptureButton = (ImageView) mActivity.findViewById(R.id.playback_caperture_button);
		mPlayCtrlLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_play_ctrl_layout);
		mPlayCtrlButton = (ImageView) mActivity.findViewById(R.id.playback_paly_ctrl_button);
		mRecordLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_record_layout);
		mRecordButton = (ImageView) mActivity.findViewById(R.id.playback_record_button);
		mSoundLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_sound_layout);
		mSoundButton = (ImageView) mActivity.findViewById(R.id.playback_sound_button);

		// Initial state is playing allowed, not recording and sound off. The buttons show it on
		// the next refresh.
		mIsPlaybackCanOpen = true;
		mIsRecording = false;
		mIsSoundOpen = false;
	}

	public void initToolbarHeight() {
		int width = GlobalApplication.getInstance().getScreenWidth();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerToolsLayout.getLayoutParams();
		// The height is a quarter of the screen width, e.g. 1080 gives 270. The cast requires the
		// layout's parent to be a RelativeLayout.
		layoutParams.height = width / 4;
		mPlayerToolsLayout.setLayoutParams(layoutParams);
	}

	public void initPlaybackTool() {
		initToolbarHeight();
		refreshPlayControlBar();
	}

	/**
	 * Unlike initPlaybackTool, this leaves the height alone and redraws only the button states.
	 */
	public void refreshPlaybackTool() {
		refreshPlayControlBar();
	}

	public void refreshPlayControlBar() {
		if (mIsPlaybackCanOpen) {
			getPlayCtrlButton().setSelected(true);
		} else {
			getPlayCtrlButton().setSelected(false);
		}

		if (mIsSoundOpen) {
			// Sound is shown by swapping background drawables, while play and record use the
			// view's selected state.
			getSoundButton().setBackgroundResource(R.drawable.playback_sound_on_selector);
		} else {
			getSoundButton().setBackgroundResource(R.drawable.playback_sound_off_selector);
		}

		if (mIsRecording) {
			getRecordButton().setSelected(true);
		} else {
			getRecordButton().setSelected(false);
		}
	}

	public void setListener() {
		// One shared listener serves all four buttons and tells them apart by id. It is attached
		// to the surrounding layouts, so those layout ids are what the switch matches.
		PlaybackToolbarClickLis playbackToolbarClickLis = new PlaybackToolbarClickLis();
		mCaptureLayout.setOnClickListener(playbackToolbarClickLis);
		mPlayCtrlLayout.setOnClickListener(playbackToolbarClickLis);
		mRecordLayout.setOnClickListener(playbackToolbarClickLis);
		mSoundLayout.setOnClickListener(playbackToolbarClickLis);
	}

	public class PlaybackToolbarClickLis implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.playback_caperture_layout:
					if (mPlaybackToolBarDelegate != null) {
						mPlaybackToolBarDelegate.playbackToolCaptureClick(view);
					}
					break;
				case R.id.playback_record_layout:
					if (mPlaybackToolBarDelegate != null) {
						mPlaybackToolBarDelegate.playbackToolRecordClick(view);
					}
					break;
				case R.id.playback_play_ctrl_layout:
					if (mPlaybackToolBarDelegate != null) {
						mPlaybackToolBarDelegate.playbackToolCtrlClick(view);
					}
					break;
				case R.id.playback_sound_layout:
					if (mPlaybackToolBarDelegate != null) {
						mPlaybackToolBarDelegate.playbackToolSoundClick(view);
					}
					break;
				// Any other view id does nothing.
				default:
					break;
			}
		}
	}

	/**
	 * The argument is stored as the interface, so PlayerPlaybackFragment must implement
	 * IPlaybackToolBarDelegate for this to compile.
	 */
	public void setPlaybackToolBarDelegate(PlayerPlaybackFragment playbackRFSPlaybackFragment) {
		mPlaybackToolBarDelegate = playbackRFSPlaybackFragment;
	}

	/**
	 * Values other than VISIBLE, INVISIBLE and GONE are ignored and leave the visibility as it
	 * was.
	 */
	public void setToolBarVisible(int visible) {
		if (visible == View.VISIBLE) {
			mPlaybackToolbarContainer.setVisibility(View.VISIBLE);
		} else if (visible == View.INVISIBLE) {
			mPlaybackToolbarContainer.setVisibility(View.INVISIBLE);
		} else if (visible == View.GONE) {
			mPlaybackToolbarContainer.setVisibility(View.GONE);
		}
	}

	public ImageView getCapertureButton() {
		return mCaptureButton;
	}

	public ImageView getPlayCtrlButton() {
		return mPlayCtrlButton;
	}

	public RelativeLayout getRecordLayout() {
		return mRecordLayout;
	}

	public ImageView getRecordButton() {
		return mRecordButton;
	}

	public ImageView getSoundButton() {
		return mSoundButton;
	}

	public boolean isIsSoundOpen() {
		return mIsSoundOpen;
	}

	/**
	 * Like the other flag setters, this only stores the value, so call refreshPlaybackTool to
	 * update the button.
	 */
	public void setIsSoundOpen(boolean isSoundOpen) {
		this.mIsSoundOpen = isSoundOpen;
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	public void setIsRecording(boolean isRecording) {
		this.mIsRecording = isRecording;
	}

	public boolean isPlaybackCanOpen() {
		return mIsPlaybackCanOpen;
	}

	public void setIsPlaybackCanOpen(boolean isPlayCtrlOpen) {
		this.mIsPlaybackCanOpen = isPlayCtrlOpen;
	}
}
