package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's library (an ad service is not rebuilt here): no ad event is ever
 * reported.
 */
public abstract class AdListener {
}
