/*
 * Adds display and dismissal callbacks driven by the SHOWN and CLOSED events.
 */
package com.obvavo.ads.listen;

import com.obvavo.ads.Ad;

public interface InterstitialAdListener extends AdListener {
    void onDisplayed(Ad ad);

    void onDismissed(Ad ad);
}
