package us.lanrenix.argslib;

import java.io.PrintStream;

/**
 * An argument that matches any element of the argument list and
 * records no value for it.
 */
public class AnyArgument extends Argument {
    public AnyArgument() {
        super("any-arg", ArgumentType.FLAG, false, requiresNothing(), noDefaults(), null, null);
    }

    @Override
    public boolean matches(String arg) {
        // Claims every element. readValue records nothing and there are no defaults, so hasValue
        // stays false.
        return true;
    }

    @Override
    public void readValue(String arg) {
    }

    @Override
    public void printUsage(PrintStream out, int indentSize, int consoleWidth, int maxChoicesDisplayed) {
    }
}
