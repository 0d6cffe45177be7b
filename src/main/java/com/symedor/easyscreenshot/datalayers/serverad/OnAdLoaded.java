/*
 * Single-method callback that reports back a boolean saying whether an ad loaded.
 */
package com.symedor.easyscreenshot.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}
