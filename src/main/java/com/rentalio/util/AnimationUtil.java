/*
 * Shows or hides a view with a vertical-scale animation, optionally combined with a fade, and
 * calls a callback when it ends. Each show method returns at once if the view is already VISIBLE,
 * and each hide method returns at once if it isn't; in those cases the callback is never called.
 * Show methods set VISIBLE before starting so the animation is drawn. Hide methods set GONE only
 * at the end, because a view animation changes only drawing, not layout or visibility.
 */
package com.rentalio.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 动画工具类
 */

public class AnimationUtil {

    /**
     * 渐显放大的动画效果
     */
    public static void showWithAnimation(final View view, long dur, final AnimationCallback callback) {

        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        // The true argument makes the fade and the scale share a single interpolator.
        final AnimationSet animationSet = new AnimationSet(true);

        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(dur);

        // Width stays at 1 and height grows from 0 to 1. Animation.RESTART has the value 1, the
        // same as RELATIVE_TO_SELF, so the pivots are fractions of the view size: horizontal
        // centre and top edge, meaning the view unfolds downward.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.0f,
                0.0f, 1.0f,
                Animation.RESTART, 0.5f,
                Animation.RESTART, 0.0f);
        scaleAnimation.setDuration(dur);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        view.startAnimation(animationSet);

        // The listener is attached after startAnimation, which still works because the end
        // callback is dispatched later while the view draws on the UI thread.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 渐隐缩小的动画效果
     */
    public static void hideWithAnimation(final View view, long dur, final AnimationCallback callback) {

        // 已经隐藏的不再进行隐藏动画
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        final AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(dur);

        // Height shrinks from 1 to 0 around the right edge and top, so the view folds up toward
        // its top.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.0f,
                1.0f, 0.0f,
                Animation.RESTART, 1.0f,
                Animation.RESTART, 0.0f);
        scaleAnimation.setDuration(dur);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);


        view.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without GONE the view would snap back to full size once the animation ends.
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static void scaleIn(final View view, long dur, final AnimationCallback callback) {

        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        view.setVisibility(View.VISIBLE);

        // No fade; the pivot at the bottom-right makes the view grow upward from its bottom edge.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.0f,
                0.0f, 1.0f,
                Animation.RESTART, 1.0f,
                Animation.RESTART, 1.0f);

        scaleAnimation.setDuration(dur);
        view.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public static void scaleOutAndHide(final View view, long dur, final AnimationCallback callback) {

        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        // Mirror of scaleIn: the view collapses down into its bottom edge and then becomes GONE.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.0f,
                1.0f, 0.0f,
                Animation.RESTART, 1.0f,
                Animation.RESTART, 1.0f);
        scaleAnimation.setDuration(dur);
        view.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Called once the animation ends; for hide methods this happens after the view is already
     * GONE.
     */
    public interface AnimationCallback {
        void onComplete();
    }
}
