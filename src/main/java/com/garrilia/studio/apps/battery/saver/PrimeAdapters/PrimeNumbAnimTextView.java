/*
 * Animates a number by running a ValueAnimator from 0 to 1 and, on each frame, interpolating
 * between two BigDecimal values. setNumberString starts a run and cancels any earlier one, and the
 * end listener writes the exact target text so the last rounded frame is never what stays on
 * screen.
 */
package com.garrilia.studio.apps.battery.saver.PrimeAdapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts from one decimal number to another, shown with as many decimals as the
 * target has. With the animation off, or when either text is no plain decimal number, it shows
 * the target at once.
 */
public class PrimeNumbAnimTextView extends TextView {

    private long duration = 1000;
    private boolean enableAnim = true;
    private ValueAnimator animator;

    public PrimeNumbAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setNumberString(String from, final String to) {
        // Cancelling stops the old run's frames from overwriting the new value; cancel also fires
        // the old run's end listener, which briefly sets the old target text.
        if (animator != null) {
            animator.cancel();
        }
        final BigDecimal start;
        final BigDecimal end;
        try {
            start = new BigDecimal(from);
            end = new BigDecimal(to);
        } catch (NumberFormatException | NullPointerException e) {
            setText(to);
            return;
        }
        if (!enableAnim) {
            setText(to);
            return;
        }
        // The scale is the count of digits after the point, so "12.50" gives 2 and every frame
        // shows two decimals; a negative scale, as in "1E+3", is held at 0.
        final int decimals = Math.max(0, end.scale());
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The float fraction is kept exactly and the result is rounded only by setScale;
                // from "0" to "10" at fraction 0.25 gives 2.5, shown as "3" with HALF_UP when the
                // target has no decimals.
                BigDecimal fraction = new BigDecimal(animation.getAnimatedFraction());
                BigDecimal value = start.add(end.subtract(start).multiply(fraction));
                setText(value.setScale(decimals, RoundingMode.HALF_UP).toPlainString());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(to);
            }
        });
        animator.start();
    }
}
