/*
 * Base callbacks every ad reports: load failure or timeout, successful load and click.
 */
package com.obvavo.ads.listen;

import com.obvavo.ads.Ad;
import com.obvavo.ads.core.AdError;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
