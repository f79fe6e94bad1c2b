/*
 * Carries the command-line strings that no registered argument matched, both in the message and as
 * a read-only copy.
 */
package us.lanrenix.argslib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Unknown argument exception.
 */
public class UnknownArgumentException extends Exception {
    private final Collection<String> unknownArguments;

    public UnknownArgumentException(Collection<String> arguments) {
        super("Unknown argument(s) " + Util.toString(arguments));

        // Copied so the caller's later changes to its collection are not reflected.
        unknownArguments = Collections.unmodifiableCollection(
                new ArrayList<String>(arguments));
    }

    /**
     * Gets the collection of unknown argument names.
     */
    public Collection<String> getUnknownArgumentNames() {
        return unknownArguments;
    }
}
