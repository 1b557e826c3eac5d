/*
 * Puts a full-screen mask view, backed by a drawable resource, over an activity's content, and
 * later fades it out and removes it. show() builds a fresh view on each call. createView() sets
 * attached only when the resource can be found, and both show() and hide() return early while
 * attached is false. One shared instance carries the current view from show() to hide().
 */
package app.ads.core;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adjust.android.sdk.R;

public class SplashMask {

    private View view;
    /**
     * Set to true by a successful createView() and back to false by a failed one.
     */
    private boolean attached = false;

    @SuppressLint("StaticFieldLeak")
    private static SplashMask instance = new SplashMask();

    private SplashMask() {

    }

    /**
     * Fades the current mask to transparent over 500 ms and takes it out of its parent when the
     * fade ends. A mask that was never added, or was already removed, is left alone.
     */
    public void hide() {
        if (!attached) {
            return;
        }
        if (view != null && view.getParent() != null) {
            final View fading = view;
            fading.animate().alpha(0.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Check the parent again: the view may have been removed while the fade ran. A
                    // mask that a later show() added stays.
                    if (fading.getParent() != null) {
                        ((ViewGroup) fading.getParent()).removeView(fading);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public static SplashMask getInstance() {
        return instance;
    }

    /**
     * The view must be built before the attached check, because createView() is what sets
     * attached. When the resource is missing, view becomes null and nothing is added.
     */
    public void show(Activity activity, ViewGroup contentView) {
        view = createView(activity);
        if (!attached) {
            return;
        }

        if (contentView instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            contentView.addView(view, params);
        } else if (contentView instanceof RelativeLayout) {
            // In a RelativeLayout the mask takes the full width and a wrap-content height, and is
            // aligned to the parent's bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView.addView(view, params);
        } else {
            contentView.addView(view);
        }

    }

    private View createView(Activity activity) {
        try {
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // If the drawable's id field is absent at run time, reading it throws
            // NoSuchFieldError. The catch turns that into attached false and a null view.
            relativeLayout.setBackgroundResource(R.drawable.launcher_mask);
            attached = true;
            return relativeLayout;
        } catch (NoSuchFieldError exception) {
            // 缺少遮罩资源时不显示遮罩
            attached = false;
            exception.printStackTrace();
            return null;
        }
    }
}
