package com.android.bc.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.util.Utility;

/**
 * Modal dialog of the welcome screen that asks for the local password before the app opens. It
 * puts the local password form, with only its first field, into the BCModalDialog frame and
 * starts hidden; checking the password is up to the OK button's listener.
 */
public class LoginPasswordModalDialog extends BCModalDialog
{
    private static final String TAG = "LoginPasswordModalDialog";

    // No initializers: findViews sets these from the parent constructor, before initializers
    // would run.
    private BaseClearEdit mInputEditText1;
    private TextView mDescriptTextView;

    public LoginPasswordModalDialog(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        // The dialog starts hidden. findViews has already run from the parent constructor by this
        // point, so the form exists.
        hideDialog();
    }

    @Override
    public void findViews()
    {
        super.findViews();
        // The form is inflated against the content frame for its layout params. setContent then
        // attaches it.
        View form = mLayoutInflater.inflate(R.layout.base_local_password_dialog_layout, getContent(), false);
        setContent(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), form);

        TextView tipTextView = (TextView) form.findViewById(R.id.base_dialog_tip_textview);
        mInputEditText1 = (BaseClearEdit) form.findViewById(R.id.base_dialog_input_editText1);
        mDescriptTextView = (TextView) form.findViewById(R.id.base_dialog_descript_textview);
        // The shared form has three fields, but this dialog only asks for one password, so the
        // other two are hidden.
        form.findViewById(R.id.base_dialog_input_editText2).setVisibility(GONE);
        form.findViewById(R.id.base_dialog_input_editText3).setVisibility(GONE);

        // Title and tip are set here, once, because the dialog is built only once.
        setTitle(R.string.welcome_page_password_protected_dialog_title);
        tipTextView.setText(R.string.welcome_page_password_protected_dialog_message);
        // The same limit and masking as the local password dialog that sets the password.
        mInputEditText1.getEditText().setTypeface(Typeface.SANS_SERIF);
        mInputEditText1.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mInputEditText1.setMaxNum(10);
        Utility.setEditHint(mInputEditText1.getEditText(), getContext(),
                R.string.welcome_page_password_protected_dialog_input_password);
    }

    public EditText getInputEditText1()
    {
        // This returns the inner EditText, the field the OK listener reads the password from.
        return mInputEditText1.getEditText();
    }

    public TextView getDescriptTextView()
    {
        return mDescriptTextView;
    }
}
