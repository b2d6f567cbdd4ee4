/*
 * Runs the welcome screen that sits in front of MainActivity. Its layout holds a WelcomeView; when
 * that view's logo animation ends it calls getPasswordDialog().showDialog() or
 * startLoadingActivity() on this activity. The OK listener from setListenner hashes the typed text
 * with Utility.getMD5 and compares the hash with the stored local password, and it moves on only
 * on an exact match. A back press sets a flag that makes any later startLoadingActivity call do
 * nothing.
 */
package com.android.bc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.LoginPasswordModalDialog;
import com.android.bc.global.GlobalApplication;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.util.Utility;

public class WelcomeActivity extends Activity{
	public String 		TAG = "WelcomeActivity";
	private LoginPasswordModalDialog 	mLoginPasswordModalDialog; 
	private Boolean 	isBackPress = false;
	

	@Override
    protected void onCreate(Bundle mBundle){
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features must be set before any content is added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(mBundle);
		setContentView(R.layout.welcome_layout);
		findViews();
		// findViews must run first, since setListenner dereferences the dialog field that
		// findViews assigns.
		setListenner();
	}
	
	public void findViews(){
		this.mLoginPasswordModalDialog 	= (LoginPasswordModalDialog)findViewById(R.id.welcome_password_dialog);
	}
	
	public void setListenner(){
		mLoginPasswordModalDialog.getOKButton().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				LocalPasswordManager    mLocalPasswordManager  = GlobalApplication.getInstance().getLocalPasswordManager();
				String                  mLocalPassword         = mLoginPasswordModalDialog.getInputEditText1().getText().toString();
				String                  encodeMd5              = Utility.getMD5(mLocalPassword);
	            // An empty hash only logs an error; the comparison below still runs, so the match
	            // alone decides the outcome.
	            if("".equals(encodeMd5)){ 
	            	Log.e(TAG,"LoginLocalPasswordDialogDelegate encode md5 is error");
	            }
	            String                  currentLocalPassword   = mLocalPasswordManager.getLocalPassword();
                TextView                mDescriptTextView      = mLoginPasswordModalDialog.getDescriptTextView();
                // The stored string must be the getMD5 output for the same text. On a mismatch the
                // dialog stays open and shows the incorrect-password message.
                if(encodeMd5.equals(currentLocalPassword)){
    				mLoginPasswordModalDialog.hideDialog();
                    startLoadingActivity();
                }
                else{
                    mDescriptTextView.setText(R.string.welcome_page_password_protected_dialog_incorrect_password);
                }
			}
		});
	}
	
	@Override
    public void onBackPressed(){
    	// Recorded so that a later startLoadingActivity call does nothing instead of opening
    	// MainActivity after the user has left. WelcomeView's thread posts such a call when its
    	// fade ends.
    	isBackPress = true;
 		this.finish();
    	return;
 	}

	public void startLoadingActivity()
	{
        // Forward notification extras, if any, to the main activity
        if(!isBackPress){
            Intent pushIntent = new Intent();
            try {
                Intent oldIntent = getIntent();
                if(null != oldIntent ) {
                    Boolean IsFromNotify = oldIntent.getBooleanExtra("IsFromNotify", false);
                    if (IsFromNotify) {
                        // Clearing the flag on the activity's own intent means a repeated call
                        // starts MainActivity without the alarm extras.
                        oldIntent.putExtra("IsFromNotify", false);
                        String UID = oldIntent.getStringExtra("UID");
                        String ALMTYPE = oldIntent.getStringExtra("ALMTYPE");
                        String ALMCHN = oldIntent.getStringExtra("ALMCHN");
                        String PushUIDKEY = oldIntent.getStringExtra("PushUIDKey");
                        String ALMNAME = oldIntent.getStringExtra("ALMNAME");
                        String DEVNAME = oldIntent.getStringExtra("DEVNAME");
                        String PushHandle = oldIntent.getStringExtra("PushHandle");

                        pushIntent.putExtra("IsFromNotify", IsFromNotify);
                        pushIntent.putExtra("UID", UID);
                        pushIntent.putExtra("ALMTYPE", ALMTYPE);
                        pushIntent.putExtra("ALMCHN", ALMCHN);
                        pushIntent.putExtra("PushUIDKey", PushUIDKEY);
                        pushIntent.putExtra("ALMNAME", ALMNAME);
                        pushIntent.putExtra("DEVNAME", DEVNAME);
                        pushIntent.putExtra("PushHandle", PushHandle);
                    }
                }
            }catch (Exception e)
            {
                // On any failure, the extras copied so far are kept and MainActivity is still
                // started.
                e.printStackTrace();
            }
            pushIntent.setClass(this, MainActivity.class);
            startActivity(pushIntent);
            this.finish();
        }
        return;
	}
	
	public LoginPasswordModalDialog getPasswordDialog(){
		return mLoginPasswordModalDialog;
	}

}
