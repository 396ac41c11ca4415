/*
 * Builds an interstitial ad for the given activity using the ad unit id from resources, starts
 * loading it at once, and wraps it in IAdInfo so a caller can show it later once loading has
 * finished.
 */
package briravo.com.bingoonlinelite;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class AdContainer {



     public static class IAdInfo {
        InterstitialAd ad;

        public IAdInfo(InterstitialAd ad) {
            this.ad = ad;
        }
        void showInterstitial() {
            // A call made before loading completes does nothing; the show is skipped, not queued.
            if (ad.isLoaded()) {
                ad.show();
            }
        }


    }

    static IAdInfo loadNewInterstitial(Activity context, AdListener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        // The listener is attached before loadAd so it receives the load events.
        mInterstitialAd.setAdListener(listener);
        mInterstitialAd.loadAd(adRequest);

        return new IAdInfo(mInterstitialAd);
    }

}
