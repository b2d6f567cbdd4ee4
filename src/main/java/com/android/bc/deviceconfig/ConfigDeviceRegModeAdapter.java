/*
 * Binds a list of registration-mode options to ListView rows, each showing an option's text and a
 * selection image. Each map in the list must hold its OptionStruct under the key "register_type".
 * getView reuses or inflates a row and hands it to bindView to fill. The highlighted row is chosen
 * by comparing each option's type with the static OptionStruct.selected_type, so changing that
 * shared value and redrawing the list moves the highlight.
 */
package com.android.bc.deviceconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.deviceconfig.DeviceConfigRegModeFragment.OptionStruct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extend SimpleAdapter to support easily use List HashMap as ListView's adapter
 */
public class ConfigDeviceRegModeAdapter extends SimpleAdapter {
    private ArrayList<HashMap<String, OptionStruct>> mListData;

    private LayoutInflater mLayoutInflater;

    public ConfigDeviceRegModeAdapter(Context context,
            ArrayList<HashMap<String, OptionStruct>> listData) {
        // getView is overridden below, so SimpleAdapter's own from/to binding is never reached,
        // and null is passed for both arrays.
        super(context,
                listData,
                R.layout.deviceconfig_register_mode_item,
                null,
                null);
        mListData = listData;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void bindView(View view, OptionStruct option) {
        TextView textView = (TextView) view
                .findViewById(R.id.deviceregister_option_textview);

        ImageView imageView = (ImageView) view
                .findViewById(R.id.deviceregister_option_button);

        textView.setText(option.getTextResID());

        // Setting false explicitly matters because rows are recycled: a reused view would
        // otherwise keep the selected state of the option it showed before.
        if (OptionStruct.selected_type == option.getRegType()) {
            imageView.setSelected(true);
        } else {
            imageView.setSelected(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.deviceconfig_register_mode_item, parent, false);
        }
        // Every map must contain this key; a missing entry yields null, which bindView then
        // dereferences.
        OptionStruct optionStruct = mListData.get(position).get("register_type");
        bindView(view, optionStruct);
        return view;
    }
}
