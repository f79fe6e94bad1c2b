/*
 * Carries the names of required arguments that had no value, both in the message and as a
 * read-only copy.
 */
package us.lanrenix.argslib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Missing required argument exception.
 */
public class MissingRequiredArgumentException extends Exception {
    private final Collection<String> missingArguments;

    public MissingRequiredArgumentException(Collection<String> arguments) {
        super("Missing required argument(s) " + Util.toString(arguments));

        // Copied first, so later changes to the caller's collection do not alter the stored names.
        missingArguments = Collections.unmodifiableCollection(
                new ArrayList<String>(arguments));
    }
    
    /**
     * Gets the collection of missing argument names.
     */
    public Collection<String> getMissingArgumentNames() {
        return missingArguments;
    }
}
