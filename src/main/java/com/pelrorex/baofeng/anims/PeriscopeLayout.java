package com.pelrorex.baofeng.anims;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorririx.durian.common.utils.DensityUtils;

import java.util.Random;

/**
 * @Description: 飞动态图布局
 */
public class PeriscopeLayout extends RelativeLayout {

    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Filled by every constructor; addFloatingImage picks one entry with nextInt(4), so this array
     * must keep exactly four interpolators.
     */
    private Interpolator[] interpolators;
    private RelativeLayout.LayoutParams imageLayoutParams;
    private int measuredHeight;
    private int iconHeight;
    private int measuredWidth;
    private int iconWidth;
    private Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
        this.initInterpolators();
    }

    public PeriscopeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initInterpolators();
    }

    public PeriscopeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.initInterpolators();
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attributeSet, int i, int j) {
        super(context, attributeSet, i, j);
        this.initInterpolators();
    }

    private void initInterpolators() {
        this.interpolators = new Interpolator[]{this.linearInterpolator,
                this.accelerateInterpolator, this.decelerateInterpolator,
                this.accelerateDecelerateInterpolator};
    }

    /**
     * The cached size drives the start point and the random control points; both stay 0 until the
     * first measure.
     */
    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();
    }

    /**
     * Call only after layout. randomPoint needs a width and height above 10 px, and
     * nextInt(getWidth()) needs a positive width, or Random throws IllegalArgumentException. Each
     * call adds one ImageView, which removes itself when its animations end.
     */
    public final void addFloatingImage(Drawable drawable) {
        final ImageView localImageView;
        ObjectAnimator localObjectAnimator1;
        ObjectAnimator localObjectAnimator2;
        ObjectAnimator localObjectAnimator3;
        AnimatorSet localAnimatorSet1;
        ValueAnimator localValueAnimator;
        AnimatorSet localAnimatorSet2;
        localImageView = new ImageView(getContext());
        // Created on the first call and shared by every floating image, as a 56 dp square.
        if (this.imageLayoutParams == null) {
            this.iconHeight = DensityUtils.dip2px(getContext(), 56);
            this.iconWidth = DensityUtils.dip2px(getContext(), 56);
            this.imageLayoutParams = new RelativeLayout.LayoutParams(this.iconWidth, this.iconHeight);
            this.imageLayoutParams.addRule(14, RelativeLayout.TRUE);
            this.imageLayoutParams.addRule(12, RelativeLayout.TRUE);
        }
        localImageView.setImageDrawable(drawable);
        localImageView.setLayoutParams(this.imageLayoutParams);
        addView(localImageView);
        localObjectAnimator1 = ObjectAnimator.ofFloat(localImageView, View.ALPHA, new float[]{0.2F, 1.0F});
        localObjectAnimator2 = ObjectAnimator.ofFloat(localImageView, View.SCALE_X, new float[]{0.2F, 1.0F});
        localObjectAnimator3 = ObjectAnimator.ofFloat(localImageView, View.SCALE_Y, new float[]{0.2F, 1.0F});
        localAnimatorSet1 = new AnimatorSet();
        localAnimatorSet1.setDuration(500L).setInterpolator(new LinearInterpolator());
        localAnimatorSet1.playTogether(new Animator[]{localObjectAnimator1, localObjectAnimator2, localObjectAnimator3});
        localAnimatorSet1.setTarget(localImageView);
        // The path runs from the bottom centre to a random x on the top edge. For example, with
        // width 300 and a 56 px icon, the start x is (300 - 56) / 2 = 122.
        localValueAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(randomPoint(2), randomPoint(1)), new PointF((this.measuredWidth - this.iconWidth) / 2, this.measuredHeight - this.iconHeight), new PointF(this.random.nextInt(getWidth()), 0.0F));
        localValueAnimator.addUpdateListener(new PositionUpdater(localImageView));
        localValueAnimator.setTarget(localImageView);
        localValueAnimator.setDuration(3000L);
        localAnimatorSet2 = new AnimatorSet();
        // The view fades and scales in for 500 ms, then follows the 3000 ms path. One random
        // interpolator is set on the whole sequence.
        localAnimatorSet2.playSequentially(new Animator[]{localAnimatorSet1, localValueAnimator});
        localAnimatorSet2.setInterpolator(this.interpolators[this.random.nextInt(4)]);
        localAnimatorSet2.setTarget(localImageView);
        // Without this removal, every call would leave a fully transparent view behind in the
        // layout.
        localAnimatorSet2.addListener(new RemoveViewOnEnd(localImageView));
        localAnimatorSet2.start();
    }

    private PointF randomPoint(int i) {
        PointF localPointF = new PointF();
        localPointF.x = this.random.nextInt(measuredWidth - 10);
        // Dividing by i narrows y toward the top. With height 400 and i = 2, y falls in 0..194;
        // with i = 1 it covers 0..389.
        localPointF.y = (this.random.nextInt(measuredHeight - 10) / i);
        return localPointF;

    }

    /**
     * Moves the view to each evaluated point and fades it from 1 to 0 over the path, overriding
     * the alpha reached in the intro.
     */
    private final class PositionUpdater implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public PositionUpdater(View paramView) {
            this.target = paramView;
        }

        public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
            PointF localPointF = (PointF) paramValueAnimator.getAnimatedValue();
            this.target.setX(localPointF.x);
            this.target.setY(localPointF.y);
            this.target.setAlpha(1.0F - paramValueAnimator.getAnimatedFraction());
        }
    }

    private final class RemoveViewOnEnd extends AnimatorListenerAdapter {
        private View target;

        public RemoveViewOnEnd(View paramView) {
            this.target = paramView;
        }

        public final void onAnimationEnd(Animator paramAnimator) {
            super.onAnimationEnd(paramAnimator);
            removeView(this.target);
        }
    }
}
