/*
 * Stand-in for Google Mobile Ads' AdMobAdapter (no registry here serves the SDK): only the class,
 * which names the network extras of a request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
