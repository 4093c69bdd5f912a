package com.weldator.iosapp.kulauncher;

/** Whether the home screen is being edited. */
final class EditMode {

    boolean editing;

    boolean isEditing() {
        return editing;
    }
}
