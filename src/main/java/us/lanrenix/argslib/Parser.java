package us.lanrenix.argslib;

import java.io.PrintStream;

/**
 * A parser for command line arguments.
 * <p>
 * Parser classes are created with one or more sets of command line
 * {@link Argument}s.  Each Argument has a name, type and a mutator that
 * will set the according field in an instance of the target (arguments)
 * object.</p>
 * 
 * @see ArgumentParser
 * @see ArgumentSetParser
 */
public interface Parser {
    /**
     * Default console (display) width.
     */
    public static final int DEFAULT_CONSOLE_WIDTH = 80;

    /**
     * Default indent size.
     */
    public static final int DEFAULT_INDENT = 4;

    /**
     * Default maximum number of choices to display.
     */
    public static final int DEFAULT_MAX_CHOICES = 10;
    
    /**
     * Sets the target whose fields receive the parsed argument values.
     * 
     * @param target the target.
     */
    public void setTarget(Object target);

    /**
     * Sets the console width to use when formatting output. 
     * 
     * @throws IllegalArgumentException if the value is less than 40.
     */
    public void setConsoleWidth(int consoleWidth)
            throws IllegalArgumentException;

    /**
     * Sets the indent size to use when formatting output.
     * 
     * @throws IllegalArgumentException if the value is less than 1 or not
     *  less than 1/4 the console width.
     */
    public void setIndentSize(int indentSize)
            throws IllegalArgumentException;
    
    /**
     * Sets the maximum number of choices to display.
     * 
     * @param maxChoices the maximum number of choices.
     * @throws IllegalArgumentException if maxChoices is less than two.
     */
    public void setMaxChoicesDisplayed(int maxChoices)
            throws IllegalArgumentException;
    
    /**
     * Parses the command line arguments and fills in parsed argument values
     * into their target fields.
     * 
     * @param args the raw arguments to parse.
     * 
     * @throws MissingRequiredArgumentException if a required argument was
     *  missing.
     * @throws UnknownArgumentException if an argument is not known.
     * @throws ConfigurationException if an argument definition with a
     *  configuration problem was detected.
     * @throws IncompatibleArgumentsException if two incompatible arguments
     *  are found in a single command line.
     */
    public void parse(String... args)
            throws MissingRequiredArgumentException, UnknownArgumentException,
            ConfigurationException, IncompatibleArgumentsException;

    /**
     * Resets all arguments to their unviewed state.
     */
    public void reset();
    
    /**
     * Prints usage information to the given stream.
     * 
     * @param out the stream to write to.
     * @param title the title to use.
     * @param command the program name to use within a usage line.
     */
    public void printUsage(PrintStream out, String title, String command);
    
    /**
     * Parser utility methods.
     */
    static class Util {
        /**
         * The limits depend on each other. At width 80 the indent may be 1 to 19; at width 40 it
         * may be 1 to 9.
         */
        static void testConsoleWidthAndIndent(int consoleWidth, int indentSize)
                throws IllegalArgumentException
        {
            if (consoleWidth < 40) {
                throw new IllegalArgumentException(
                        "Console width must be at least 40 columns");
            }

            if (indentSize < 1) {
                throw new IllegalArgumentException(
                        "Indent size must be at least 1 column");
            }

            // Integer division: width 43 gives 43 / 4 = 10, so an indent of 10 is refused.
            if (indentSize >= (consoleWidth / 4)) {
                throw new IllegalArgumentException(
                        "Indent size must be less than 1/4 the console width");
            }
        }
        
        static void testMaxChoicesDisplayed(int maxChoices) {
            // The least accepted value is 2; 1 or less throws.
            if (maxChoices < 2) {
                throw new IllegalArgumentException(
                        "Cannot display less than two choices"); 
            }
        }    
    }
}
