/*
 * Fades a view in or out over a duration given in milliseconds.
 */
package com.rendadex.zy.utils;

import android.view.View;

/**
 * 视图的淡入淡出动画
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /**
     * 在 duration 毫秒内淡入或淡出 view
     */
    public static void showAndHiddenAnimation(View view, AnimationState state, long duration) {
        boolean show = state == AnimationState.STATE_SHOW;
        // Setting the start alpha first makes every fade run the full range; visibility is never
        // changed.
        view.setAlpha(show ? 0f : 1f);
        view.animate().alpha(show ? 1f : 0f).setDuration(duration);
    }
}
