/*
 * Callback for a back action, through a single no-argument onBack method.
 */
package com.velmeria.ww.screens;

public interface BackListener {
    void onBack();
}
