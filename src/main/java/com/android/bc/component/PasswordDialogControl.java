/*
 * Collects a new password in one reused AlertDialog and hands the OK or Cancel tap to a
 * PasswordDialogDelegate. The constructor inflates the content, builds the dialog with no button
 * handlers and sets up the two masked fields. showDialog clears the fields and the status text,
 * shows the dialog and only then binds both buttons. OK reaches the delegate only when
 * checkPassword passes. Since the bound listeners replace the buttons' default dismiss, neither
 * button closes the dialog by itself; the delegate decides when to call hideDialog.
 */
package com.android.bc.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.util.Utility;

/**
 * Wraps an AlertDialog that asks for a new device password twice. OK first checks the entry: 6 to
 * 31 characters and both fields the same; a failed check is shown in the status text and the
 * delegate is not called. The dialog is built once and reused; each showing starts empty.
 */
public class PasswordDialogControl
{
    private static final String TAG = "PasswordDialogControl";

    /**
     * Inclusive bounds on the new password's length in chars, checked in checkPassword: 6 and 31
     * pass, 5 and 32 fail.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 31;

    private Context mContext;
    private View mContentLayout;
    private TextView mTipTextView;
    private EditText mNewPassEditText;
    private EditText mConfirmPassEditText;
    private TextView mDescriptTextView;
    private AlertDialog mAlertDialog;
    /**
     * Receives the button taps; while it is null neither button does anything, and OK does not
     * even run the check, so no error text appears.
     */
    private PasswordDialogDelegate mDelegate;

    public interface PasswordDialogDelegate
    {
        void okClick(View view);

        void cancelClick(View view);
    }

    public PasswordDialogControl(Context context)
    {
        mContext = context;

        // Inflated without a parent so that setView below places it; every view findViews looks up
        // lives in this tree.
        mContentLayout = LayoutInflater.from(context).inflate(R.layout.base_password_dailog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.device_password_dialog_titile);
        // The click handlers are set in showDialog, so that OK can keep the dialog open.
        builder.setPositiveButton(R.string.common_dialog_ok_button, null);
        builder.setNegativeButton(R.string.common_dialog_cancel_button, null);
        mAlertDialog = builder.create();
        mAlertDialog.setView(mContentLayout);
        findViews();
    }

    private void findViews()
    {
        mTipTextView = (TextView) mContentLayout.findViewById(R.id.password_dialog_tip_textview);
        mNewPassEditText = (EditText) mContentLayout.findViewById(R.id.password_dialog_new_editText);
        mConfirmPassEditText = (EditText) mContentLayout.findViewById(R.id.password_dialog_confirm_editText);
        mDescriptTextView = (TextView) mContentLayout.findViewById(R.id.password_dialog_descript_textview);

        mTipTextView.setText(R.string.device_password_dialog_message);
        mNewPassEditText.setTypeface(Typeface.SANS_SERIF);
        mNewPassEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mConfirmPassEditText.setTypeface(Typeface.SANS_SERIF);
        mConfirmPassEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Utility.setEditHint(mNewPassEditText, mContext, R.string.device_password_dialog_new_password_placeholder);
        Utility.setEditHint(mConfirmPassEditText, mContext,
                R.string.device_password_dialog_confirm_password_placeholder);
    }

    public void showDialog()
    {
        // The same views serve every showing, so text and error left by the last one are cleared
        // before show.
        mDescriptTextView.setText("");
        mNewPassEditText.setText("");
        mConfirmPassEditText.setText("");

        mAlertDialog.show();
        // getButton returns null until the dialog has been shown.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // mDelegate is tested first, so the check and its messages run only when a
                // delegate is set; on success the old error is cleared before the delegate runs.
                if (mDelegate != null && checkPassword())
                {
                    mDescriptTextView.setText("");
                    mDelegate.okClick(view);
                }
            }
        });

        // Binding this listener drops the button's default dismiss, so Cancel closes the dialog
        // only if the delegate calls hideDialog.
        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mDelegate != null)
                {
                    mDelegate.cancelClick(view);
                }
            }
        });
    }

    /**
     * Shows the first rule the entry breaks in the status text; returns true when it breaks none.
     */
    private boolean checkPassword()
    {
        String newPassword = mNewPassEditText.getText().toString();
        String confirmPassword = mConfirmPassEditText.getText().toString();

        // Only the new entry's length is checked; the confirm entry counts only in the equality
        // test. Example: "abc12" (5 chars) fails here, a 32-char entry fails at the next test, and
        // "abc123" against "abc124" fails at equals.
        if (newPassword.length() < PASSWORD_MIN_LENGTH)
        {
            mDescriptTextView.setText(R.string.device_password_dialog_err_at_least_6);
            return false;
        }
        if (newPassword.length() > PASSWORD_MAX_LENGTH)
        {
            mDescriptTextView.setText(R.string.device_password_dialog_err_no_more_than_31);
            return false;
        }
        if (!newPassword.equals(confirmPassword))
        {
            mDescriptTextView.setText(R.string.device_password_dialog_err_not_the_same);
            return false;
        }
        return true;
    }

    /**
     * Dismisses without calling the delegate; the built dialog stays for the next showDialog.
     */
    public void hideDialog()
    {
        mAlertDialog.dismiss();
    }

    public void setPasswordDialogDelegate(PasswordDialogDelegate delegate)
    {
        mDelegate = delegate;
    }

    /**
     * Returns the live field, so a caller reads whatever text it holds at that moment.
     */
    public EditText getNewPassEditText()
    {
        return mNewPassEditText;
    }

    public TextView getDescriptTextView()
    {
        return mDescriptTextView;
    }
}
