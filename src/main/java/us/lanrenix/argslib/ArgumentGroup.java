package us.lanrenix.argslib;

import java.util.Collection;

/**
 * Common functionality for groups of arguments.
 */
public interface ArgumentGroup {
    /**
     * Adds an argument to the set of top-level arguments to be parsed.
     *
     * @param argument the argument to add.
     */
    public abstract void addArgument(Argument argument);

    /**
     * Adds several arguments at once. AbstractArgumentGroup rejects the whole batch if any name
     * repeats or already exists.
     */
    public abstract void addAllArguments(Argument... arguments);

    public abstract void addAllArguments(Collection<Argument> arguments);

    /**
     * Resets all configured argument values to some reasonable default state.
     * This does not change the values of any of the subject objects populated
     * via earlier parse runs.
     */
    public abstract void reset();

}
