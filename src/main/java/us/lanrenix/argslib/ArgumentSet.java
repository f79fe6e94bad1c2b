package us.lanrenix.argslib;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of command line arguments.
 * <p>
 * Arguments sets are normally used with an {@link ArgumentSetParser},
 * are mostly useful for applications especially those which use sets of
 * arguments called "commands."
 * 
 * @see ArgumentSetParser
 */
public class ArgumentSet extends AbstractArgumentGroup implements
        ArgumentGroupRestrictions
{
    /**
     * Empty means this is the default set. Held unmodifiable so getSelectingArguments can hand it
     * out directly.
     */
    private final Set<Argument> selectingArguments;
    
    /**
     * Creates an ArgumentSet containing a single argument, which is also its
     * selecting argument.
     */
    public static ArgumentSet makeSingleSelecting(Argument arg) {
        return new ArgumentSet(Collections.singletonList(arg), arg);
    }

    /**
     * Creates an ArgumentSet with the list of arguments.  If this ArgumentSet
     * is used with an {@link ArgumentSetParser} all selecting arguments must
     * be present in order to select this ArgumentSet.
     * 
     * @param arguments the arguments.
     * @param selectingArguments the group of selecting arguments, all of which
     *  must be provided to select this ArgumentSet.  An empty Collection
     *  indicates this is the default ArgumentSet.  The selectingArguments must
     *  be a subset of the arguments collection.
     */
    public ArgumentSet(List<Argument> arguments,
            Collection<Argument> selectingArguments)
    {
        // Checked before any argument is added, so a rejected set never gets partly built.
        if (!arguments.containsAll(selectingArguments)) {
            throw new ConfigurationException(
                    "Selecting arguments must all be contained in arguments");
        }
        super.addAllArguments(arguments);
        // A private copy, so later changes to the caller's collection do not change which set gets
        // chosen.
        this.selectingArguments =
            Collections.unmodifiableSet(new HashSet<Argument>(
                    selectingArguments));
    }    

    /**
     * Creates an ArgumentSet containing the list of arguments.  No selecting
     * arguments are defined, which makes this the default ArgumentSet.
     */
    public ArgumentSet(List<Argument> arguments) {
        this(arguments, new HashSet<Argument>());
    }
    
    /**
     * Creates an ArgumentSet containing the list of arguments.  No selecting
     * arguments are defined, which makes this the default ArgumentSet.
     */
    public ArgumentSet(Argument... arguments) {
        this(Arrays.asList(arguments));
    }
    
    /**
     * Creates an ArgumentSet with the list of arguments.  If this ArgumentSet
     * is used an ArgumentSetParser the selectingArgument must be present in
     * order to select this ArgumentSet.
     * 
     * @param arguments the arguments.
     * @param selectingArgument the selecting argument, without this argument
     *  being present this ArgumentSet will not be selected.
     */
    public ArgumentSet(List<Argument> arguments, Argument selectingArgument) {
        this(arguments, Collections.singleton(selectingArgument));
    }

    /**
     * Gets the selecting arguments.
     */
    public Set<Argument> getSelectingArguments() {
        return selectingArguments;
    }

    @Override
    void printUsage(PrintStream out, String command, int indentSize,
            int consoleWidth)
    {
        // Builds a single line such as "cmd req [opt]", with brackets around optional arguments.
        // Text.wrap then breaks it.
        StringBuffer output = new StringBuffer();

        output.append(Text.makeIndent(indentSize));
        output.append(command);

        for (Argument argument : getArguments()) {
            boolean isRequired = argument.isRequired();

            output.append(isRequired ? " " : " [");
            output.append(argument.toUsageString());

            if (!isRequired) {
                output.append(']');
            }
        }

        // The first line carries its own indent, so wrap leaves it alone (false). Continuation
        // lines get twice the indent: with indentSize 4, the first line starts at 4 spaces and
        // later lines at 8.
        List<String> lines = Text.wrap(output.toString(), indentSize * 2, consoleWidth, false);

        for (String line: lines) {
            out.println(line);
        }
    }

    /**
     * Tests if there are distinct selecting arguments between this and the
     * other ArgumentSet.
     * 
     * @throws ConfigurationException if both ArgumentSets have no selecting
     *  arguments or the same set of selecting arguments.
     */
    protected void testDistinctSelectingArguments(ArgumentSet other)
            throws ConfigurationException
    {
        Set<Argument> selectingArgs = getSelectingArguments();
        Set<Argument> otherSelectingArgs = other.getSelectingArguments();

        // Only one default set may exist. A default set never conflicts with a selecting set.
        if (selectingArgs.isEmpty() != otherSelectingArgs.isEmpty()) {
            // if one is empty but the other is not, they are fine
            return;
        }

        if (selectingArgs.isEmpty()) {
            throw new ConfigurationException(
                    "Two empty sets of selecting arguments");
        }

        // Only equal sets are rejected, so {a} and {a, b} both pass. In that case
        // chooseArgumentSet returns whichever of them was added first and has all its selecting
        // arguments present.
        if (selectingArgs.equals(otherSelectingArgs)) {
            throw new ConfigurationException(
                    "Two identical sets of selecting argument");
        }
    }
}
