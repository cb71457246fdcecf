/*
 * Adds images that rise from the bottom centre of this layout toward a random point on its top
 * edge, then removes them. Each addFloatingImage call creates a new ImageView and plays a 500 ms
 * fade-and-grow intro, followed by a 3000 ms path animation. PositionUpdater moves and fades the
 * view along that path, and RemoveViewOnEnd takes the view out when the sequence ends. The path
 * points use the size stored in onMeasure, so images should only be added after this layout has
 * been measured.
 */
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
     * Filled with the four interpolators above; addFloatingImage picks one with nextInt(4), so the
     * array must keep exactly four entries.
     */
    private Interpolator[] interpolators;
    /**
     * Shared by every floating image and built once, on first use: a 56dp square, centred
     * horizontally and aligned to the parent bottom, which is where the path starts.
     */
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

    public PeriscopeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.initInterpolators();
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.initInterpolators();
    }

    private void initInterpolators() {
        this.interpolators = new Interpolator[]{this.linearInterpolator,
                this.accelerateInterpolator, this.decelerateInterpolator,
                this.accelerateDecelerateInterpolator};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for randomPoint and for the path start point in addFloatingImage.
        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();
    }

    public final void addFloatingImage(Drawable drawable) {
        final ImageView imageView;
        ObjectAnimator alphaAnimator;
        ObjectAnimator scaleXAnimator;
        ObjectAnimator scaleYAnimator;
        AnimatorSet introSet;
        ValueAnimator pathAnimator;
        AnimatorSet wholeSet;
        imageView = new ImageView(getContext());
        if (this.imageLayoutParams == null) {
            this.iconHeight = DensityUtils.dip2px(getContext(), 56);
            this.iconWidth = DensityUtils.dip2px(getContext(), 56);
            this.imageLayoutParams = new RelativeLayout.LayoutParams(this.iconWidth, this.iconHeight);
            this.imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(this.imageLayoutParams);
        addView(imageView);
        alphaAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, new float[]{0.2F, 1.0F});
        scaleXAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{0.2F, 1.0F});
        scaleYAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{0.2F, 1.0F});
        introSet = new AnimatorSet();
        introSet.setDuration(500L).setInterpolator(new LinearInterpolator());
        introSet.playTogether(new Animator[]{alphaAnimator, scaleXAnimator, scaleYAnimator});
        introSet.setTarget(imageView);
        // The start point is the image's laid-out top-left corner at bottom centre: for width 1080
        // and a 168 px icon, x = (1080 - 168) / 2 = 456, integer-divided before it becomes a
        // float. The end point is a random x in [0, getWidth()) at y 0, the top edge. The
        // evaluator takes two random points, and the first is limited to the upper half.
        pathAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(randomPoint(2), randomPoint(1)), new PointF((this.measuredWidth - this.iconWidth) / 2, this.measuredHeight - this.iconHeight), new PointF(this.random.nextInt(getWidth()), 0.0F));
        pathAnimator.addUpdateListener(new PositionUpdater(imageView));
        pathAnimator.setTarget(imageView);
        pathAnimator.setDuration(3000L);
        wholeSet = new AnimatorSet();
        wholeSet.playSequentially(new Animator[]{introSet, pathAnimator});
        // One of the four interpolators, chosen at random for each image, so images differ in
        // pacing.
        wholeSet.setInterpolator(this.interpolators[this.random.nextInt(4)]);
        wholeSet.setTarget(imageView);
        wholeSet.addListener(new RemoveViewOnEnd(imageView));
        wholeSet.start();
    }

    /**
     * Picks x in [0, measuredWidth - 10) and y in [0, measuredHeight - 10), then divides y by i.
     * For height 1000 and i = 2, y falls in 0..494. Both bounds must be positive, so the layout
     * must measure more than 10 px each way.
     */
    private PointF randomPoint(int i) {
        PointF point = new PointF();
        point.x = this.random.nextInt(measuredWidth - 10);
        point.y = (this.random.nextInt(measuredHeight - 10) / i);
        return point;

    }

    private final class PositionUpdater implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public PositionUpdater(View target) {
            this.target = target;
        }

        /**
         * setX and setY override the position from imageLayoutParams. Alpha falls from 1 to 0 over
         * the path, after the intro has raised it to 1.
         */
        public final void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            this.target.setX(point.x);
            this.target.setY(point.y);
            this.target.setAlpha(1.0F - animation.getAnimatedFraction());
        }
    }

    private final class RemoveViewOnEnd extends AnimatorListenerAdapter {
        private View target;

        public RemoveViewOnEnd(View target) {
            this.target = target;
        }

        /**
         * Runs after both the intro and the path finish, so only images still in flight remain as
         * children.
         */
        public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(this.target);
        }
    }
}
