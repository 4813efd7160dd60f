/*
 * Loads and shows one interstitial ad kept in a static field. loadBanner replaces that ad with a
 * new one for the given unit id and starts loading it with a request from getAdRequest. That
 * request asks for non-personalized ads unless the stored consent is fully accepted. show does
 * nothing until the current ad reports it has loaded, so loadBanner must run first.
 */
package world.easysolution.speedreading.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Banner extends AdListener {

	private static InterstitialAd interstitialAd;

	public static void loadBanner(Context context, String id) {
		// The cast means the context passed in must be an Activity; any other Context throws
		// ClassCastException here.
		interstitialAd = new InterstitialAd((Activity) context);
		interstitialAd.setAdUnitId(id);
		interstitialAd.setAdListener(null);

		final AdRequest request = getAdRequest(context);
		interstitialAd.loadAd(request);
	}

	public static AdRequest getAdRequest(Context context) {
		Bundle extras = new Bundle();
		// without full consent only non-personalized ads are requested
		if(Consent.getConsentType(context) != Consent.CONSENT_TYPE_ACCEPTED){
			extras.putString("npa", "1");
		}
		// request ads from Google
		AdRequest request = new AdRequest.Builder()

				.addTestDevice("DC4AB5AE136856FEB875540DC4B53B8C")
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();

		return request;
	}


	public static void show() {
		if (interstitialAd == null || !interstitialAd.isLoaded())
			return;
		interstitialAd.show();
	}
}
