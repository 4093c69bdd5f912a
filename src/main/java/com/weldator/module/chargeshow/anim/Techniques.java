package com.weldator.module.chargeshow.anim;

/**
 * The attention and exit animations that TechniqueAnimations plays on a view.
 */
public enum Techniques {
    /** A scale 1, 0.9, 1.1, 1 wobble with a rotation of 3 degrees each way. */
    Tada,
    /** Fades out while moving right by a quarter of the view's width. */
    FadeOutRight
}
