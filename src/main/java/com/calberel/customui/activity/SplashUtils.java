/*
 * Runs an endless horizontal slide animation on a loading view and lets it draw outside its
 * parents' bounds. The animator's listener turns off clipping on every ancestor when the animation
 * starts, cancels on a repeat once the activity is destroyed, and hides the view when it ends.
 */
package com.calberel.customui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SplashUtils {


	public static void startLoadingAnimation(final View view,
			final Activity activity) {

		view.setVisibility(View.VISIBLE);
		// Get the screen's density scale
		final float scale = activity.getResources().getDisplayMetrics().density;

		final int width = activity.getResources().getDisplayMetrics().widthPixels;

		// The target x is scaled by density, so with density 2 it is -360 * 2 * 6 = -4320 pixels.
		float distance = -360 * scale * 6;

		// Each cycle takes 4500 ms and repeats without end. Only the destroyed check in
		// onAnimationRepeat stops it.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", distance);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(4500);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Puts the view one screen width to the right as the animation begins, so the
				// slide enters from off screen.
				view.setTranslationX(width);
				disableClipOnParents(view);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// The animation repeats without end, so it stops once the splash is gone.
				if (activity.isDestroyed()) {
					animation.cancel();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// Intentionally leave blank
			}
		});

		animator.start();


	}

	/**
	 * Walks up the tree, turning off child clipping on the view itself if it is a ViewGroup and on
	 * each ViewGroup ancestor. The walk stops when the parent is null or is not a View.
	 */
	private static void disableClipOnParents(View v) {
		if (v.getParent() == null) {
			return;
		}

		if (v instanceof ViewGroup) {
			((ViewGroup) v).setClipChildren(false);
		}

		if (v.getParent() instanceof View) {
			disableClipOnParents((View) v.getParent());
		}
	}

}
