package com.weldator.iosapp.kulauncher;

/**
 * An icon that starts something through its intent: an app's icon or a recommended app's.
 */
public class ShortcutItem extends ShortcutInfo {
}
