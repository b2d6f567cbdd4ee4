/*
 * Builds and shows a password AlertDialog in one of three modes: a new password with confirmation,
 * the password to remove it, or the password to unlock. Callers set a LocalPasswordDialogDelegate
 * and call showDialogByMode. In okClick they read the typed text through the getInputEditText
 * getters and report errors through getDescriptTextView, and closing the dialog is left to the
 * delegate through hideDialog. Each setMode inflates a fresh layout and builds a new dialog, so
 * view references taken before it point to the old layout.
 */
package com.android.bc.passwordmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseClearEdit;
import com.android.bc.util.Utility;

public class LocalPasswordControl {
    // Password input error codes
    public static final int ERROR_CONFIRM_NOT_MATCH = -1;
    public static final int ERROR_LOGIN_FAIL = -2;
    public static final int ERROR_LENGTH_ERROR = -3;

    /**
     * Mode values for setMode and showDialogByMode. Any other value falls to the default branch,
     * which shows one field with no hint under the new-password title.
     */
    public static final int LOCALPASSWORD_DIALOG_MODE_NEW   = 0;
    public static final int LOCALPASSWORD_DIALOG_MODE_CLOSE = 1;
    public static final int LOCALPASSWORD_DIALOG_MODE_LOGIN = 2;


    private Context         mContext;
    private View            mContentLayout;
    private TextView        mTipTextView;
    private BaseClearEdit   mInputEditText1;
    private BaseClearEdit   mInputEditText2;
    private BaseClearEdit   mInputEditText3;
    private TextView        mDescriptTextView;
    private AlertDialog.Builder 	mBuilder;
    private AlertDialog 			mAlertDialog;

    private String          TAG              = "LocalPasswordControl";
    /**
     * The mode last passed to setMode. It starts as new-password mode, although no dialog exists
     * until setMode runs.
     */
    private int             mDialogMode      = LOCALPASSWORD_DIALOG_MODE_NEW;
    private LocalPasswordDialogDelegate mDelegate;


    public  interface LocalPasswordDialogDelegate{
        void  okClick(View view);
        void  cancelClick(View view);
    }

    public LocalPasswordControl(Context context) {
        mContext = context;
        // This first layout is replaced at the first setMode, so until then the getters return
        // views that no dialog shows.
        mContentLayout = LayoutInflater.from(mContext).inflate(R.layout.base_local_password_dialog_layout, null);
        findViews();
    }

    /**
     * Rebinds every view field to the current mContentLayout. It gives all three fields the same
     * typeface, input type and setMaxNum value, and it must run after each inflate.
     */
    public void findViews() {
        mTipTextView  = (TextView)mContentLayout.findViewById(R.id.base_dialog_tip_textview);
        mInputEditText1 = (BaseClearEdit) mContentLayout.findViewById(R.id.base_dialog_input_editText1);
        mInputEditText2 = (BaseClearEdit) mContentLayout.findViewById(R.id.base_dialog_input_editText2);
        mInputEditText3 = (BaseClearEdit) mContentLayout.findViewById(R.id.base_dialog_input_editText3);
        mDescriptTextView   = (TextView) mContentLayout.findViewById(R.id.base_dialog_descript_textview);
        mInputEditText1.getEditText().setTypeface(Typeface.SANS_SERIF);
        mInputEditText1.getEditText().setInputType(129);
        mInputEditText2.getEditText().setTypeface(Typeface.SANS_SERIF);
        mInputEditText2.getEditText().setInputType(129);
        mInputEditText3.getEditText().setTypeface(Typeface.SANS_SERIF);
        mInputEditText3.getEditText().setInputType(129);
        mInputEditText1.setMaxNum(10);
        mInputEditText2.setMaxNum(10);
        mInputEditText3.setMaxNum(10);
    }

    public void refreshDialogByMode(int mode) {
        int dialogTitle = R.string.help_config_page_new_password_dialog_title;

        // A new layout per call gives the new dialog its own views with no text left from an
        // earlier one. The text resets below act on these new views.
        this.mContentLayout = LayoutInflater.from(mContext).inflate(R.layout.base_local_password_dialog_layout, null);
        findViews();
        this.mDescriptTextView.setText("");
        this.mInputEditText1.getEditText().setText("");
        this.mInputEditText2.getEditText().setText("");
        this.mInputEditText3.getEditText().setText("");
        switch (mode) {

            case LOCALPASSWORD_DIALOG_MODE_NEW: {
                dialogTitle = R.string.help_config_page_new_password_dialog_title;
                this.mTipTextView.setText(R.string.help_config_page_new_password_dialog_message);
                this.mInputEditText1.setVisibility(View.VISIBLE);
                this.mInputEditText2.setVisibility(View.VISIBLE);
                this.mInputEditText3.setVisibility(View.GONE);
                Utility.setEditHint(mInputEditText1.getEditText(), mContext, R.string.help_config_page_new_password_dialog_new_password_placeholder);
                Utility.setEditHint(mInputEditText2.getEditText(), mContext, R.string.help_config_page_new_password_dialog_confirm_password_placeholder);
                break;
            }
            case LOCALPASSWORD_DIALOG_MODE_CLOSE: {
                dialogTitle = R.string.help_config_page_remove_password_dialog_title;
                this.mTipTextView.setText(R.string.help_config_page_remove_password_dialog_message);
                this.mInputEditText1.setVisibility(View.VISIBLE);
                this.mInputEditText2.setVisibility(View.GONE);
                this.mInputEditText3.setVisibility(View.GONE);
                Utility.setEditHint(mInputEditText1.getEditText(), mContext, R.string.help_config_page_remove_password_dialog_password_placeholder);
                break;
            }
            case LOCALPASSWORD_DIALOG_MODE_LOGIN:{
                dialogTitle = R.string.welcome_page_password_protected_dialog_title;
                this.mTipTextView.setText(R.string.welcome_page_password_protected_dialog_message);
                this.mInputEditText1.setVisibility(View.VISIBLE);
                this.mInputEditText2.setVisibility(View.GONE);
                this.mInputEditText3.setVisibility(View.GONE);
                Utility.setEditHint(mInputEditText1.getEditText(), mContext, R.string.welcome_page_password_protected_dialog_input_password);
                break;
            }
            default:
                dialogTitle = R.string.help_config_page_new_password_dialog_title;
                this.mTipTextView.setText("");
                this.mInputEditText1.setVisibility(View.VISIBLE);
                this.mInputEditText2.setVisibility(View.GONE);
                this.mInputEditText3.setVisibility(View.GONE);
                break;
        }

        mBuilder = new android.app.AlertDialog.Builder(mContext);
        // Login mode gets no cancel button, so the dialog offers only OK.
        if(LOCALPASSWORD_DIALOG_MODE_LOGIN != mode) {
            mBuilder.setNegativeButton(R.string.common_dialog_cancel_button, null);
        }
        // Both buttons get null listeners here. The real handlers are attached in showDialogByMode
        // after show, because getButton returns null until the dialog has been shown.
        mBuilder.setPositiveButton(R.string.common_dialog_ok_button,null);
        mAlertDialog = mBuilder.create();
        mAlertDialog.setView(mContentLayout);
        mAlertDialog.setTitle(dialogTitle);
    }

    public void setMode(int mode) {
        this.mDialogMode = mode;
        refreshDialogByMode(this.mDialogMode);
        return;
    }

    public int getMode() {
        return this.mDialogMode;
    }

    public void showDialogByMode(int mode) {
        setMode(mode);
        if(mAlertDialog == null){
            Log.e(TAG, "showDialogByMode mAlertDialog is null");
        }
        else{
            mAlertDialog.show();
            // Replacing the button's own click listener keeps the dialog open on OK, so a wrong
            // entry can be retried; with no delegate set, OK does nothing. The error text is
            // cleared before okClick so that only the delegate's new message shows.
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDescriptTextView.setText("");
                        mDelegate.okClick(v);
                    }
                }
            });

            // Matches the builder step: in login mode there is no cancel button to hook.
            if (LOCALPASSWORD_DIALOG_MODE_LOGIN != mode) {
                mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.cancelClick(v);
                        }
                    }
                });
            }
        }
        return;
    }

    /**
     * Dismisses the current dialog. Before any setMode there is no dialog, and the call only logs.
     */
    public void hideDialog(){
        if(this.mAlertDialog == null){
            Log.e(TAG, "hideDialog mAlertDialog is null");
        }
        else{
            this.mAlertDialog.dismiss();
        }
    }

    /**
     * The delegate can be set before or after showDialogByMode, since the click handlers read
     * mDelegate at click time.
     */
    public void setPasswordDialogDelegate(LocalPasswordDialogDelegate delegate) {
        this.mDelegate = delegate;
        return;
    }

    public EditText getInputEditText1() {
        return this.mInputEditText1.getEditText();
    }

    public EditText getInputEditText2() {
        return this.mInputEditText2.getEditText();
    }

    public EditText getInputEditText3() {
        return this.mInputEditText3.getEditText();
    }

    public TextView getDescriptTextView() {
        return this.mDescriptTextView;
    }

    /**
     * Needs a dialog that has been shown. Before setMode mAlertDialog is null and this throws;
     * before show the button does not exist yet.
     */
    public Button getOkButton() {
        return this.mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    public Button getCancelButton() {
        return this.mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    }
}
