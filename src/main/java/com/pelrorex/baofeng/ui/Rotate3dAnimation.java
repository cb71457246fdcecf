package com.pelrorex.baofeng.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view a full turn on the Y axis.
 * It can also add a translation on the Z axis (depth).
 */
public final class Rotate3dAnimation extends Animation {
    /**
     * The X center of the rotation in the target view.
     */
    private float centerX;
    /**
     * The Y center of the rotation in the target view.
     */
    private float centerY;
    /**
     * The depth of the translation on the Z axis.
     */
    private float depth;
    /**
     * The camera used to apply the 3D rotation.
     */
    private Camera camera;
    /**
     * The angle of start.
     */
    private float fromDegrees;
    /**
     * The angle of end.
     */
    private float toDegrees;
    /**
     * Whether the Z translation grows over time instead of shrinking.
     */
    private boolean reverse;

    /**
     * The angles are reset to a full 0 to 360 turn on every initialize, so each run is one
     * complete revolution whatever was set before.
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        fromDegrees = 0f;
        toDegrees = 360f;
        // This is integer division, so a view 101 px wide pivots at x = 50.
        centerX = width / 2;
        centerY = height / 2;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float fromDegrees = this.fromDegrees;
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        float centerX = this.centerX;
        float centerY = this.centerY;
        Camera camera = this.camera;

        final Matrix matrix = transformation.getMatrix();

        // save and restore keep each frame's translate and rotate from piling up on the shared
        // camera.
        camera.save();
        if (reverse)
            camera.translate(0, 0, depth * interpolatedTime);
        else
            camera.translate(0, 0, depth * (1.0f - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the camera matrix and back after makes the turn
        // happen about the view's center, not its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

}
