package com.braberen.yctlibrary.dialog;

/**
 * Subtype of InteractionCallback that adds no methods.
 */
public interface ExtendedInteractionCallback extends InteractionCallback{
}
