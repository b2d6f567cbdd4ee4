/*
 * Holds a recycled add-button row's views for reuse through the row's tag.
 */
package com.android.bc.deviceconfig;

import android.widget.Button;
import android.widget.LinearLayout;

class AddButtonHold {
    public LinearLayout addButtonLayout;
    public Button addButton;
}
