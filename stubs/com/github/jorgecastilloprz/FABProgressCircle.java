// Stand-in for com.github.jorgecastilloprz.FABProgressCircle (a progress ring around a button,
// library not served in the variant the app uses): a disc of diameter fabSize in the centre and a
// ring of diameter ringSize around it. show() shows the turning progress arc; beginFinalAnimation()
// runs the final animation, the arc closing to a full ring, and then tells the listener given to
// attachListener(listener). The two static sizes are the app's variant's own and have no
// counterpart in the served library. Only the members the app calls.
package com.github.jorgecastilloprz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.github.jorgecastilloprz.listeners.FABProgressListener;

public class FABProgressCircle extends FrameLayout {

    /** Diameter in px of the progress ring; 0 fits the ring to the view. */
    public static int ringSize;

    /** Diameter in px of the disc in the centre; 0 makes it half the ring. */
    public static int fabSize;

    private static final long FINAL_ANIMATION_MILLIS = 1000;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private FABProgressListener listener;
    private boolean showing;
    private long finalStart = -1;

    public FABProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        discPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        arcPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    /** Sets the listener told when the final animation ends. */
    public void attachListener(FABProgressListener listener) {
        this.listener = listener;
    }

    /** Shows the turning progress arc. */
    public void show() {
        showing = true;
        finalStart = -1;
        invalidate();
    }

    /** Closes the arc to a full ring, then tells the listener. */
    public void beginFinalAnimation() {
        showing = true;
        finalStart = SystemClock.uptimeMillis();
        invalidate();
        // On the main looper rather than the view's queue, so it runs even while the view is not
        // attached to a window.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showing = false;
                invalidate();
                if (listener != null) {
                    listener.onFABProgressAnimationEnd();
                }
            }
        }, FINAL_ANIMATION_MILLIS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float fit = Math.min(getWidth(), getHeight());
        float ring = ringSize > 0 ? Math.min(ringSize, fit) : fit;
        float disc = fabSize > 0 ? Math.min(fabSize, ring) : ring / 2;
        canvas.drawCircle(cx, cy, disc / 2, discPaint);
        if (!showing)
            return;
        float r = ring / 2 - arcPaint.getStrokeWidth() / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        long now = SystemClock.uptimeMillis();
        float angle = (now % 1000) * 360 / 1000f;
        if (finalStart < 0) {
            canvas.drawArc(oval, angle, 90, false, arcPaint);
        } else {
            float done = Math.min(1f, (now - finalStart) / (float) FINAL_ANIMATION_MILLIS);
            canvas.drawArc(oval, angle, 90 + 270 * done, false, arcPaint);
        }
        postInvalidateOnAnimation();
    }
}
