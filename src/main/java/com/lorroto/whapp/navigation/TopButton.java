/*
 * Tab-style button that carries a Tab and an index and shows the tab's name as its label, using
 * the selected state to mark it active. All three constructors apply the same styling through
 * init.
 */
package com.lorroto.whapp.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorroto.whapp.R;
import com.lorroto.whapp.models.Tab;

public class TopButton extends Button {

    public int index = 0;

    public Tab tab;

    public TopButton(Context context) {
        super(context);
        init();
    }

    public TopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void toggle() {
        setSelected(!isSelected());
    }

    /**
     * Sets the selection explicitly, whereas toggle() flips the current state.
     */
    public void toggle(boolean state) {
        setSelected(state);
    }

    /**
     * Keeps the tab and copies its name into the label; a null tab throws NullPointerException.
     */
    public void setTab(Tab tab) {
        this.tab = tab;
        setText(tab.name);
    }

    public void init() {
        // The background resource set next replaces this transparent color.
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundResource(R.drawable.a_generic_tab);
        setTextColor(Color.WHITE);
        setAllCaps(false);
    }
}
