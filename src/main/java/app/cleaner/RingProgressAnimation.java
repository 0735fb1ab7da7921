/*
 * Animates a RingProgressBar between two progress values. The framework passes an interpolated
 * time from 0 to 1 on each frame, and the bar is set to that fraction of the way from start to
 * end.
 */
package app.cleaner;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

// Use animation to add RingProgeview
public class RingProgressAnimation extends Animation {
    private RingProgressBar progressBar;
    private float startProgress;
    private float endProgress;

    public RingProgressAnimation(RingProgressBar progressBar, float startProgress, float endProgress) {
        this.progressBar = progressBar;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // With a start of 0 and an end of 100, a time of 0.25 gives 25.
        float stepProgress = startProgress + (endProgress - startProgress) * interpolatedTime;
        // The int cast drops the fraction, so 24.8 shows as 24.
        progressBar.setProgress((int) stepProgress);
    }

}
