/*
 * Sends match and promo events to Firebase Analytics under fixed event names. The names and the
 * analytics instance are set only in init, and each logging method checks the initialised flag, so
 * events logged before init are dropped silently. The same name fields also serve as intent extra
 * keys and bundle keys for other screens.
 */
package briravo.com.bingoonlinelite;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    static String EVENT_MATCH_CREATED, EVENT_MATCH_JOINED, EVENT_MATCH_PLAYED, EVENT_MATCH_COMPLETED, EVENT_MATCH_JOINED_WITH_URL, PUBLIC_MATCH;
    /**
     * Only PROMO_TASK_DONE gets its value at declaration; every other name here stays null until
     * init runs, so code that uses them as intent or bundle keys must run after init.
     */
    static String PROMO_NAME, PROMO_URL, PROMO_SHARE, EVENT_PROMO_OPEN, SHARED, PROMO_TASK, PROMO_TASK_DONE = "TASK_DONE";

    static boolean initialised = false;
    static FirebaseAnalytics analytics;

    /**
     * Must run before any logging method records anything; BingoHome.connected calls it once the
     * server connection is up.
     */
    static void init(Activity context) {
        analytics = FirebaseAnalytics.getInstance(context);

        EVENT_MATCH_CREATED = "MATCH_CREATED";
        EVENT_MATCH_JOINED = "MATCH_JOINED";
        EVENT_MATCH_PLAYED = "MATCH_PLAYED";
        EVENT_MATCH_COMPLETED = "MATCH_COMPLETED";
        EVENT_MATCH_JOINED_WITH_URL = "MATCH_JOINED_WITH_URL";
        PUBLIC_MATCH = "PUBLIC_MATCH";

        EVENT_PROMO_OPEN = "PROMO_OPEN";
        PROMO_NAME = "PROMO_NAME";
        PROMO_URL = "PROMO_URL";

        SHARED = "SHARED";
        PROMO_SHARE = "PROMO_SHARE";

        PROMO_TASK = "TASK";

        initialised = true;
    }

    /**
     * Each logging method passes the bundle straight to logEvent; callers in this code pass null
     * for events that carry no parameters.
     */
    static void matchCreated(Bundle bundle) {
        if (initialised) {
            analytics.logEvent(EVENT_MATCH_CREATED, bundle);
        }
    }
    static void matchJoined(Bundle bundle) {
        if (initialised) {
            analytics.logEvent(EVENT_MATCH_JOINED, bundle);
        }
    }
    static void matchPlayed(Bundle bundle) {
        if (initialised) {
            analytics.logEvent(EVENT_MATCH_PLAYED, bundle);
        }
    }
    static void matchCompleted(Bundle bundle) {
        if (initialised) {
            analytics.logEvent(EVENT_MATCH_COMPLETED, bundle);
        }
    }
    static void matchJoinedWithUrl(Bundle bundle) {
        if (initialised) {
            analytics.logEvent(EVENT_MATCH_JOINED_WITH_URL, bundle);
        }
    }
    static void promoOpened(Bundle bundle) {
        if (initialised) {
            analytics.logEvent(EVENT_PROMO_OPEN, bundle);
        }
    }
    static void taskDone(Bundle bundle) {
        if (initialised) {
            analytics.logEvent(PROMO_TASK_DONE, bundle);
        }
    }
}
