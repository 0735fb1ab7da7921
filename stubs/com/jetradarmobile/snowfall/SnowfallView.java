// Stand-in for com.jetradarmobile.snowfall.SnowfallView (a falling snow view library not served
// here): white flakes that fall down the view and come in again from the top. The app calls
// restartFalling() to let the snow fall and stopFalling() to stop it, the library's names. Only the
// members the app calls.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {

    private static final int FLAKES = 60;

    private final Paint flakePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Per flake: where across the view (0 to 1), where it starts (0 to 1 of the fall), its speed
    // in view heights a second, and its radius in px.
    private final float[] across = new float[FLAKES];
    private final float[] start = new float[FLAKES];
    private final float[] speed = new float[FLAKES];
    private final float[] radius = new float[FLAKES];
    private boolean falling;
    private long fallStart;

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flakePaint.setColor(Color.WHITE);
        flakePaint.setAlpha(220);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        Random random = new Random();
        for (int i = 0; i < FLAKES; i++) {
            across[i] = random.nextFloat();
            start[i] = random.nextFloat();
            speed[i] = 0.1f + random.nextFloat() * 0.25f;
            radius[i] = dp * (1.5f + random.nextFloat() * 3);
        }
    }

    /** Lets the snow fall. */
    public void restartFalling() {
        if (!falling) {
            falling = true;
            fallStart = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    /** Stops the snow and clears the flakes. */
    public void stopFalling() {
        falling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!falling)
            return;
        float seconds = (SystemClock.uptimeMillis() - fallStart) / 1000f;
        for (int i = 0; i < FLAKES; i++) {
            float fall = (start[i] + speed[i] * seconds) % 1f;
            float y = fall * (getHeight() + 2 * radius[i]) - radius[i];
            canvas.drawCircle(across[i] * getWidth(), y, radius[i], flakePaint);
        }
        postInvalidateOnAnimation();
    }
}
