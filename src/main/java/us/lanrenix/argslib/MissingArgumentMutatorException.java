package us.lanrenix.argslib;

/**
 * An exception thrown when a mutator is requested but cannot be instanciated
 * or called.
 */
public class MissingArgumentMutatorException extends RuntimeException {
    public MissingArgumentMutatorException(String message) {
        super(message);
    }

    /**
     * Unchecked. This form keeps the failure behind the mutator as the cause.
     */
    public MissingArgumentMutatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
