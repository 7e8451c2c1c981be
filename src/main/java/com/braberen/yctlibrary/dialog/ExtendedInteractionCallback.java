package com.braberen.yctlibrary.dialog;

/**
 * Subtype of InteractionCallback for dialogs with a positive and a negative button.
 */
public interface ExtendedInteractionCallback extends InteractionCallback{
    void onPositive();

    void onNegative();
}
