/*
 * Callers pass a row position and get the bubble text for it.
 */
package com.raldaro.realm;

/**
 * Gives the text of the fast-scroll bubble for a row.
 */
public interface BubbleTextProvider {

    String getFastScrollBubbleText(int position);
}
