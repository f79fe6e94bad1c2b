/*
 * Formats a collection for error messages as quoted items joined by commas.
 */
package us.lanrenix.argslib;

import java.util.Collection;

public class Util {
    private Util() { }
    
    public static String toString(Collection<? extends Object> arguments) {
        StringBuffer str = new StringBuffer();

        for (Object arg: arguments) {
            if (str.length() > 0) {
                str.append(", ");
            }
            // Two items a and b give 'a', 'b'.
            str.append('\'').append(arg.toString()).append('\'');
        }

        return str.toString();
    }
}
