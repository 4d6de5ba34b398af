/*
 * Four handle states, which FastScrollHandleStateListener.onHandleStateChanged receives.
 */
package com.raldaro.realm;

/**
 * The states of the fast-scroll handle.
 */
public enum FastScrollerHandleState {
    VISIBLE,
    HIDDEN,
    PRESSED,
    RELEASED
}
