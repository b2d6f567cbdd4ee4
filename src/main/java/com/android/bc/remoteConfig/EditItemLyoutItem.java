/*
 * Builds a form row from remote_config_edit_item, with a label, a text field and a clear icon, and
 * exposes those three views to callers. Tapping the clear icon empties the field and hides the
 * icon. setDisable and setEnable switch the row between a grey read-only state and a black
 * editable state. When the row is enabled, the clear icon shows only if the field has text.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bc.R;

public class EditItemLyoutItem extends LinearLayout {

    private TextView mTextView;
    private EditText mEditText;
    private ImageView mClearView ;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private static final String TAG = "RemoteEditItemLyout";

    public EditItemLyoutItem(Context context) {
        super(context);
        this.mContext = context;
        findViews();
    }

    public EditItemLyoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        findViews();
    }

    /**
     * Both constructors call this. It is public, but a second call would add another copy of the
     * inflated row to this layout.
     */
    public void findViews() {
        mLayoutInflater = LayoutInflater.from(mContext);
        LinearLayout contentLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.remote_config_edit_item, null, false);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.addView(contentLayout, layoutParams);

        mTextView = (TextView)contentLayout.findViewById(R.id.remote_edit_item_textview);
        mEditText = (EditText)contentLayout.findViewById(R.id.remote_edit_item_editText);
        mClearView = (ImageView)contentLayout.findViewById(R.id.remote_edit_item_clear);

        setListener();

    }

    public void setListener() {
        // On click, empties the field and hides the icon with INVISIBLE, so the icon still takes
        // up its space and the row keeps its width.
        mClearView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mClearView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Disabling also clears the hint and removes the clear icon with GONE. The field then reads as
     * plain grey text that cannot be edited or cleared.
     */
    public void setDisable() {
        mTextView.setTextColor(this.getResources().getColor(R.color.gray));
        mEditText.setTextColor(this.getResources().getColor(R.color.gray));
        mEditText.setBackgroundDrawable(null);
        mEditText.setEnabled(false);
        mEditText.setHint("");
        mClearView.setVisibility(View.GONE);
    }

    /**
     * Restores black text and editing. The hint cleared by setDisable is not put back here.
     */
    public void setEnable() {
        mTextView.setTextColor(this.getResources().getColor(R.color.black));
        mEditText.setTextColor(this.getResources().getColor(R.color.black));
        mEditText.setBackgroundDrawable(null);
        mEditText.setEnabled(true);
        // Example: if the field holds "Cam1", the icon becomes VISIBLE; if it is empty, the icon
        // is INVISIBLE, because there is nothing to clear.
        if (mEditText.getText().toString().equals("")) {
            mClearView.setVisibility(View.INVISIBLE);
        } else {
            mClearView.setVisibility(View.VISIBLE);
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getClearView() {
        return mClearView;
    }

    public EditText getEditText() {
        return mEditText;
    }

}
