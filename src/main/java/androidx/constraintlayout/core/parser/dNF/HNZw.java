/*
 * Holds a single public string constant in a final class.
 */
package androidx.constraintlayout.core.parser.dNF;

public final class HNZw {
    public static final String nJTKwJDIbk = ".dev";
}
