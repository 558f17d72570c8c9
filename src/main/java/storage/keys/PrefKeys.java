/*
 * Holds one string key constant used for stored preferences.
 */
package storage.keys;

public final class PrefKeys {
    public static final String SAVED_LIST_KEY = "__savedFont";
}
