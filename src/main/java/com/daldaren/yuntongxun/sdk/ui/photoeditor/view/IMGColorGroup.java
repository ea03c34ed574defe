/*
 * A RadioGroup that reads the checked button's tag as a colour string.
 */
package com.daldaren.yuntongxun.sdk.ui.photoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * The pen colours: radio buttons whose tag is their colour (#RRGGBB).
 */
public class IMGColorGroup extends RadioGroup {

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCheckColor() {
        View checked = findViewById(getCheckedRadioButtonId());
        // With nothing checked the result is red. A tag that Color.parseColor cannot read throws
        // IllegalArgumentException.
        return checked == null ? Color.RED : Color.parseColor((String) checked.getTag());
    }
}
