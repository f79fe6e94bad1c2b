package us.lanrenix.argslib;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the arguments of one group and three kinds of restriction sets over them. Argument names
 * are unique within a group. Subclasses enforce the restrictions at parse time through the
 * protected test methods.
 */
public abstract class AbstractArgumentGroup implements ArgumentGroupRestrictions, ArgumentGroup {
    private List<Argument> arguments = new ArrayList<Argument>();
    private List<Set<Argument>> mutexes = new ArrayList<Set<Argument>>();
    private List<Set<Argument>> atLeastOneRequiredSets = new ArrayList<Set<Argument>>();
    private List<Set<Argument>> notAllPresentSets = new ArrayList<Set<Argument>>();

    protected AbstractArgumentGroup() { }

    @Override
    public void addArgument(Argument argument) {
        // Argument.equals also compares by name, so this name check keeps the list free of equal
        // arguments.
        String argumentName = argument.getName();
        for (Argument existingArgument : arguments) {
            if (existingArgument.getName().equals(argumentName)) {
                throw new IllegalArgumentException("An arugment named '" + argumentName + "' already exists");
            }
        }

        arguments.add(argument);
    }

    @Override
    public void addAllArguments(Argument... arguments) {
        addAllArguments(Arrays.asList(arguments));
    }

    @Override
    public void addAllArguments(Collection<Argument> arguments) {
        // Checks the whole batch before adding anything, so a failing call leaves the group
        // unchanged. Names are checked against existing arguments and against earlier names in the
        // same batch, so passing two arguments named "-v" fails.
        Set<String> newNames = new HashSet<String>();
        for (Argument newArgument : arguments) {
            String argumentName = newArgument.getName();
            for (Argument existingArgument : this.arguments) {
                if (existingArgument.getName().equals(argumentName)) {
                    throw new IllegalArgumentException("An argument named '" + argumentName + "' already exists");
                }
            }

            if (!newNames.add(argumentName)) {
                throw new IllegalArgumentException("An argument named '" + argumentName + "' already exists");
            }
        }

        this.arguments.addAll(arguments);
    }

    protected List<Argument> getArguments() {
        // This is a read-only view of the live list, so arguments added later show up in it.
        return Collections.unmodifiableList(arguments);
    }

    @Override
    public void setMutuallyExclusiveArguments(Argument... mutexArguments) throws ConfigurationException {
        setMutuallyExclusiveArguments(Arrays.asList(mutexArguments));
    }

    @Override
    public void setMutuallyExclusiveArguments(Collection<Argument> mutexArguments) throws ConfigurationException {
        // ensure the arguments have been added
        if (!arguments.containsAll(mutexArguments)) {
            throw new ConfigurationException("Arguments must be added before they can be marked mutually exclusive");
        }

        // ensure they're not required
        for (Argument argument : mutexArguments) {
            // Members must not be required, because a required member would always have to appear
            // alongside the others.
            if (argument.isRequired()) {
                throw new ConfigurationException("Mutually exclusive arguments cannot be required");
            }
        }

        // add to the mutex sets
        Set<Argument> mutex = new HashSet<Argument>(mutexArguments);
        // Each call adds a separate set. Duplicate arguments in one call collapse into a single
        // member.
        mutexes.add(mutex);
    }

    @Override
    public void setAtLeastOneRequired(Argument... atLeastOneArguments) throws ConfigurationException {
        setAtLeastOneRequired(Arrays.asList(atLeastOneArguments));
    }

    @Override
    public void setAtLeastOneRequired(Collection<Argument> atLeastOneArguments)
                                                  throws ConfigurationException {
        // ensure the arguments have been added
        if (!arguments.containsAll(atLeastOneArguments)) {
            throw new ConfigurationException("Arguments must be added before they can be marked as 'at least one required'");
        }

        // ensure none are required
        for (Argument argument : atLeastOneArguments) {
            if (argument.isRequired()) {
                throw new ConfigurationException(argument.getName() + " is already required");
            }
        }

        // add it to the at-least-one set
        Set<Argument> atLeastOne = new HashSet<Argument>(atLeastOneArguments);
        atLeastOneRequiredSets.add(atLeastOne);
    }

    @Override
    public void setNotAllPresent(Argument... notAllPresentArguments) throws ConfigurationException {
        setNotAllPresent(Arrays.asList(notAllPresentArguments));
    }

    @Override
    public void setNotAllPresent(Collection<Argument> notAllPresentArguments)
                                               throws ConfigurationException {
        // ensure the arguments have been added
        if (!arguments.containsAll(notAllPresentArguments)) {
            throw new ConfigurationException("Arguments must be added before they can be marked as 'not all present'");
        }

        // don't allow setNotAllPresent if all of the arguments are required
        int numRequired = 0;
        for (Argument argument : notAllPresentArguments) {
            if (argument.isRequired()) {
                numRequired++;
            }
        }

        // Rejects a set whose members are all required, since such a set would fail on every
        // parse. An empty collection also lands here (0 == 0), so an empty set is never stored.
        if (numRequired == notAllPresentArguments.size()) {
            throw new ConfigurationException("Cannot require 'not all present' when all arguments are required");
        }

        Set<Argument> notAllPresentSet = new HashSet<Argument>(notAllPresentArguments);
        notAllPresentSets.add(notAllPresentSet);
    }

    /**
     * Tests that a given argument would not conflict with a set of mutually-exlusive
     * options.  Note: setMutuallyExclusiveArguments already verrified that items in the
     * mutex set were not always required, so if argument is not in a mutex set
     * in mutexes then there's no possibility of a conflict.  If arguemnt is in one of
     * the mutex sets then we know that the mutex set does not contain any always-required
     * options.
     *
     * @param argument the current argument we've encountered.
     * @throws IncompatibleArgumentsException if any of the previous arguments are in the
     * same mutex set as the current argument.
     */
    protected void testForMutualExclusivity(Argument argument) throws IncompatibleArgumentsException {
        // Membership tests use the name-based hashCode and equals. An argument may belong to
        // several mutex sets.
        for (Set<Argument> mutex : mutexes) {
            if (mutex.contains(argument)) {
                for (Argument otherArgument : mutex) {
                    // Other members are skipped by identity. hasValue is also true for default
                    // values, so a member with defaults counts as present.
                    if (argument != otherArgument && otherArgument.hasValue()) {
                        throw new IncompatibleArgumentsException("Arguments '" + argument.getName() + "' and '" + otherArgument.getName() + "' cannot be used at the same time");
                    }
                }
            }
        }
    }

    protected void testAtLeastOneRequiredSets() throws MissingRequiredArgumentException {
        // A set is satisfied, and the labeled continue moves to the next set, as soon as any group
        // argument in it has a value. A member with defaults always satisfies it.
        requiredSets: for (Set<Argument> atLeastOneSet : atLeastOneRequiredSets) {
            for (Argument argument : arguments) {
                if (atLeastOneSet.contains(argument) && argument.hasValue()) {
                    continue requiredSets;
                }
            }

            ArrayList<String> requiredNames = new ArrayList<String>();
            for (Argument argument : atLeastOneSet) {
                requiredNames.add(argument.getName());
            }

            // The exception lists every name in the set, in HashSet order.
            throw new MissingRequiredArgumentException(requiredNames);
        }
    }

    protected void testNotAllPresentSets() throws IncompatibleArgumentsException {
        for (Set<Argument> notAllPresentSet : notAllPresentSets) {
            int numFound = 0;
            // Counts the group arguments in this set that have a value, whether parsed or
            // defaulted.
            for (Argument argument : arguments) {
                if (notAllPresentSet.contains(argument) && argument.hasValue()) {
                    numFound++;
                }
            }

            // Fails only when every member is present. For example, with the set {a, b} and both
            // given, 2 == 2 and this throws.
            if (numFound == notAllPresentSet.size()) {
                ArrayList<String> notAllNames = new ArrayList<String>();
                for(Argument argument: notAllPresentSet) {
                    notAllNames.add(argument.getName());
                }

                throw new IncompatibleArgumentsException("One of these arguments must be removed: " + notAllNames.toString());
            }
        }
    }

    /**
     * Gets all arguments marked as 'always required'.  Tests that all
     * {@link Argument#getRequires()} are appropriately satisfied.
     *
     * @return the set of arguments marked as 'always required'.
     *
     * @throws ConfigurationException raised if an argument requires unconfigured
     * argument names.
     */
    protected Set<Argument> getRequiredArguments() throws ConfigurationException {
        HashSet<Argument> requiredArgs = new HashSet<Argument>();
        for (Argument argument : arguments) {
            if (argument.isRequired()) {
                requiredArgs.add(argument);
            }

            // desireable to check this at parse time, but we should ensure that none of the
            // arguments require an argument we are not going to check for
            if (!arguments.containsAll(argument.getRequires())) {
                throw new ConfigurationException(argument.getName() + " requires unconfigured arguments " + argument.getRequires());
            }
        }

        return requiredArgs;
    }

    /**
     * Package-private, so concrete groups must live in this package.
     */
    abstract void printUsage(PrintStream out, String command, int indentSize, int consoleWidth);

    public void reset() {
        // Only parsed values are cleared. Default values are kept, so arguments with defaults
        // still report hasValue.
        for (Argument argument : getArguments()) {
            argument.reset();
        }

    }

}
