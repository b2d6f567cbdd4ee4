/*
 * Base fragment that, once its activity exists, caches the host activity, a main-thread Handler
 * and the activity's progress bar for subclasses to use. It switches the screen back to live
 * preview by looking up tagged fragments and choosing a show/hide transaction from the activity's
 * current-screen flags. It also hides the soft keyboard and, 100 ms later, runs a delegate for
 * navigation, posts title-only or title-and-message alert dialogs, and swaps fragments into a
 * container view.
 */
package com.android.bc.component;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.playback.PlaybackSelFragment;
import com.android.bc.playback.PlayerPlaybackFragment;
import com.android.bc.player.PlayerFragment;
import com.android.bc.realplay.ChannelSelFragment;
import com.android.bc.realplay.PlayerPreviewFragment;

public class BaseControlFragment extends Fragment {

    /**
     * These three fields stay null until onActivityCreated runs, so no method below may be called
     * before then.
     */
    protected MainActivity mActivity;
    protected Handler mUIHandler;
    protected BaseProgressBar mProgressBar;

    private static final String TAG = "BaseControlFragment";

    /**
     * Mode values for showBaseAlertDialog; any other value only hides the progress bar.
     */
    public static final int DIALOG_MODE_NORMAL = 1;
    public static final int DIALOG_MODE_NO_MESSAGE = 0;

    public interface HideSoftInputDelegate {
        void goToOtherFragment();
    }

    /**
     * Read when the delayed runnable fires, not when it is scheduled, so a later set, including to
     * null, changes or cancels the pending navigation.
     */
    public HideSoftInputDelegate mHideSoftInputDelegate;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after super so getActivity() is non-null; the cast in initData throws
        // ClassCastException if the host is not MainActivity.
        initData();
    }

    private void initData(){
        mActivity = (MainActivity)getActivity();
        mUIHandler = new Handler();
        mProgressBar = mActivity.getBaseProgressBar();
    }

    /**
     * Looks up five fragments by tag and branches on the activity's state flags; any exception,
     * including a failed cast, is printed and swallowed.
     */
    public void gotoPreviewFragmentFromOther() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            PlayerFragment fragment = (PlayerFragment) fragmentManager
                    .findFragmentByTag(PlayerFragment.getClassName());
            ChannelSelFragment channelSelFragment = (ChannelSelFragment) fragmentManager
                    .findFragmentByTag(ChannelSelFragment.getClassName());
            PlayerPreviewFragment previewfragment = (PlayerPreviewFragment) fragmentManager.
                    findFragmentByTag(PlayerPreviewFragment.getClassName());
            PlaybackSelFragment playbackSelFragment = (PlaybackSelFragment) fragmentManager
                    .findFragmentByTag(PlaybackSelFragment.getClassName());
            PlayerPlaybackFragment playerPlaybackFragment = (PlayerPlaybackFragment) fragmentManager
                    .findFragmentByTag(PlayerPlaybackFragment.getClassName());

                // Nothing switches and the orientation is left unchanged unless the PlayerFragment
                // is already added.
                if (fragment != null) {
                    // From the config screen, playback mode shows the player and then switches it
                    // to preview; preview mode only needs the player shown again.
                    if (mActivity.getIsInConfigFragmetn()) {
                        if (fragment.getPlayerMode() == PlayerFragment.PLAYER_MODE_PLAYBACK) {
                            mActivity.gotoPlayerFragment();
                            fragment.gotoPreviewFragment();
                        } else if (fragment.getPlayerMode() == PlayerFragment.PLAYER_MODE_PREVIEW) {
                            mActivity.gotoPlayerFragment();
                        }
                    } else if (mActivity.getIsInPreviewPlayer()) {
                        // already showing the preview player, nothing to switch
                    } else if (mActivity.getIsInPreviewChannelFragment()) {
                        // Returning here also skips the orientation reset at the end.
                        if (fragment == null
                                || channelSelFragment == null
                                || previewfragment == null) {
                            Log.e(TAG, "PlayerFragment is null");
                            return;
                        }

                        transaction.hide(channelSelFragment);
                        fragment.setModeSel(PlayerFragment.PLAYER_MODE_PREVIEW);

                        // Hiding and showing do not move a fragment through its lifecycle, so
                        // onResume is called directly before the preview is shown.
                        previewfragment.onResume();

                        transaction.show(previewfragment);
                        transaction.show(fragment);
                        // commit() only schedules the transaction; the hide and shows take effect
                        // when the manager next runs pending transactions.
                        transaction.commit();

                    } else if (mActivity.getIsInPlaybackPlayer()) {
                        fragment.gotoPreviewFragment();

                    } else if (mActivity.getIsInPlaybackSelFragment()) {
                        // Leaving playback selection requires all four fragments, because both
                        // playback views are hidden before preview is shown.
                        if (fragment == null
                                || playbackSelFragment == null
                                || previewfragment == null
                                || playerPlaybackFragment == null) {
                            Log.e(TAG, "PlayerFragment is null");
                            return;
                        }
                        transaction.hide(playbackSelFragment);
                        transaction.hide(playerPlaybackFragment);
                        fragment.setModeSel(PlayerFragment.PLAYER_MODE_PREVIEW);

                        previewfragment.onResume();

                        transaction.show(previewfragment);
                        transaction.show(fragment);
                        transaction.commit();
                    }
                    // Reached after any branch that did not return early, handing orientation back
                    // to the user's setting.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSoftInput() {
        // Posted rather than run inline, so the focus check happens after work already queued on
        // the main thread.
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                // With no focused view or no window token there is nothing to hide.
                if (mActivity.getCurrentFocus() == null
                        || mActivity.getCurrentFocus().getWindowToken() == null) {
                    return;
                }

                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    public void goToOtherFragmentAndHideSoftInput(HideSoftInputDelegate hideSoftInputDelegate) {
        mHideSoftInputDelegate = hideSoftInputDelegate;
        hideSoftInput();
        // Both runnables go to the same handler and the hide is posted first, so it always runs
        // before the delegate.
        mUIHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A null delegate at fire time skips both the navigation and the menu-bar call.
                if (mHideSoftInputDelegate != null) {
                    mHideSoftInputDelegate.goToOtherFragment();
                    mActivity.getMenuBar().setMenuVisible(0);
                }
            }
        }, 100);
    }

    public void setHideSoftInputDelegate(HideSoftInputDelegate hideSoftInputDelegate) {
        mHideSoftInputDelegate = hideSoftInputDelegate;
    }

    public void showBaseAlertDialog(final int mode, final int titleId, final int messageId) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hidden in both modes so a dialog never appears over a running progress
                // indicator.
                mProgressBar.setVisibility(View.INVISIBLE);
                if (mode == DIALOG_MODE_NO_MESSAGE) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(titleId)
                            .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
                                // Empty listener; the positive button still closes the dialog
                                // because AlertDialog buttons dismiss by default.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    // Window styling is applied after show(), once the dialog's window exists.
                    alertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
                } else if (DIALOG_MODE_NORMAL == mode){
                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setTitle(titleId)
                            .setMessage(messageId)
                            .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    alertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
                }
            }
        });
    }

    /**
     * Tags the fragment with its simple class name, so findFragmentByTag with that name can find
     * it later. A null fragment throws at getClass() and is caught, as is an IllegalStateException
     * from committing after state is saved.
     */
    public void replaceFragment(final int vID, Fragment fragment){
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(vID, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceConfigFragment(Fragment fragment) {
        // Checks for null here so the failure is logged instead of being printed as a stack trace
        // by replaceFragment.
        if (fragment == null) {
            Log.e(TAG, "(replaceConfigFragment) --- fragment is null");
        } else {
            // Always targets the device-config container, replacing whatever fragment is in it.
            replaceFragment(R.id.deviceconfig_fragment_container, fragment);
        }
    }
}
