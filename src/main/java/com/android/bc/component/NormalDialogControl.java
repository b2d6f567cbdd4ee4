package com.android.bc.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.bc.R;

/**
 * Wraps an AlertDialog that shows a message with OK and cancel. The dialog is built once and
 * reused; closing it is up to the delegate through hideDialog.
 */
public class NormalDialogControl
{
    private static final String TAG = "NormalDialogControl";

    private Context mContext;
    private AlertDialog mAlertDialog;
    private DialogDelegate mDelegate;

    public interface DialogDelegate
    {
        void okClick(View view);

        void cancelClick(View view);
    }

    public NormalDialogControl(Context context)
    {
        mContext = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // An empty message at creation makes the dialog lay out its message view, which
        // setMessage then fills.
        builder.setMessage("");
        // The click handlers are set in showDialog, so that a click does not close the dialog by
        // itself.
        builder.setPositiveButton(R.string.common_dialog_ok_button, null);
        builder.setNegativeButton(R.string.common_dialog_cancel_button, null);
        mAlertDialog = builder.create();
    }

    public void setMessage(String message)
    {
        mAlertDialog.setMessage(message);
    }

    public void showDialog()
    {
        mAlertDialog.show();
        // getButton returns null until the dialog has been shown.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a delegate the click does nothing and the dialog stays open.
                if (mDelegate != null)
                {
                    mDelegate.okClick(view);
                }
            }
        });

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

    public void hideDialog()
    {
        // Dismissing keeps the dialog, so showDialog can show the same one again.
        mAlertDialog.dismiss();
    }

    public void setDialogDelegate(DialogDelegate delegate)
    {
        mDelegate = delegate;
    }
}
