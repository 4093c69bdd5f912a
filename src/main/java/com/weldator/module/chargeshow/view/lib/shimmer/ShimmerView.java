/*
 * Lets a shimmer ask whether the view already has a size, or register a callback that starts it
 * once the view does.
 */
package com.weldator.module.chargeshow.view.lib.shimmer;

/**
 * A view that can shimmer: it is set up once it has a size, and then calls the setup callback.
 */
public interface ShimmerView {
    boolean isSetUp();

    void setAnimationSetupCallback(ShimmerSetupCallback callback);
}
