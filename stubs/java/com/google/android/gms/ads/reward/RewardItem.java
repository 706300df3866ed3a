package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads' reward (an ad service); the app gives its own fixed points. */
public class RewardItem {
}
