/*
 * Wraps an AlertDialog that asks for a user name and password. The dialog is built once in the
 * constructor from an inflated layout and reused for every show. showDialog displays it and sends
 * OK and Cancel clicks to a ResetDialogDelegate, which must be set through
 * setPasswordDialogDelegate before the buttons do anything. The buttons do not close the dialog;
 * the owner calls hideDialog, and reads the input or writes status text through the getters.
 */
package com.android.bc.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bc.R;

public class ResetLoginInfoDialogControl {
    private Context mContext;
    private View mContentLayout;
    private TextView mTipTextView;
    private BaseClearEdit mUserNameEditText;
    private BaseClearEdit mPasswordEditText;
    private TextView mDescriptTextView;
    private AlertDialog mAlertDialog;
    private AlertDialog.Builder mBuilder;
    /**
     * Receives button clicks; while it is null, both buttons do nothing and the dialog stays open.
     */
    private ResetDialogDelegate mDelegate;

    public interface ResetDialogDelegate {
        void okClick(View view);
        void cancelClick(View view);
    }

    public ResetLoginInfoDialogControl(Context context) {
        mContext = context;

        // Inflated with no parent because the dialog becomes its host through setView below.
        mContentLayout = LayoutInflater.from(context).inflate(R.layout.base_reset_logininfo_dialog, null);
        mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(R.string.device_login_dialog_titile);
        // The null listeners only make the buttons appear; the real handlers are attached in
        // showDialog after the dialog is shown.
        mBuilder.setPositiveButton(R.string.common_dialog_ok_button, null);
        mBuilder.setNegativeButton(R.string.common_dialog_cancel_button, null);
        mAlertDialog = mBuilder.create();
        mAlertDialog.setView(mContentLayout);
        findViews();
    }

    public void showDialog() {
        // Each show starts with an empty status line but keeps what was typed before, with the
        // cursor at the end of each field; for example, a 5-character user name puts the cursor at
        // index 5.
        mDescriptTextView.setText("");
        String userName = mUserNameEditText.getEditText().getText().toString();
        String passwd = mPasswordEditText.getEditText().getText().toString();
        mUserNameEditText.getEditText().setSelection(userName.length());
        mPasswordEditText.getEditText().setSelection(passwd.length());

        mAlertDialog.show();
        // Listeners are set after show() because AlertDialog creates its buttons only then.
        // Setting them directly on the Button replaces the default handler that would dismiss the
        // dialog, so the dialog stays open until hideDialog.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null) {
                    // The status text is cleared before the delegate runs, so any message the
                    // delegate writes replaces the old one.
                    mDescriptTextView.setText("");
                    mDelegate.okClick(view);
                }
            }
        });

        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null) {
                    mDelegate.cancelClick(view);
                }
            }
        });
    }

    public void setPasswordDialogDelegate(ResetDialogDelegate delegate) {
        mDelegate = delegate;
    }

    public void hideDialog() {
        mAlertDialog.dismiss();
    }

    private void  findViews() {
        mTipTextView = (TextView) mContentLayout.findViewById(R.id.restinfo_dialog_tip_textview);
        mUserNameEditText = (BaseClearEdit) mContentLayout.findViewById(R.id.reset_dialog_user_editText);
        mPasswordEditText = (BaseClearEdit) mContentLayout.findViewById(R.id.reset_dialog_password_editText);
        mDescriptTextView = (TextView) mContentLayout.findViewById(R.id.reset_dialog_descript_textview);

        mPasswordEditText.getEditText().setTypeface(Typeface.SANS_SERIF);
        // With TYPE_CLASS_TEXT, the password variation shows the typed characters masked.
        mPasswordEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Hints are drawn at 12 dip, because the true flag makes the size density-independent,
        // whatever text size the field itself uses.
        AbsoluteSizeSpan mSmallSizeSpan = new AbsoluteSizeSpan(12, true);
        String newPassHint = mContext.getResources().getString(R.string.device_login_dialog_username_placeholder);
        SpannableString ssHint = new SpannableString(newPassHint);
        ssHint.setSpan(mSmallSizeSpan, 0, ssHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserNameEditText.getEditText().setHint(ssHint);
        // Both fields get the same limit of 31 through BaseClearEdit's setMaxNum.
        mUserNameEditText.setMaxNum(31);

        String confirmPassHint = mContext.getResources().getString(
                R.string.device_login_dialog_password_placeholder);
        SpannableString ssPasswordHint = new SpannableString(confirmPassHint);
        ssPasswordHint.setSpan(mSmallSizeSpan, 0, ssPasswordHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPasswordEditText.getEditText().setHint(ssPasswordHint);
        mPasswordEditText.setMaxNum(31);

        mTipTextView.setText(R.string.device_login_dialog_titile);
    }

    public EditText getUserNameEditText() {
        return mUserNameEditText.getEditText();
    }

    public EditText getPasswordEditText() {
        return mPasswordEditText.getEditText();
    }

    public TextView getDescriptTextView() {
        return mDescriptTextView;
    }

    /**
     * AlertDialog fills in its buttons only once it has been shown, so call this after showDialog.
     */
    public Button getOkButton() {
        return mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public Button getCancelButton() {
        return mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    }

}
