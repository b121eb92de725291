package com.yh.dzy.entrust.utils.timeutil.utils;

import android.view.Gravity;

import com.yh.dzy.entrust.R;

/**
 * Animation Util
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource
     *
     * @param direction
     *            one of the Gravity.left, Gravity.TOP, Gravity.RIGHT,
     *            Gravity.BOTTOM.
     * @param isInAnimation
     *            in or out animation.
     * @return Animation Resource.
     */

    public static int getAnimationResource(int direction, boolean isInAnimation) {
        // Every direction except BOTTOM returns INVALID (-1), which callers must check before
        // loading it as a resource.
        int resourceId = INVALID;

        switch (direction) {
            case Gravity.BOTTOM:
                resourceId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }
        return resourceId;

    }
}
