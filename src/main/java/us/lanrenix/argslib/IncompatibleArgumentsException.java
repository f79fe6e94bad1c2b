package us.lanrenix.argslib;

/**
 * An exception class designed to communicate bad argument combinations
 * encountered during parsing of command line arguments.
 */
public class IncompatibleArgumentsException extends Exception {
    /**
     * Checked, so every caller of parse must handle or declare it.
     */
    public IncompatibleArgumentsException(String message) {
        super(message);
    }
}
