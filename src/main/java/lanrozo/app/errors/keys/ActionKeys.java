/*
 * Key prefix for the stored time a hashtag action was last sent.
 */
package lanrozo.app.errors.keys;

public final class ActionKeys {
    public static final String ACTION_KEY_PREFIX = "LastHashtagActionSentTime_";
}
