/*
 * Callback interface whose single method signals that something has changed.
 */
package com.bramerel.collagemaker.listener;

/**
 * Listener used to notify an update.
 */
public interface OnUpdateListener {
    void update();
}
