package us.lanrenix.argslib;

/**
 * An exception class designed to communicate errors in the configuration of
 * argument parsing.  
 */
public class ConfigurationException extends RuntimeException {
    /**
     * Unchecked, even though parse and the group setters also declare it.
     */
    public ConfigurationException(String message) {
        super(message);
    }
}
