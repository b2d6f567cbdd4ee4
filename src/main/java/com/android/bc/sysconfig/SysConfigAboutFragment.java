/*
 * Shows the app's name and version on the About page and offers a way back to the main settings
 * page. findViews sets up the shared navigation bar and builds a small HTML page that it loads
 * into the WebView. setListener then gives the back button its action, so it has to run after
 * findViews has found mLeftButton.
 */
package com.android.bc.sysconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.BuildConfig;
import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;

/**
 * About screen: the app's name and version in a WebView under a navigation bar whose back button
 * returns to SysConfigFragment.
 */
public class SysConfigAboutFragment extends BaseControlFragment {

    private static final String TAG = "SysConfigAboutFragment";

    private WebView mWebView;

    // navigation bar
    private RelativeLayout mNavigationLayout;
    private Button mLeftButton;
    private TextView mTitle;
    private Button mRightButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sysconfig_aboutus_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
    }

    public void findViews() {
        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.sysconfig_about_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);

        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mTitle.setText(R.string.about_page_title);
        // INVISIBLE rather than GONE, so the button still takes up its space in the bar's layout.
        mRightButton.setVisibility(View.INVISIBLE);

        // htmlEncode escapes both strings, so markup characters in the name or the version appear
        // as text; for example "A&B" becomes "A&amp;B".
        String page = "<html><body><h3>" + TextUtils.htmlEncode(getString(R.string.app_name))
                + "</h3><p>" + TextUtils.htmlEncode(BuildConfig.VERSION_NAME) + "</p></body></html>";
        mWebView = (WebView) mActivity.findViewById(R.id.about_us_webview);
        // The page is built inline and needs nothing from outside, so it has no base URL and no
        // history URL.
        mWebView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SysConfigFragment replaces this page, tagged with its own class name. The
                // transaction is not added to the back stack, so the settings page reads its
                // values from storage again.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.sysconfig_fragment_container,
                        new SysConfigFragment(), SysConfigFragment.getClassName());
                fragmentTransaction.commit();
            }
        });
    }

    public static String getClassName() {
        return TAG;
    }
}
