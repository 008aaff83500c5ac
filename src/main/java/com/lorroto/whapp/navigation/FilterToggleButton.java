/*
 * Button that keeps its on/off state in the view's selected flag. toggle flips the state, and
 * toggle(flag) sets it directly.
 */
package com.lorroto.whapp.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FilterToggleButton extends Button {
    /**
     * Reads the current selected state and inverts it, so two calls in a row bring the button back
     * to where it started.
     */
    public void toggle() {
        this.setSelected(!this.isSelected());
    }

    public void toggle(boolean flag) {
        this.setSelected(flag);
    }

    public FilterToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FilterToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterToggleButton(Context context) {
        super(context);
        init();
    }

    /**
     * Each constructor calls this, but it does nothing, so the button keeps its default look.
     */
    public void init() {

    }
}
