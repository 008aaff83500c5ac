/*
 * A plain View that covers its parent with a dark, partly see-through background. Every
 * constructor runs the same init. It works for both code and XML inflation, and init sets the
 * colour and RelativeLayout params that match the parent's size and pin the view to the top.
 */
package com.lorroto.whapp.navigation.deprecated;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class LoadingView extends View {

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // In the eight-digit colour form the first pair is alpha, so the dark fill lets content
        // behind it show through.
        this.setBackgroundColor(Color.parseColor("#bb0a0a0a"));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.setLayoutParams(lp);
    }
}
