/*
 * View animation helpers: two fades that leave a view invisible or visible at the end, and two
 * zero-length slides. Each slide moves a right-hand view by a scaled multiple of 53 and then
 * resizes a left-hand view. Sizes go through ScreenScale.widthRatio. Both views in a slide must be
 * in a RelativeLayout, because their layout params are cast to RelativeLayout.LayoutParams.
 */
package com.obdera.tv.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obdera.tv.common.ScreenScale;

public class AnimationUtil {
	public static void fadeOut(final View view) {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
		anim.setDuration(250);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE, unlike GONE, keeps the view's layout space so neighbours do not
				// shift. Clearing the animation drops it once the final state is set.
				view.setVisibility(View.INVISIBLE);
				view.clearAnimation();
			}
		});
		view.startAnimation(anim);
	}

	public static void fadeIn(final View view) {
		AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
		anim.setDuration(150);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
				view.clearAnimation();
			}
		});
		view.startAnimation(anim);
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void slideOutWithWidth(final View leftView,
                                         final View rightView, final int count) {
        // With duration 0 the shift happens at once. Example: count 2 moves rightView left by
        // widthRatio(106), then sets leftView's width to widthRatio(600).
        TranslateAnimation anim = new TranslateAnimation(0, -ScreenScale.widthRatio(0 + 53 * count), 0, 0);
        anim.setDuration(0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rightView.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftView
                        .getLayoutParams();
                params.width = ScreenScale.widthRatio(0 + 300 *  count);
                leftView.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rightView
                        .getLayoutParams();
                params2.width = ScreenScale.widthRatio(0 + 980 *  count);
            }
        });
        rightView.startAnimation(anim);
    }

    /**
     * HONEYCOMB is the API level that added View.getScaleX, which this method reads as the
     * animation's start offset.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void slideInWithWidth(final View leftView,
                                        final View rightView, final int count) {
        TranslateAnimation anim = new TranslateAnimation(rightView.getScaleX(), ScreenScale.widthRatio(0 + 53*count), 0,
                0);
        anim.setDuration(0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rightView.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftView
                        .getLayoutParams();
                // Example: count 1 gives leftView width widthRatio(353), the 300 of
                // slideOutWithWidth plus the 53 step.
                params.width = ScreenScale.widthRatio(0 + 353*count);
                leftView.setLayoutParams(params);
            }
        });
        rightView.startAnimation(anim);
    }
}
