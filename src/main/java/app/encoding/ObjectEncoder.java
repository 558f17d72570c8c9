/*
 * Contract for turning an object into encoded text, either streamed to a Writer or returned.
 */
package app.encoding;

import java.io.IOException;
import java.io.Writer;

public interface ObjectEncoder {
    public void writeTo(Object object, Writer out) throws IOException ;
    public String encode(Object object);
}
