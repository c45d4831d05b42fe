/*
 * Public callback raised after a native ad in the factory's pool closes.
 */
package com.obvavo.ads.factory2.nativead;

public interface NativeAdFactoryListener {
    void onNativeClosed();
}
