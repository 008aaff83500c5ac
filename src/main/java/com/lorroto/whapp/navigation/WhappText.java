/*
 * TextView that gives its text one fixed color in all three constructors.
 */
package com.lorroto.whapp.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class WhappText extends TextView {
    public WhappText(Context context) {
        super(context);
        init();
    }

    public WhappText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WhappText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // init runs after the superclass has applied the XML attributes, so a textColor set in
        // layout XML is replaced by this color.
        setTextColor(Color.parseColor("#91909d"));
    }
}
