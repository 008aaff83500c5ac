/*
 * A Button built from code that sets its background to the a_area_button drawable when it is
 * constructed.
 */
package com.lorroto.whapp.navigation.deprecated;

import android.content.Context;
import android.widget.Button;

import com.lorroto.whapp.R;

public class AreaButton extends Button {

    public AreaButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.setBackgroundResource(R.drawable.a_area_button);
    }

}
