/*
 * Button styled for filter bars. Every constructor runs init, which sets the tab drawable as the
 * background, white text and normal letter case.
 */
package com.lorroto.whapp.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorroto.whapp.R;

public class FilterButton extends Button {
    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterButton(Context context) {
        super(context);
        init();
    }

    public void init() {
        // The background resource set on the next line replaces this colour, so the tab drawable
        // is what actually shows.
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setBackgroundResource(R.drawable.a_generic_tab);
        this.setTextColor(Color.WHITE);
        this.setAllCaps(false);
    }
}
