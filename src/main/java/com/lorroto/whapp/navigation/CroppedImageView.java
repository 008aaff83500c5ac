/*
 * ImageView whose constructors all share one setup: the picture is scaled to fill the view and
 * cropped at the edges. View bounds are adjusted to the drawable's aspect ratio.
 */
package com.lorroto.whapp.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CroppedImageView extends ImageView {
    public CroppedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CroppedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CroppedImageView(Context context) {
        super(context);
        init();
    }

    public void init() {
        this.setScaleType(ScaleType.CENTER_CROP);
        this.setAdjustViewBounds(true);
    }
}
