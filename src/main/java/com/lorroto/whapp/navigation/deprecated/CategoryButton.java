/*
 * A Button built from code whose init step changes nothing, so it looks and acts like a plain
 * Button.
 */
package com.lorroto.whapp.navigation.deprecated;

import android.content.Context;
import android.widget.Button;

public class CategoryButton extends Button {
    public CategoryButton(Context context) {
        super(context);
        init();
    }

    private void init() {

    }
}
