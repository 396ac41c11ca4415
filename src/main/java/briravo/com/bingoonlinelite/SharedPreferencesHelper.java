/*
 * Names the two preference files, config and stats, and the keys stored in them by the settings,
 * sign-up and join screens.
 */
package briravo.com.bingoonlinelite;

public class SharedPreferencesHelper {
    static final String PREFS_STATS = "stats";
    static final String CONFIG_NAME = "bingo_online_config";
    static final String NAME = "name";
    static final String MATCHES_WON = "won";
    static final String MATCHES_LOST = "lost";
    static final String MATCHES_PLAYED = "created";
    static final String APP_SOUNDS_ENABLED = "app_sounds";
    static final String APP_VIBRATION_ENABLED = "app_vibration";
}
