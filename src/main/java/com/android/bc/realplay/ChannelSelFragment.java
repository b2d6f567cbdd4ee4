/*
 * Shows the preview channel-selection page and hands control back to the player. Each resume
 * pushes the app-wide device list into PreviewChSelPageLayout, so choices on the page change those
 * shared Device objects. Both the right button and the preview button run gotoPlayerFragment,
 * which puts the player in preview mode, hides this fragment and shows the player. findViews runs
 * in onActivityCreated and must come before onResume, which uses mPageLayout.
 */
package com.android.bc.realplay;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.player.PlayerFragment;

import java.util.ArrayList;

public class ChannelSelFragment extends BaseControlFragment {

    private static String TAG = "ChannelSelFragment";

    private PreviewChSelPageLayout mPageLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_channel_selector_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    @Override
    public void onResume() {
        // Loaded on every resume rather than once, so the page always reflects the current global
        // list when it comes back into view.
        mPageLayout.setDevices((ArrayList) GlobalAppManager.getInstance().getDeviceList());
        super.onResume();
    }

    private void findViews() {
        // The layout is looked up on the activity, not on this fragment's view, so its id must
        // exist in the activity's hierarchy.
        mPageLayout = (PreviewChSelPageLayout) mActivity.findViewById(R.id.preview_channel_sel_page);
        mPageLayout.setDelegate(new PreviewChSelPageImplements());
    }

    private class PreviewChSelPageImplements implements PreviewChSelPageLayout.IPreviewChannelSelDelegate {

        @Override
        public void rightButtonClick(View v) {
            gotoPlayerFragment();
        }

        @Override
        public void previewButtonClick(View v) {
            gotoPlayerFragment();
        }
    }

    public void gotoPlayerFragment(){
    	FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The player is found by the tag from PlayerFragment.getClassName; if it is absent,
        // nothing changes and this page stays shown.
        PlayerFragment playerFragment = (PlayerFragment)fragmentManager.findFragmentByTag(PlayerFragment.getClassName());
        if (playerFragment == null) {
            Log.e(TAG, "PlayerFragment is null");
            return;
        }
        playerFragment.setModeSel(PlayerFragment.PLAYER_MODE_PREVIEW);
        // Hiding and showing fragments does not run lifecycle callbacks, so the preview child's
        // onResume is called directly.
        playerFragment.getPreviewFragment().onResume();
        transaction.hide(this);
        transaction.show(playerFragment);
        transaction.commit();
        // Once the player is visible, orientation follows the user's setting again.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    public static String getClassName(){
    	return TAG;
    }
}
