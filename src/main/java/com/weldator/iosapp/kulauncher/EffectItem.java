/*
 * An immutable value that pairs a display name and an icon drawable with the key saved in
 * preferences when the effect is chosen.
 */
package com.weldator.iosapp.kulauncher;

/**
 * A page-transition effect as the effect list shows it.
 */
final class EffectItem {

    final String name;
    final int iconRes;
    final String effectKey;

    EffectItem(String name, int iconRes, String effectKey) {
        this.name = name;
        this.iconRes = iconRes;
        this.effectKey = effectKey;
    }
}
