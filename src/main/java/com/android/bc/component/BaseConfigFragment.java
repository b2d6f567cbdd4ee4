/*
 * The configuration screen, which hosts DeviceConfigMainFragment and SysConfigMainFragment in
 * config_fragment_container and switches between them from the menu bar's left and right items.
 * onActivityCreated runs findViews, initFragment and setListener in that order. initFragment adds
 * both children under their class-name tags and hides the system one, which matches the default
 * mConfigMode of device config. Each menu click looks the children up by those tags, shows one and
 * hides the other in a single transaction, and updates the menu selection and mConfigMode. It also
 * pauses or resumes the device config list fragment.
 */
package com.android.bc.component;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceConfigMainFragment;
import com.android.bc.sysconfig.SysConfigMainFragment;

/**
 * @ClassName: BaseConfigFragment
 * @Description: Configuration主界面,管理Config和SysConfig界面的切换
 */
public class BaseConfigFragment extends BaseControlFragment
{

    /**
     * Values of mConfigMode: 0 means device config is showing, 1 means system config is showing.
     */
    public static final int CONFIG_MODE_DEVICE = 0;
    public static final int CONFIG_MODE_SYS = 1;

    private static String TAG = "BaseConfigFragment";

    private RelativeLayout mNavigationLayout;

    private Button mLeftButton;
    private Button mRightButton;

    private TextView mTitle;

    private RelativeLayout mFunctionContainer;

    private int mConfigMode = CONFIG_MODE_DEVICE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is not attached to the container here; the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.base_config_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        findViews();
        initFragment();
        setListener();
    }

    private void findViews()
    {
        // The container is looked up through the activity. By onActivityCreated the fragment's
        // view is already part of the activity hierarchy, so the id resolves.
        mFunctionContainer = (RelativeLayout) mActivity.findViewById(R.id.config_fragment_container);
    }

    private void setListener()
    {
        mActivity.getMenuBar().getMenuLeftLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap on the side already showing does nothing, which keeps the list fragment
                // from being resumed twice.
                if (mConfigMode == CONFIG_MODE_DEVICE)
                {
                    return;
                }
                mConfigMode = CONFIG_MODE_DEVICE;

                mActivity.getMenuBar().setMenuSel(MenuBar.MENU_LEFT);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Both lookups use the tags given in initFragment. If either child is not yet
                // added, the click returns without committing the transaction.
                DeviceConfigMainFragment deviceConfigMainFragment = (DeviceConfigMainFragment) fragmentManager.findFragmentByTag(DeviceConfigMainFragment.getClassName());
                SysConfigMainFragment sysConfigMainFragment = (SysConfigMainFragment) fragmentManager.findFragmentByTag(SysConfigMainFragment.getClassName());
                if (deviceConfigMainFragment == null || sysConfigMainFragment == null)
                {
                    return;
                }

                fragmentTransaction.show(deviceConfigMainFragment);
                DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment) fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
                if (deviceConfigListFragment != null)
                {
                    // show and hide only change visibility and run no lifecycle callbacks, so the
                    // list fragment is resumed by hand. This pairs with the onPause call in the
                    // right-menu handler.
                    deviceConfigListFragment.onResume();
                }
                fragmentTransaction.hide(sysConfigMainFragment);
                fragmentTransaction.commit();
            }
        });

        mActivity.getMenuBar().getMenuRightLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Repeat taps on the system side return early, so onPause is not sent a second
                // time.
                if (mConfigMode == CONFIG_MODE_SYS)
                {
                    return;
                }

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment) fragmentManager.findFragmentByTag(DeviceConfigListFragment.getClassName());
                if (deviceConfigListFragment != null)
                {
                    // The list fragment is paused by hand before it is hidden, because hiding
                    // alone does not pause it.
                    deviceConfigListFragment.onPause();
                }
                mConfigMode = CONFIG_MODE_SYS;

                mActivity.getMenuBar().setMenuSel(MenuBar.MENU_RIGHT);

                DeviceConfigMainFragment deviceConfigMainFragment = (DeviceConfigMainFragment) fragmentManager.findFragmentByTag(DeviceConfigMainFragment.getClassName());
                SysConfigMainFragment sysConfigMainFragment = (SysConfigMainFragment) fragmentManager.findFragmentByTag(SysConfigMainFragment.getClassName());
                if (deviceConfigMainFragment == null || sysConfigMainFragment == null)
                {
                    return;
                }

                // Hiding one child and showing the other in the same commit keeps exactly one of
                // them visible in the shared container.
                fragmentTransaction.hide(deviceConfigMainFragment);
                fragmentTransaction.show(sysConfigMainFragment);
                fragmentTransaction.commit();
            }
        });
    }

    public void initFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DeviceConfigMainFragment deviceConfigMainFragment = new DeviceConfigMainFragment();
        // Both children go into the same container under their getClassName tags, which every
        // later lookup in this class depends on.
        fragmentTransaction.add(R.id.config_fragment_container, deviceConfigMainFragment, DeviceConfigMainFragment.getClassName());
        SysConfigMainFragment sysConfigMainFragment = new SysConfigMainFragment();
        fragmentTransaction.add(R.id.config_fragment_container, sysConfigMainFragment, SysConfigMainFragment.getClassName());

        // Hiding the system child in the same transaction that adds it means device config is the
        // only one ever shown at start.
        fragmentTransaction.hide(sysConfigMainFragment);
        // commit only schedules the transaction, so the tag lookups find the children only after
        // the fragment manager has executed it.
        fragmentTransaction.commit();
    }

    public DeviceConfigMainFragment getDeviceConfigMainFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager returns null while this fragment is not attached to an activity, so
        // callers get null instead of a crash.
        if (fragmentManager == null)
        {
            return null;
        }

        DeviceConfigMainFragment deviceConfigMainFragment = (DeviceConfigMainFragment) fragmentManager.findFragmentByTag(DeviceConfigMainFragment.getClassName());
        if (deviceConfigMainFragment == null)
        {
            Log.e(TAG, "deviceConfigMainFragment is null");
            return null;
        }
        return deviceConfigMainFragment;
    }

    public RelativeLayout getFunctionContainer()
    {
        return mFunctionContainer;
    }

    public RelativeLayout getNavigationLayout()
    {
        return mNavigationLayout;
    }

    public Button getLeftButton()
    {
        return mLeftButton;
    }

    public Button getRightButton()
    {
        return mRightButton;
    }

    public int getConfigMode()
    {
        return mConfigMode;
    }

    public TextView getTitle()
    {
        return mTitle;
    }

    /**
     * Returns TAG, the same kind of class-name value that the child fragments' getClassName
     * methods supply as their fragment tags.
     */
    public static String getClassName()
    {
        return TAG;
    }
}
