/*
 * Adds the native close callback, raised after the view is removed from its parent.
 */
package com.obvavo.ads.listen;

import com.obvavo.ads.Ad;

public interface NativeAdListener extends AdListener {
    void onAdClose(Ad ad);
}
