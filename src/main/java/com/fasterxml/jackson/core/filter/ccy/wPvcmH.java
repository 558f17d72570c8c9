/*
 * Holds a single public string constant, equal to its own field name, in a final class.
 */
package com.fasterxml.jackson.core.filter.ccy;

public final class wPvcmH {
    public static final String gQYMc = "gQYMc";
}
