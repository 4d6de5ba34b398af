/*
 * A single callback receives each new FastScrollerHandleState of the handle.
 */
package com.raldaro.realm;

/**
 * Told when the fast-scroll handle changes state.
 */
public interface FastScrollHandleStateListener {

    void onHandleStateChanged(FastScrollerHandleState state);
}
