/*
 * Reads boolean test switches from system properties under the argslib prefix; only the exact
 * string "true" enables one.
 */
package us.lanrenix.argslib.test;

public class TestProperties {
    private static final String ARGSLIB_PREFIX = "us.lanrenix.argslib.";

    private TestProperties() {}

    public static boolean isFullTest() {
        return "true".equals(System.getProperty(ARGSLIB_PREFIX + "fullTest"));
    }

    public static boolean isFastTest() {
        return "true".equals(System.getProperty(ARGSLIB_PREFIX + "fastTest"));
    }

}
