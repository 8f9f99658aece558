package com.zenrimex.mocorder.core.ui;

/**
 * Receives the choice made in a popup, as the position of the row that was tapped.
 */
public interface PopupResultListener {
    void onResultListener(int result);
}
