/*
 * Fades and grows the view in over 500 ms as the animator moves from 0 to 1, starting as soon as
 * the object is built. Alpha follows the animated value, while scale grows twice as fast and stops
 * at 1.
 */
package com.pelvitec.android.core.loader.anim;

import android.animation.ValueAnimator;
import android.view.View;

public class LoadAnimCore implements ValueAnimator.AnimatorUpdateListener {

    /**
     * 视图View
     */
    private View view;
    /**
     * 动画
     */
    protected ValueAnimator valueAnimator ;

    public LoadAnimCore(View view) {
        this.view = view;
        initCore();
    }

    private void initCore() {
        // The animated fraction runs from 0 to 1, and every update calls onAnimationUpdate on this
        // object.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        view.setAlpha(v);
        // Doubling makes the view reach full size halfway through. At 0.3, alpha is 0.3 and scale
        // is 0.6; at 0.75, alpha is 0.75 and scale is clamped to 1.
        v *= 2;
        if (v > 1) {
            v = 1;
        }
        view.setScaleX(v);
        view.setScaleY(v);
    }
}
