/*
 * A LinearLayout wrapping an EditText and a clear ImageView taken from
 * base_with_clear_edit_layout. Each constructor stores the context and calls findViews, which
 * inflates the layout, adds it as a full-size child, caches the two views and then calls
 * setListener. Clicking the image empties the text and hides the image. A text watcher shows the
 * image whenever the text is non-empty, and in afterTextChanged it removes the character before
 * the cursor once the length exceeds mMaxNum.
 */
package com.android.bc.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.bc.R;

/**
 * @ClassName: BaseClearEdit
 * @Description: Edit & Clear Button 处理
 */
public class BaseClearEdit extends LinearLayout
{

    public static final String TAG = "BaseClearEdit";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private EditText mEditText;
    private ImageView mClearImageView;
    /**
     * The maximum character count enforced by the watcher, 31 unless setMaxNum changes it.
     */
    private int mMaxNum = 31;

    public BaseClearEdit(Context context)
    {
        super(context);
        mContext = context;
        findViews();
    }

    public BaseClearEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        findViews();
    }

    public void findViews()
    {
        mLayoutInflater = LayoutInflater.from(mContext);
        LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.base_with_clear_edit_layout, null, false);
        // FILL_PARENT is the older name for MATCH_PARENT, so the inflated layout fills this view.
        LinearLayout.LayoutParams linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        addView(linearLayout, linearLayoutParams);

        mEditText = (EditText) linearLayout.findViewById(R.id.clearedit_item_edit);
        mClearImageView = (ImageView) linearLayout.findViewById(R.id.clearedit_item_clear_button);

        // The listeners are attached only after both views are cached, since they dereference
        // mEditText and mClearImageView.
        setListener();
    }

    public void setListener()
    {
        mClearImageView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clearing the text also fires the watcher, whose onTextChanged hides the image
                // for empty text.
                mEditText.setText("");
                mClearImageView.setVisibility(INVISIBLE);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher()
        {
            private CharSequence temp = "";
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // This reads the edit's current text, which by now already includes the change.
                if (!mEditText.getText().toString().equals(""))
                {
                    mClearImageView.setVisibility(VISIBLE);
                }
                else
                {
                    mClearImageView.setVisibility(INVISIBLE);
                }

                // s is the edit's live text, so temp.length() in afterTextChanged gives the length
                // after the change.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                selectionStart = mEditText.getSelectionStart();
                selectionEnd = mEditText.getSelectionEnd();
                // 超出最大长度时删除光标前刚输入的字符
                if (temp.length() > mMaxNum)
                {
                    // This removes one character ending at the cursor. With mMaxNum 31, typing a
                    // 32nd character at the end gives a cursor of 32, so delete(31, 32) drops
                    // exactly that character.
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText moves the cursor, so the cursor position read before the edit is
                    // kept here and set again afterwards.
                    int tempSelection = selectionStart;
                    mEditText.setText(s);
                    mEditText.setSelection(tempSelection);
                }
            }
        });
    }

    public EditText getEditText()
    {
        return mEditText;
    }

    public ImageView getClearImageView()
    {
        return mClearImageView;
    }

    /**
     * The new limit is checked only on the next text change; text already longer than it stays
     * until edited.
     */
    public void setMaxNum(int maxNum)
    {
        mMaxNum = maxNum;
    }

    public int getMaxNum()
    {
        return mMaxNum;
    }
}
