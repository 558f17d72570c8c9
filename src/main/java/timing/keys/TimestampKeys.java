/*
 * Holds one string key constant used for a stored timestamp.
 */
package timing.keys;

public final class TimestampKeys {
    public static final String TIMESTAMP_KEY = "TIMESTAMP_KEY";
}
