package com.android.bc.sysconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;

import java.util.Locale;

/**
 * Help screen: shows the bundled help page in a WebView under a navigation bar whose back button
 * returns to SysConfigFragment.
 */
public class SysConfigHelpFragment extends BaseControlFragment {

    private static String TAG = "SysConfigHelpFragment";


    //help page webview
    private WebView mWebView = null;

    // navigation bar
    private RelativeLayout mNavigationLayout = null;
    private Button mLeftButton = null;
    private TextView mTitle =null;
    private Button mRightButton = null;

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sysconfig_help_fragment,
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
        findView();
        setListener();
    }

    /**
     * findView: find views by id and set up the web view
     */
    public void findView() {
        // Views are looked up through the activity, so this must run after the activity's view
        // hierarchy exists, and the ids must be unique within it.
        mWebView = (WebView) getActivity().findViewById(R.id.help_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.sysconfig_help_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);

        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mTitle.setText(R.string.help_page_title);
        // INVISIBLE hides the button but keeps its layout space, unlike GONE, so the title's
        // position does not shift.
        mRightButton.setVisibility(View.INVISIBLE);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out so the whole width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Built-in zoom controls only take effect together with setSupportZoom(true) below.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
    }

    /**
     * setListener: set listener for buttons
     */
    public void setListener(){
        mLeftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                gotoSysConfigActivity();
            }
        });

    }

    /**
     * Load the help page
     */
    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, so the page is reloaded each time the fragment becomes visible.
        // The choice follows the device language at that moment.
        String language = Locale.getDefault().getLanguage();
        //检查是否为中文环境
        if("zh".equals(language))
        {
            mWebView.loadUrl("file:///android_asset/help/Help.html");
        }
        else
        {
            mWebView.loadUrl("file:///android_asset/help/Help.html");
        }

    }

    public void gotoSysConfigActivity(){

        FragmentManager fragmentManager = getFragmentManager();
        SysConfigFragment sysConfigFragment = new SysConfigFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes this help fragment from the container. There is no addToBackStack call,
        // so the system back key does not return to the help page.
        fragmentTransaction.replace(R.id.sysconfig_fragment_container,
                sysConfigFragment, SysConfigFragment.getClassName());
        // The commit is scheduled, not run immediately. Calling it after the activity has saved
        // its state throws an IllegalStateException.
        fragmentTransaction.commit();

    }


    /**
     * Static tag that callers use to find this fragment by tag.
     */
    public static String getClassName(){
        return TAG;
    }
}
