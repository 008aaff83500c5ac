// Stand-in for io.apptik.widget.MultiSlider, written from its caller (EventFragment). The newest
// served release (1.2) lacks getMin/getMax and OnTrackingChangeListener, which the caller uses.
// Two thumbs, index 0 on the left; values are ints (the caller uses Unix seconds), kept within
// [min, max] and in order (a thumb never passes its neighbours). No custom XML attributes.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiSlider extends View {
    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public interface OnTrackingChangeListener {
        void onStartTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);

        void onStopTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);
    }

    public class Thumb {
        private int value;
        private Drawable drawable;

        public int getValue() {
            return value;
        }

        /** Clamped to [min, max] and between the neighbouring thumbs. */
        public Thumb setValue(int value) {
            int i = thumbs.indexOf(this);
            int low = i > 0 ? thumbs.get(i - 1).value : min;
            int high = i < thumbs.size() - 1 ? thumbs.get(i + 1).value : max;
            store(this, Math.max(low, Math.min(high, value)));
            return this;
        }

        public Thumb setThumb(Drawable drawable) {
            this.drawable = drawable;
            requestLayout();
            invalidate();
            return this;
        }
    }

    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    private OnThumbValueChangeListener valueListener;
    private OnTrackingChangeListener trackingListener;
    private Thumb dragged;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFF888888);
        trackPaint.setStrokeWidth(2 * density);
        // The stub always builds exactly two thumbs, starting at min and max, each drawn as a
        // fixed 24dp grey oval over a grey 2dp track, whatever the XML or style asks for; the
        // library's MultiSlider reads its thumb count and thumb and track drawables from its
        // attributes and style.
        for (int i = 0; i < 2; i++) {
            Thumb thumb = new Thumb();
            thumb.value = i == 0 ? min : max;
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.setIntrinsicWidth((int) (24 * density));
            dot.setIntrinsicHeight((int) (24 * density));
            dot.getPaint().setColor(0xFF444444);
            thumb.drawable = dot;
            thumbs.add(thumb);
        }
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /** Raised to the current max if below it; thumbs below the new min move up to it. */
    public void setMin(int min) {
        this.min = Math.min(min, max);
        for (Thumb thumb : thumbs) {
            store(thumb, Math.max(thumb.value, this.min));
        }
    }

    /** Lowered to the current min if below it; thumbs above the new max move down to it. */
    public void setMax(int max) {
        this.max = Math.max(max, min);
        for (Thumb thumb : thumbs) {
            store(thumb, Math.min(thumb.value, this.max));
        }
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        valueListener = listener;
    }

    public void setOnTrackingChangeListener(OnTrackingChangeListener listener) {
        trackingListener = listener;
    }

    private void store(Thumb thumb, int value) {
        if (thumb.value == value) {
            return;
        }
        thumb.value = value;
        invalidate();
        if (valueListener != null) {
            valueListener.onValueChanged(this, thumb, thumbs.indexOf(thumb), value);
        }
    }

    /** Half the widest thumb: the track is inset by it so thumbs at the ends stay inside. */
    private int inset() {
        int widest = 0;
        for (Thumb thumb : thumbs) {
            if (thumb.drawable != null) {
                widest = Math.max(widest, thumb.drawable.getIntrinsicWidth());
            }
        }
        return widest / 2;
    }

    private int trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * inset());
    }

    private float xOf(int value) {
        double fraction = max == min ? 0 : ((double) value - min) / ((double) max - min);
        return (float) (getPaddingLeft() + inset() + fraction * trackWidth());
    }

    private int valueAt(float x) {
        double fraction = (x - getPaddingLeft() - inset()) / trackWidth();
        fraction = Math.max(0, Math.min(1, fraction));
        return (int) Math.round(min + fraction * ((double) max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (Thumb thumb : thumbs) {
            if (thumb.drawable != null) {
                height = Math.max(height, thumb.drawable.getIntrinsicHeight());
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(xOf(min), cy, xOf(max), cy, trackPaint);
        for (Thumb thumb : thumbs) {
            Drawable d = thumb.drawable;
            if (d != null) {
                int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getHeight();
                int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
                int left = Math.round(xOf(thumb.value) - w / 2f);
                int top = Math.round(cy - h / 2f);
                d.setBounds(left, top, left + w, top + h);
                d.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest thumb; of thumbs at the same place, the one that can move toward x.
                dragged = null;
                float best = Float.MAX_VALUE;
                for (Thumb thumb : thumbs) {
                    float distance = Math.abs(xOf(thumb.value) - x);
                    if (distance < best || (distance == best && x > xOf(thumb.value))) {
                        best = distance;
                        dragged = thumb;
                    }
                }
                if (dragged == null) {
                    return false;
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (trackingListener != null) {
                    trackingListener.onStartTrackingTouch(this, dragged, dragged.value);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == null) {
                    return false;
                }
                Thumb thumb = dragged;
                if (event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                    thumb.setValue(valueAt(x));
                }
                if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    dragged = null;
                    setPressed(false);
                    if (trackingListener != null) {
                        trackingListener.onStopTrackingTouch(this, thumb, thumb.value);
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
