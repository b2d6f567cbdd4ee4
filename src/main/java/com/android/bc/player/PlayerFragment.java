/*
 * Hosts the player screen: it inflates its layout, looks up its views through the owning activity,
 * and stacks a live-preview child and a playback child in the same display container, showing one
 * and hiding the other. An integer mode field records which child is active, or whether a
 * channel-selection screen for either one has been opened. setModeSel keeps that field and the
 * highlight of the mode tabs in step. Tab clicks swap the children, pausing the outgoing one and
 * resuming the incoming one by direct calls, while the channel button hides this whole fragment
 * behind a selection fragment found by tag.
 */
package com.android.bc.player;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.global.GlobalApplication;
import com.android.bc.playback.PlaybackSelFragment;
import com.android.bc.playback.PlayerPlaybackFragment;
import com.android.bc.realplay.ChannelSelFragment;
import com.android.bc.realplay.PlayerPreviewFragment;

public class PlayerFragment extends BaseControlFragment {
    /**
     * Doubles as the fragment tag returned by getClassName.
     */
    private static String TAG = "PlayerFragment";

    private LinearLayout mPlayerContainerLayout;
    private RelativeLayout mDisplayContainer;
    private RelativeLayout mNavigationBar;

    private LinearLayout mPlayerModeContainer;
    private Button mFoldButton;
    private Button mChannelSelButton;
    private RelativeLayout mPreviewLayout;
    private TextView mPreviewText;
    private RelativeLayout mPlayerLayout;
    private TextView mPlayerText;
    private PlayerPreviewFragment mPreviewFragment;
    private PlayerPlaybackFragment mPlaybackFragment;

    private IFoldClickDelegate mFoldClickDelegate;

    public static final int PLAYER_MODE_PREVIEW = 0;
    public static final int PLAYER_MODE_PLAYBACK = 1;
    public static final int PLAYER_MODE_PREVIEW_CHANNEL = 2;
    public static final int PLAYER_MODE_PLAYBACK_CHANNEL = 3;
    /**
     * Stays -1 until initFragments selects preview; afterwards it holds one of the four
     * PLAYER_MODE values.
     */
    private int mPlayerMode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        return inflater.inflate(R.layout.player_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through mActivity, not the inflated root, so they must already be in
        // the activity's hierarchy; findViews must precede initFragments because setModeSel
        // dereferences the tab views.
        findViews();
        initFragments();

        // Listeners are set last, after both child fragments exist, because the click handlers
        // call into them.
        setListener();
    }

    @Override
    public void onResume() {
        Log.e(TAG, "mDisplayContainer height " + mDisplayContainer.getHeight());

        super.onResume();
    }

    private void findViews() {
        mPlayerContainerLayout = (LinearLayout) mActivity.findViewById(R.id.player_fagment_container);
        mDisplayContainer = (RelativeLayout) mActivity.findViewById(R.id.player_display_container);
        mNavigationBar = (RelativeLayout) mActivity.findViewById(R.id.player_navigationbar);

        mPlayerModeContainer = (LinearLayout) mActivity.findViewById(R.id.player_mode_container);
        mPreviewLayout = (RelativeLayout) mActivity.findViewById(R.id.preview_mode_preview_layout);
        mPreviewText = (TextView) mActivity.findViewById(R.id.player_mode_preview);
        mPlayerLayout = (RelativeLayout) mActivity.findViewById(R.id.preview_mode_player_layout);
        mPlayerText = (TextView) mActivity.findViewById(R.id.player_mode_playback);

        mFoldButton = (Button) mActivity.findViewById(R.id.player_fold_button);
        mChannelSelButton = (Button) mActivity.findViewById(R.id.player_channel_sel_button);

        // When the application-wide flag asks to go straight to the player, the activity switches
        // to it without animation; otherwise the screen is held in sensor-driven portrait.
        if (GlobalApplication.getInstance().getIsGotoPlayer()) {
            mActivity.gotoPlayerFragmentWithoutAnimation();
        }
        else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }

    private void initFragments() {

        // set PlayerFragment first show preview mode
        setModeSel(PLAYER_MODE_PREVIEW);

        // Both children go into the same container in one transaction with playback hidden, so the
        // first commit shows only preview, matching the mode set just above.
        mPreviewFragment = new PlayerPreviewFragment();
        FragmentManager deviceFragmentManager = getFragmentManager();
        FragmentTransaction deviceFragmentTransaction = deviceFragmentManager.beginTransaction();
        deviceFragmentTransaction.add(R.id.player_display_container, mPreviewFragment, PlayerPreviewFragment.getClassName());

        mPlaybackFragment = new PlayerPlaybackFragment();
        deviceFragmentTransaction.add(R.id.player_display_container, mPlaybackFragment, PlayerPlaybackFragment.getClassName());
        deviceFragmentTransaction.hide(mPlaybackFragment);
        deviceFragmentTransaction.commit();
    }

    private void setListener() {
        mFoldButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delegate is assigned to the activity by setListener right after this
                // listener is registered, before any click can be delivered.
                mFoldClickDelegate.foldClickDelegate(mFoldButton);
            }
        });

        setFoldClickDelegate(mActivity);

        mChannelSelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode is read back through the activity's player fragment and show mode is
                // compared against the raw value 1. Preview opens the channel picker and playback
                // opens the playback picker; in either channel mode the click does nothing.
                if (mActivity.getShowMode() == 1
                        && mActivity.getPlayerFragment().getPlayerMode() == PLAYER_MODE_PREVIEW) {
                    gotoChannelSelFragment();
                }
                else if (mActivity.getShowMode() == 1
                        && mActivity.getPlayerFragment().getPlayerMode() == PLAYER_MODE_PLAYBACK) {
                    gotoPlaybackSelFragment();
                }
            }
        });

        mPreviewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clicking the tab that is already active is ignored, so the shown child is not
                // paused and resumed again.
                if (mPlayerMode != PLAYER_MODE_PREVIEW) {
                    gotoPreviewFragment();
                }
            }
        });

        mPlayerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mPlayerMode != PLAYER_MODE_PLAYBACK) {
                    gotoPlayerBackFragment();
                }
            }
        });
    }

    /**
     * Only preview and playback touch the tab views: preview selects the container and the preview
     * text, playback deselects the container and selects the playback text. The two channel modes
     * change only mPlayerMode and leave the highlight as it was; any other value changes nothing.
     */
    public void setModeSel(int mode) {
        if (mode == PLAYER_MODE_PREVIEW) {
            mPlayerMode = PLAYER_MODE_PREVIEW;
            mPlayerModeContainer.setSelected(true);
            mPreviewText.setSelected(true);
            mPlayerText.setSelected(false);
        }
        else if (mode == PLAYER_MODE_PLAYBACK) {
            mPlayerMode = PLAYER_MODE_PLAYBACK;
            mPlayerModeContainer.setSelected(false);
            mPreviewText.setSelected(false);
            mPlayerText.setSelected(true);
        }
        else if (mode == PLAYER_MODE_PREVIEW_CHANNEL) {
            mPlayerMode = PLAYER_MODE_PREVIEW_CHANNEL;
        }
        else if (mode == PLAYER_MODE_PLAYBACK_CHANNEL) {
            mPlayerMode = PLAYER_MODE_PLAYBACK_CHANNEL;
        }
    }

    /**
     * Expects the playback selection fragment to be registered already under its class-name tag.
     * It refreshes that fragment, pauses playback, records the channel mode, then in one
     * transaction shows the selector and hides this fragment, and finally requests sensor
     * portrait.
     */
    public void gotoPlaybackSelFragment() {
        FragmentManager deviceFragmentManager = getFragmentManager();
        FragmentTransaction deviceFragmentTransaction = deviceFragmentManager.beginTransaction();

        PlaybackSelFragment playbackSelFragment = (PlaybackSelFragment) deviceFragmentManager.findFragmentByTag(PlaybackSelFragment.getClassName());
        if (playbackSelFragment == null) {
            Log.e(TAG, "PlaybackSelFragment is null");
        }
        playbackSelFragment.refreshViews();

        // onPause and onResume are invoked here as ordinary method calls; hiding a fragment in a
        // transaction does not run these lifecycle callbacks by itself.
        mPlaybackFragment.onPause();
        // With a channel mode recorded, the channel button and setPlayerFragmentVisible treat
        // neither child as active while the selector is shown.
        setModeSel(PLAYER_MODE_PLAYBACK_CHANNEL);

        deviceFragmentTransaction.show(playbackSelFragment);
        deviceFragmentTransaction.hide(PlayerFragment.this);
        deviceFragmentTransaction.commit();

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Same sequence as gotoPlaybackSelFragment for the preview side, except the channel selector
     * is woken with a direct onResume call rather than a refresh.
     */
    public void gotoChannelSelFragment() {
        FragmentManager deviceFragmentManager = getFragmentManager();
        FragmentTransaction deviceFragmentTransaction = deviceFragmentManager.beginTransaction();

        deviceFragmentManager.findFragmentByTag(ChannelSelFragment.getClassName());
        ChannelSelFragment channelSelFragment = (ChannelSelFragment) deviceFragmentManager.findFragmentByTag(ChannelSelFragment.getClassName());
        if (channelSelFragment == null) {
            Log.e(TAG, "ChannelSelFragment is null");
        }
        channelSelFragment.onResume();

        mPreviewFragment.onPause();
        setModeSel(PLAYER_MODE_PREVIEW_CHANNEL);

        deviceFragmentTransaction.show(channelSelFragment);
        deviceFragmentTransaction.hide(PlayerFragment.this);
        deviceFragmentTransaction.commit();

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Pauses playback before the swap and resumes preview after commit; since commit is
     * asynchronous, that resume call runs before the show and hide are actually applied.
     */
    public void gotoPreviewFragment() {

        mPlaybackFragment.onPause();

        setModeSel(PLAYER_MODE_PREVIEW);

        FragmentManager deviceFragmentManager = getFragmentManager();
        FragmentTransaction deviceFragmentTransaction = deviceFragmentManager.beginTransaction();
        deviceFragmentTransaction.show(mPreviewFragment);
        deviceFragmentTransaction.hide(mPlaybackFragment);
        deviceFragmentTransaction.commit();
        mPreviewFragment.onResume();

    }

    /**
     * Mirror of gotoPreviewFragment: preview is paused first and playback is resumed after the
     * commit is queued.
     */
    public void gotoPlayerBackFragment() {

        mPreviewFragment.onPause();

        setModeSel(PLAYER_MODE_PLAYBACK);

        FragmentManager deviceFragmentManager = getFragmentManager();
        FragmentTransaction deviceFragmentTransaction = deviceFragmentManager.beginTransaction();
        deviceFragmentTransaction.show(mPlaybackFragment);
        deviceFragmentTransaction.hide(mPreviewFragment);
        deviceFragmentTransaction.commit();
        mPlaybackFragment.onResume();

    }

    /**
     * Passes visibility on to whichever child is active, resuming it on true and pausing it on
     * false. Nothing happens unless show mode is 1 and the mode is plain preview or playback; in
     * PLAYER_MODE_PREVIEW_CHANNEL, for example, neither child is touched.
     */
    public void setPlayerFragmentVisible(Boolean visiable) {
        if (visiable == true) {

            if (mActivity == null) {
                Log.e(TAG, "(setPlayerFragmentVisible) --- mActivity is null");
            }
            else {

                if (mActivity.getShowMode() == 1
                        && getPlayerMode() == PLAYER_MODE_PREVIEW) {
                    mPreviewFragment.onResume();
                }
                else if (mActivity.getShowMode() == 1
                        && getPlayerMode() == PLAYER_MODE_PLAYBACK) {
                    mPlaybackFragment.onResume();
                }
            }

        }
        else {

            if (mActivity.getShowMode() == 1
                    && getPlayerMode() == PLAYER_MODE_PREVIEW) {
                mPreviewFragment.onPause();
            }
            else if (mActivity.getShowMode() == 1
                    && getPlayerMode() == PLAYER_MODE_PLAYBACK) {
                mPlaybackFragment.onPause();
            }
        }
    }

    public PlayerPreviewFragment getPreviewFragment() {
        return mPreviewFragment;
    }

    public PlayerPlaybackFragment getPlaybackFragment() {
        return mPlaybackFragment;
    }

    /**
     * setFoldClickDelegate assigns MainActivity to a field of this type, so MainActivity
     * implements it; it receives the fold button that was clicked.
     */
    public static interface IFoldClickDelegate {
        void foldClickDelegate(Button view);
    }

    public void setFoldClickDelegate(MainActivity activity) {
        mFoldClickDelegate = activity;
    }

    public int getPlayerMode() {
        return mPlayerMode;
    }

    public RelativeLayout getNavigationBar() {
        return mNavigationBar;
    }

    public static String getClassName() {
        return TAG;
    }

}
