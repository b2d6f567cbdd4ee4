package com.android.bc.sysconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;

/**
 * Host fragment that fills sysconfig_fragment_container with SysConfigFragment. Other fragments
 * later swap themselves into the same container.
 */
public class SysConfigMainFragment extends BaseControlFragment {
    private static String TAG = "SysConfigMainFragment";

    private RelativeLayout mSysconfigContainer = null;

    /**
     * Called to have the fragment instantiate its user interface view.
     * This will be called between {@link #onCreate(android.os.Bundle)}
     * and {@link #onActivityCreated(android.os.Bundle)}.
     *
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sysconfig_main_fragment,
                container, false);
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.
     *
     * @param savedInstanceState check savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must follow super.onActivityCreated so the activity's views, including the container,
        // can be found.
        findViews();
        initFragment();
    }

    /**
     * findViews: find the fragment container
     */
    private void findViews(){
        mSysconfigContainer = (RelativeLayout)mActivity.findViewById(
                R.id.sysconfig_fragment_container);
    }

    /**
     * initFragment: show the system config fragment in the container
     */
    private void initFragment(){
        // This runs on every onActivityCreated, including after the activity is recreated. Using
        // replace rather than add keeps the container from holding two copies.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        SysConfigFragment sysConfigFragment = new SysConfigFragment();
        fragmentTransaction.replace(R.id.sysconfig_fragment_container,
                sysConfigFragment,
                SysConfigFragment.getClassName());

        // The commit is asynchronous and not on the back stack, so the fragment is attached after
        // this method returns.
        fragmentTransaction.commit();
    }

    /**
     * Tag used to identify this fragment in transactions.
     */
    public static String getClassName(){
        return TAG;
    }
}
