/*
 * Turns an ImageView into a gauge needle that rotates about its own centre: updateDirection maps a
 * value between 0 and maxRight (500) linearly onto 0 to -90 degrees and animates from the last
 * angle to the new one. fromDegree, toDegree and oldValue persist between calls and are also
 * changed by runnables posted to the caller's handler, so each call builds on the angle left by
 * earlier ones. Values above maxRight and very small moves overshoot by offset degrees and then
 * spring back in a delayed second animation. onDraw separately draws a scaled arrow bitmap rotated
 * about the plate centre.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.prirarix.spl.start.R;

public class TxSpeedView extends ImageView {

    /**
     * Mutable statics read only in the constructor, so changing them affects only views created
     * afterwards.
     */
    public static int PLATE_HEIGHT = 300;
    public static int PLATE_WIDTH = 400;

    /**
     * Reference plate size: 720 * 2 / 3 = 480 high and 1280 * 9 / 16 = 720 wide.
     */
    public static final float PLATEHEIGHT_DEF = 720f * 2 / 3;
    public static final float PLATEWIDTH_DEF = 1280f * 9 / 16;
    public static final float ARROWH_DEF = 26;
    public static final float ARROWW_DEF = 216;

    
    private float MidX, MidY;
    private Bitmap arrow;
    private Matrix matrix = new Matrix();
    
    private Matrix defaultMatrixRight;

    private float valueRight;
    private float maxRight = 500;
    private float oldValue;  
    private float tmpValue; 

    private float defaultRotateRight = 231;
    private long animationTime = 1300;
    private long backAnimationTime = 1300L;
    private float fromDegree = 0;
    private float toDegree = 0;
    private int offset = 2;
    private int minDegree = 1;

    public TxSpeedView(Context context) {
        super(context);

        // With the default plate, ydef = 480 / 300 = 1.6 and xdef = 720 / 400 = 1.8.
        float ydef = PLATEHEIGHT_DEF / PLATE_HEIGHT;
        float xdef = PLATEWIDTH_DEF / PLATE_WIDTH;

        setScaleType(ScaleType.FIT_CENTER);

        // Integer division before the float assignment: defaults give MidX 200 and MidY 150, and
        // an odd size would be truncated.
        MidX = PLATE_WIDTH / 2;
        MidY = PLATE_HEIGHT / 2;

        arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);

        // Arrow size on this plate: w = 216 / 1.6 = 135 and h = 26 / 1.8 ≈ 14.4.
        float w = ARROWW_DEF / ydef;
        float h = ARROWH_DEF / xdef;

        defaultMatrixRight = new Matrix();
        // Scales the bitmap to w by h pixels, then shifts it so its left edge is at 200 - 135 +
        // 7.2 ≈ 72.2 and its top at 150 - 7.2 ≈ 142.8, leaving the right end about h / 2 past the
        // centre it rotates around.
        defaultMatrixRight.setScale(ARROWW_DEF / ((float) arrow.getWidth()) / ydef, ARROWH_DEF / ((float) arrow.getHeight()) / xdef);
        defaultMatrixRight.postTranslate(MidX - w + h / 2f, MidY - h / 2f);
    }

    /**
     * Example: oldValue 100 and value 350 give degree = -90 / 500 * 250 = -45, so toDegree moves
     * 45 degrees further counter-clockwise.
     */
    public void updateDirection(final float value, Handler handler) {
        if (value > maxRight) {
            tmpValue = maxRight;
        } else {
            tmpValue = value;
        }

        float degree = 0;
        if (value > maxRight) {
            // Over the limit the target is absolute (-92 with offset 2), not added to the previous
            // angle; the delayed runnable brings it back to -90.
            toDegree = -90 - offset;
        } else {
            // A previous over-limit call stores the raw value in oldValue, so it is clamped here
            // before the difference is taken.
            if (oldValue > maxRight) {
                oldValue = maxRight;
            }

            degree = -90 / maxRight * (tmpValue - oldValue);
            if (tmpValue > oldValue) {
                // For a rise, degree is negative; changes smaller than minDegree get an extra
                // -offset, which the delayed runnable then takes back.
                if (Math.abs(degree) < minDegree) {
                    // Example: oldValue 100 and value 103 give degree -0.54, below minDegree 1, so
                    // toDegree moves by -2.54 now and the runnable adds 2 back, a net -0.54.
                    toDegree += (degree - offset);
                } else {
                    toDegree += degree;
                }
            } else if (tmpValue < oldValue) {
                if (Math.abs(degree) < minDegree) {
                    // For a fall degree is positive, so a small change overshoots by +offset here
                    // and the runnable later subtracts it.
                    toDegree += (offset + degree);
                } else {
                    toDegree += degree;
                }
            }
        }

        // Pivots at the view centre, and fillAfter keeps the needle at the end angle once the
        // animation stops.
        RotateAnimation animation = new RotateAnimation(
                fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animationTime);
        animation.setFillAfter(true);
        startAnimation(animation);

        // The next animation starts from where this one ended.
        fromDegree = toDegree;

        if (value > maxRight) {
            // Delayed by animationTime so the spring-back begins as the first animation is due to
            // finish.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RotateAnimation ra = new RotateAnimation(
                            fromDegree, toDegree += (offset),
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setDuration(backAnimationTime);
                    ra.setFillAfter(true);
                    startAnimation(ra);

                    fromDegree = toDegree;
                    oldValue = value;
                }
            }, animationTime);
        } else {
            // degree of exactly 0 (same value again) is excluded, so no runnable runs and oldValue
            // is updated at once.
            if (Math.abs(degree) > 0 && (Math.abs(degree) < (minDegree))) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RotateAnimation ra = null;

                        // Fields are read when the runnable runs, not when it was posted, so a
                        // newer updateDirection call in between changes which branch and angles
                        // are used.
                        if (tmpValue >= oldValue) {
                            ra = new RotateAnimation(
                                    fromDegree, toDegree += (offset),
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                        } else if (tmpValue < oldValue) {
                            ra = new RotateAnimation(
                                    fromDegree, toDegree -= (offset),
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                        }

                        if (ra != null) {
                            ra.setDuration(backAnimationTime);
                            ra.setFillAfter(true);
                            startAnimation(ra);
                        }

                        fromDegree = toDegree;
                        // oldValue is updated only here for small moves, so until the runnable
                        // runs the next call still measures from the earlier value.
                        oldValue = value;
                    }
                }, animationTime);
            } else {
                oldValue = value;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        /* Draw arrowRight start */
        matrix.set(defaultMatrixRight);
        // valueRight 0 gives 231 degrees and valueRight 500 gives 231 - 90 = 141.
        float rotateRight = -90 / (maxRight) * (valueRight) + defaultRotateRight;
        matrix.postRotate(rotateRight, MidX, MidY);
        canvas.drawBitmap(arrow, matrix, null);
        canvas.restore();

    }

    public long getBackAnimationTime() {
        return backAnimationTime;
    }

    public void setBackAnimationTime(long backAnimationTime) {
        this.backAnimationTime = backAnimationTime;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * offset sets both the overshoot and the spring-back, so changing it while a runnable is
     * pending leaves the needle off by the difference.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getAnimationTime() {
        return animationTime;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public int getMinDegree() {
        return minDegree;
    }

    public void setMinDegree(int minDegree) {
        this.minDegree = minDegree;
    }

}
