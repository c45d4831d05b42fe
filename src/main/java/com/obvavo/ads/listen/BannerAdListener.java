/*
 * Adds the banner close callback, raised when the network reports CLOSED.
 */
package com.obvavo.ads.listen;

import com.obvavo.ads.Ad;

public interface BannerAdListener extends AdListener {
    void onAdClose(Ad ad);
}
