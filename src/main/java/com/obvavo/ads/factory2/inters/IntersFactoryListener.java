/*
 * Public callbacks for the interstitial pool: a shown ad was dismissed, or an ad reported an
 * error.
 */
package com.obvavo.ads.factory2.inters;

public interface IntersFactoryListener {
    void onIntersClosed();

    void onIntersFailed();
}
