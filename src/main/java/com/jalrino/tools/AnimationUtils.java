package com.jalrino.tools;

import android.content.Context;
import android.view.animation.LayoutAnimationController;

public class AnimationUtils {
    /**
     * Loads a {@link LayoutAnimationController} object from a resource XML descriptor.
     *
     * @param context The application's environment.
     * @param resId   The resource identifier of a layout animation XML descriptor.
     *
     * @return A new {@link LayoutAnimationController} built according to the specifications
     *         described in the XML descriptor.
     *
     * @throws Resources.NotFoundException when the layout animation controller associated with
     *                                     the specified ID cannot be found.
     */
    public static LayoutAnimationController getLayoutAnimationController(Context context, int resId) {
        // Thin wrapper over the platform loader.
        return android.view.animation.AnimationUtils.loadLayoutAnimation(context, resId);
    }
}
