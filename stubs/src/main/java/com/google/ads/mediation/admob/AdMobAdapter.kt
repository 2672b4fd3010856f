// Stand-in for the Google Mobile Ads SDK (see com/google/android/gms/ads/Ads.kt): only the class, used as the
// key of the AdMob network extras.
package com.google.ads.mediation.admob

class AdMobAdapter
