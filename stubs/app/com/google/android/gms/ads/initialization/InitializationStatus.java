/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never has an ad.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
