package us.lanrenix.argslib;

/**
 * An exception class for errors arising during processing of arguments.
 */
public class ArgumentValueException extends RuntimeException {
    /**
     * Unchecked, so it need not be declared along parse's path.
     */
    public ArgumentValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
