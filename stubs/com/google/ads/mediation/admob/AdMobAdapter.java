// Stand-in for the AdMob mediation adapter class (an ad service is not rebuilt here): only its
// class is named, as the key of the network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
