/*
 * Parses a command line against one of several registered ArgumentSets and writes the accepted
 * values into a target object. addArgumentSet rejects a set whose selecting arguments clash with
 * an earlier one. parse then chooses a set, lets each raw string be read by the first argument
 * that matches it, and checks required arguments, unknown strings, dependencies and the set's
 * group restrictions before any value is applied. printUsage lists one usage line per set followed
 * by the sorted, de-duplicated options of all sets; width, indent and choice limits only affect
 * that output.
 */
package us.lanrenix.argslib;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A argument set parser.
 * <p>
 * This parser can be used to handle multiple "commands" on the same command
 * line.  This is provided by adding multiple {@link ArgumentSet}s 
 * with {@link #addArgumentSet(ArgumentSet aArgumentSet)} and have <i>selecting
 * arguments</i> added to them.  During parsing, the first ArgumentSet whose
 * <i>selecting arguments</i> are all present is used.
 * </p>
 * 
 * @see Parser
 * @see ArgumentParser
 */
public class ArgumentSetParser implements Parser {
    /**
     * Kept in registration order, which decides both set selection and the order of usage lines.
     */
    private final List<ArgumentSet> argumentSets;
    private Object target;
    private int indentSize = DEFAULT_INDENT;
    private int consoleWidth = DEFAULT_CONSOLE_WIDTH;
    private int maxChoicesDisplayed = DEFAULT_MAX_CHOICES;

    public ArgumentSetParser() {
        argumentSets = new ArrayList<ArgumentSet>();
    }

    @Override
    public void setTarget(Object target) {
        if (target == null) {
            throw new NullPointerException("null target");
        }

        this.target = target;
    }

    @Override
    public void setConsoleWidth(int consoleWidth) {
        // Checked against the current indent: with indent 10, width 40 is rejected because 10 is
        // not below 40/4 = 10, so the indent may need lowering before the width.
        Parser.Util.testConsoleWidthAndIndent(consoleWidth, indentSize);

        this.consoleWidth = consoleWidth;
    }

    @Override
    public void setIndentSize(int indentSize) {
        // Likewise checked against the current width; with the default width 80 the indent must be
        // 1 to 19.
        Parser.Util.testConsoleWidthAndIndent(consoleWidth, indentSize);

        this.indentSize = indentSize;
    }
    
    @Override
    public void setMaxChoicesDisplayed(int maxChoices) {
        Parser.Util.testMaxChoicesDisplayed(maxChoices);
        
        this.maxChoicesDisplayed = maxChoices;
    }

    public void addArgumentSet(ArgumentSet argumentSet) {
        // Each existing set is compared with the new one; a ConfigurationException leaves the list
        // unchanged.
        for (ArgumentSet existingArgumentSet : argumentSets) {
            existingArgumentSet.testDistinctSelectingArguments(argumentSet);
        }

        argumentSets.add(argumentSet);
    }

    @Override
    public void parse(String... args)
            throws MissingRequiredArgumentException,
            UnknownArgumentException, ConfigurationException,
            IncompatibleArgumentsException
    {
        ArgumentSet argumentSet = chooseArgumentSet(args);
        List<Argument> arguments = argumentSet.getArguments();
        Set<Argument> requiredArgs = argumentSet.getRequiredArguments();

        // locate matching arguments and accept their values.
        ArrayList<String> unknownArgNames = new ArrayList<String>();

        // Each raw string goes to the first matching argument in the set's order; strings that no
        // argument matches are collected rather than failing at once.
        for (String arg : args) {
            boolean known = false;

            for (Argument argument : arguments) {
                if (!argument.matches(arg)) {
                    continue;
                }

                argument.readValue(arg);
                known = true;

                break;
            }

            if (!known) {
                unknownArgNames.add(arg);
            }
        }

        // check for missing required arguments
        ArrayList<String> missingArgNames = new ArrayList<String>();

        // Missing required arguments are reported, sorted by name, before any unknown string, so a
        // command line with both raises only MissingRequiredArgumentException.
        for (Argument argument : requiredArgs) {
            if (!argument.hasValue()) {
                missingArgNames.add(argument.getName());
            }
        }

        if (!missingArgNames.isEmpty()) {
            Collections.sort(missingArgNames);

            throw new MissingRequiredArgumentException(missingArgNames);
        }

        // check for unknown arguments
        if (!unknownArgNames.isEmpty()) {
            throwUnknownArgs(unknownArgNames, argumentSet);
        }

        // check that all dependent arguments are present
        for (Argument argument : arguments) {
            // An argument that received a value needs every argument in its requires set to have
            // one too; unlike the check above, these names are left unsorted.
            Set<Argument> requiredArguments = argument.getRequires();

            if (!argument.hasValue()) {
                continue;
            }

            ArrayList<String> missingRequiredNames = new ArrayList<String>();

            for (Argument requiredArgument : requiredArguments) {
                if (!requiredArgument.hasValue()) {
                    missingRequiredNames.add(requiredArgument.getName());
                }
            }

            if (!missingRequiredNames.isEmpty()) {
                throw new MissingRequiredArgumentException(missingRequiredNames);
            }

            if (argument.hasValue()) {
                argumentSet.testForMutualExclusivity(argument);
            }
        }

        // Group restrictions are checked only after all per-argument checks pass.
        argumentSet.testAtLeastOneRequiredSets();
        argumentSet.testNotAllPresentSets();

        // apply the values
        for (Argument argument : arguments) {
            // Reached only after every check has passed; applyValue is called for each argument of
            // the chosen set, including those that received no value.
            argument.applyValue(target);
        }
    }

    /**
     * Chooses the argument set to use based on the command line arguments.
     */
    private ArgumentSet chooseArgumentSet(String... args)
            throws ConfigurationException, IncompatibleArgumentsException
    {
        if (argumentSets.isEmpty()) {
            throw new ConfigurationException("no argument sets configured");
        }
        
        // With a single set its selecting arguments are ignored, so it is chosen for any command
        // line.
        if (argumentSets.size() == 1) {
            return argumentSets.get(0);
        }

        // Sets are tried in registration order; a set with no selecting arguments matches any
        // command line, so sets added after it are never reached.
        for (ArgumentSet argumentSet : argumentSets) {
            boolean containsAll = true;

            for (Argument arg : argumentSet.getSelectingArguments()) {
                boolean matches = false;

                for (String argStr : args) {
                    matches = arg.matches(argStr);

                    if (matches) {
                        break;
                    }
                }

                if (!matches) {
                    containsAll = false;
                    break;
                }
            }

            if (containsAll) {
                return argumentSet;
            }
        }

        throw new IncompatibleArgumentsException(
                "Unable to determine which set of arguments to apply");
    }

    /**
     * Throws the appropriate exception based on the arguments which were
     * unknown to the given ArgumentSet.
     * 
     * @throws UnknownArgumentException if any of the arguments are unknown to
     *  all ArgumentSets.
     */
    private void throwUnknownArgs(ArrayList<String> unknownArgNames,
            ArgumentSet argumentSet) throws UnknownArgumentException,
            IncompatibleArgumentsException
    {
        // find arguments unknown to every argument set
        ArrayList<String> completelyUnknown = new ArrayList<String>();

        // A string is completely unknown only if no argument of any registered set matches it; the
        // label lets the first match skip to the next string.
        arguments_loop: for (String arg : unknownArgNames) {
            for (ArgumentSet argSet : argumentSets) {
                for (Argument argument : argSet.getArguments()) {
                    if (argument.matches(arg)) {
                        continue arguments_loop;
                    }
                }
            }

            completelyUnknown.add(arg);
        }

        if (!completelyUnknown.isEmpty()) {
            throw new UnknownArgumentException(completelyUnknown);
        }

        // argument set exception
        Set<Argument> selectingArgs = argumentSet.getSelectingArguments();

        // Here every string belongs to some other set, so the message names the chosen set's
        // selecting arguments, or just says the strings cannot be used when it is the default set.
        if (selectingArgs.isEmpty()) {
            throw new IncompatibleArgumentsException("The argument(s) "
                    + us.lanrenix.argslib.Util.toString(unknownArgNames)
                    + " cannot be used here");
        }
        else {
            throw new IncompatibleArgumentsException("The argument(s) "
                    + us.lanrenix.argslib.Util.toString(unknownArgNames)
                    + " cannot be used with "
                    + us.lanrenix.argslib.Util.toString(argumentSet.getSelectingArguments()));
        }
    }

    @Override
    public void reset() {
        // Resets the arguments of every registered set, not only the one last chosen.
        for (ArgumentSet argumentSet : argumentSets) {
            argumentSet.reset();
        }
    }

    @Override
    public void printUsage(PrintStream out, String title,  String command) {
        out.println(title);
        out.println();

        out.println("Usage:");

        for (ArgumentSet argumentSet : argumentSets) {
            argumentSet.printUsage(out, command, indentSize, consoleWidth);
        }        

        out.println();
        out.println("Options:");

        // The set drops arguments shared by several sets so each option is described once, then
        // they are sorted by natural ordering.
        Set<Argument> arguments = new HashSet<Argument>();

        for (ArgumentSet argumentSet : argumentSets) {
            arguments.addAll(argumentSet.getArguments());
        }

        List<Argument> sortedArguments = new ArrayList<Argument>(arguments);
        Collections.sort(sortedArguments);

        for (Argument argument : sortedArguments) {
            argument.printUsage(out, indentSize, consoleWidth,
                    maxChoicesDisplayed);

            out.println();
        }
    }
}
