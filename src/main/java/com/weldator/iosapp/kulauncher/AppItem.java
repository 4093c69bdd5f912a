/*
 * Adds only the indicator field to LauncherItem; the field is null unless set.
 */
package com.weldator.iosapp.kulauncher;

/** An app's icon on a page or in the dock; a search that locates it marks it with an indicator. */
class AppItem extends LauncherItem {

    ItemIndicator indicator;
}
