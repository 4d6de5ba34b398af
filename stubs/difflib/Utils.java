// Stands in for the piece of the diffutils library that the served 1.3.0 jar lacks.
package difflib;

import java.nio.charset.Charset;

/**
 * Constants shared by the diff utilities.
 */
public final class Utils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private Utils() {
    }
}
