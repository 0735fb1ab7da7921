/*
 * Eases animation progress along a decaying cosine that oscillates around 1.
 */
package com.garrilia.studio.apps.battery.saver.PrimeMain;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    double decay = 1.0;
    double frequency = 10.0;

    public ElasticInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // Computes 1 − e^(−t/decay)·cos(frequency·t). With decay 1 and frequency 10, t = 1 gives
        // about 1 + 0.368·0.839 ≈ 1.31, an overshoot.
        return (float) ((-1.0d * Math.pow(Math.E, -input / this.decay) * Math.cos(this.frequency * input)) + 1.0d);
    }
}
