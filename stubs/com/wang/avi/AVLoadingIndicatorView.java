// Stand-in for com.wang.avi.AVLoadingIndicatorView (a loading animation view library not served
// here): three dots that pulse in turn while the view is shown. The app only finds it and shows
// or hides it, so it has only the constructor the layouts inflate.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / 3f;
        float maxRadius = Math.min(step, getHeight()) / 2f * 0.8f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each dot grows and shrinks over 900 ms, a third of that behind the one before it.
            float phase = ((now + i * 300) % 900) / 900f;
            float scale = 0.4f + 0.6f * (phase < 0.5f ? phase * 2 : (1 - phase) * 2);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, maxRadius * scale, dotPaint);
        }
        postInvalidateOnAnimation();
    }
}
