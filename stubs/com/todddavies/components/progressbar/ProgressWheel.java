// Stand-in for com.todddavies.components.progressbar.ProgressWheel (a spinning wheel view library
// not served here): an arc that turns around a ring while spinning. The app calls spin() to start
// spinning, stopSpinning() to stop, and setDelayMillis for the pause between two redraws, the
// library's names. Only the members the app calls.
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean spinning;
    private int delayMillis = 16;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    /** Starts spinning. */
    public void spin() {
        spinning = true;
        invalidate();
    }

    /** Stops spinning. */
    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = rimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(oval, rimPaint);
        if (spinning) {
            // One turn a second, whatever the redraw pace.
            float angle = (SystemClock.uptimeMillis() % 1000) * 360 / 1000f;
            canvas.drawArc(oval, angle, 90, false, barPaint);
            postInvalidateDelayed(Math.max(1, delayMillis));
        }
    }
}
