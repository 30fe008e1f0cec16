package com.dordeno.mobile.platform.mediasource;

/**
 * Whether MediaSourceManager is collecting attribution: sources only act while it is Working.
 */
public enum WorkState {
    Idle,
    Working
}
