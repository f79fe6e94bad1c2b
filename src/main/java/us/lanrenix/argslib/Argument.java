/*
 * Defines one command-line option and carries it from parsing into a target object. readValue
 * collects raw strings from matching elements: the bare name for flags, or "name=value" for other
 * types. hasValue and reset let a group test and clear those strings between runs. applyValue then
 * converts each collected value, or the defaults when none were read, and calls a setX/addX
 * mutator by reflection. If no such mutator exists, it falls back to a generic set/add that takes
 * the argument name. Equality, hashing and ordering use only the name.
 */
package us.lanrenix.argslib;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Argument implements Comparable<Argument> {
    private final String argumentName;
    /**
     * Prefix of the name plus '=', which matches and readValue use for non-flag types. For
     * example, 'count' gives 'count=', so 'count=5' matches and yields the value '5'.
     */
    private final String argumentNameEquals;
    private final ArgumentType argumentType;
    private final String usage;
    private final String usageDescription;
    private final boolean required;
    private final Set<Argument> requires;
    /**
     * Raw strings gathered by readValue, with one empty string per flag occurrence. reset clears
     * this list, and applyValue fills it from defaultValues when it is empty.
     */
    private final List<String> values;
    private final List<String> defaultValues;
    private final List<ArgumentChoice> choices;
    /**
     * Mutator name built from the argument name. For example, '--max-size' on a single-value type
     * becomes 'setMaxSize'.
     */
    private final String methodName;
    /**
     * Either 'add' or 'set', chosen the same way as the methodName prefix; this is the name
     * applyValueGeneric searches for.
     */
    private final String simpleMethodName;

    /**
     * Returns an immutable empty set; the constructor copies whatever set it receives into a new
     * HashSet, so the result is never modified through this object.
     */
    public static Set<Argument> requiresNothing() {
        return Collections.emptySet();
    }

    public static Set<Argument> requires(Argument... requiredArguments) {
        return new HashSet<Argument>(Arrays.asList(requiredArguments));
    }

    public static List<String> noDefaults() {
        return Collections.emptyList();
    }

    /**
     * Returns a mutable copy of the given values; the constructor copies it again.
     */
    public static List<String> defaults(String ...defaultValue) {
        return new ArrayList<String>(Arrays.asList(defaultValue));
    }

    public static List<ArgumentChoice> noChoices() {
        return Collections.emptyList();
    }

    public static List<ArgumentChoice> choices(ArgumentChoice ...choices) {
        return new ArrayList<ArgumentChoice>(Arrays.asList(choices));
    }

    /**
     * Creates an argument with no choices, no dependencies and no defaults. It calls a constructor
     * declared to throw ConfigurationException without declaring it itself, so that exception is
     * unchecked.
     */
    public Argument(String argumentName, ArgumentType argumentType, boolean required, String usage, String usageDescription) {
        this(argumentName, argumentType, noChoices(), required, requiresNothing(), noDefaults(), usage, usageDescription);
    }

    public Argument(String argumentName, ArgumentType argumentType, boolean required, Set<Argument> requires, List<String> defaultValues, String usage, String usageDescription) throws ConfigurationException {
        this(argumentName, argumentType, noChoices(), required, requires, defaultValues, usage, usageDescription);
    }

    public Argument(String argumentName, ArgumentType argumentType, List<ArgumentChoice> choices, boolean required, Set<Argument> requires, List<String> defaultValues, String usage, String usageDescription) throws ConfigurationException {
        // The name must be one or more dashes or letters and digits. For example, '-v' and
        // 'max-size' pass, while 'a_b' or an empty name throws IllegalArgumentException.
        if (!argumentName.matches("(-|\\p{Alnum})+")) {
            throw new IllegalArgumentException("Argument name must only contain alphanumerics and dashes: " + argumentName);
        }

        this.argumentName = argumentName;
        this.argumentNameEquals = argumentName + "=";
        this.argumentType = argumentType;
        this.usage = usage;
        this.usageDescription = usageDescription;
        this.required = required;
        // The requires set and the default and choice lists are copied, so later changes to the
        // caller's collections do not affect this argument.
        this.requires = new HashSet<Argument>(requires);
        this.values = new ArrayList<String>();

        // Checks the defaults against the type: a single-value type allows at most one default,
        // and a flag allows none at all.
        if (!argumentType.isMultiValue() && defaultValues.size() > 1) {
            throw new ConfigurationException("Single-value arguments cannot have multiple default values");
        }

        if (argumentType.isFlag() && defaultValues.size() > 0) {
            throw new ConfigurationException("Flag arguments cannot have default values");
        }

        this.defaultValues = new ArrayList<String>(defaultValues);

        // Choice types need at least one choice, and all other types must have none; this keeps
        // matchesChoices meaningful only when isChoice is true.
        if (argumentType.isChoice()) {
            if (choices.size() == 0) {
                throw new ConfigurationException("Choice-type arguments must have at least one choice");
            }
        } else {
            if (choices.size() > 0) {
                throw new ConfigurationException("Non-choice-type arguments cannot have choices");
            }
        }
        this.choices = new ArrayList<ArgumentChoice>(choices);

        // The result is null only when the name consists entirely of dashes, such as '--'.
        methodName = convertArgumentNameToMethodName();

        if (methodName == null) {
            throw new IllegalArgumentException(argumentName + " cannot be converted to a method name");
        }

        this.simpleMethodName = (argumentType.isMultiValue() ? "add" : "set");
    }

    public String getName() {
        return argumentName;
    }

    public ArgumentType getType() {
        return argumentType;
    }

    public boolean isRequired() {
        return required;
    }

    public Set<Argument> getRequires() {
        return requires;
    }

    /**
     * Clears only the values read from the command line. Defaults remain, so hasValue stays true
     * for an argument that has defaults.
     */
    public void reset() {
        values.clear();
    }

    /**
     * A flag needs an exact name match, and any other type needs the 'name=' prefix. For example,
     * for an argument named '--out', '--out=x' matches but '--out' alone does not.
     */
    public boolean matches(String arg) {
        if (argumentType.isFlag()) {
            return arg.equals(argumentName);
        } else {
            return arg.startsWith(argumentNameEquals);
        }
    }

    /**
     * An element that does not match is ignored without error. A repeated flag is rejected unless
     * the type is multi-value.
     */
    public void readValue(String arg) throws IllegalArgumentException {
        if (argumentType.isFlag()) {
            if (arg.equals(argumentName)) {
                if (!argumentType.isMultiValue() && values.size() > 0) {
                    throw new IllegalArgumentException(argumentName + " may only be used once");
                }

                values.add("");
            }
        } else{
            if (arg.startsWith(argumentNameEquals)) {
                String value = arg.substring(argumentNameEquals.length());

                // A listable multi-value type splits on commas. For example, 'tag=a,b' adds 'a'
                // and 'b'. Every piece is checked against the choices before any is added, so one
                // bad piece adds nothing.
                if (argumentType.isMultiValue() && argumentType.isListable()) {
                    String[] valuesArray = value.split(",");
                    if (argumentType.isChoice()) {
                        for (String testValue: valuesArray) {
                            if (!matchesChoices(testValue)) {
                                throw new IllegalArgumentException(arg + " does not match any choice pattern: " + choices.toString());
                            }
                        }
                    }

                    values.addAll(Arrays.asList(valuesArray));
                } else {
                    // A single-value type accepts only one occurrence; a second 'name=...' throws
                    // IllegalArgumentException.
                    if (!argumentType.isMultiValue() && values.size() > 0) {
                        throw new IllegalArgumentException(argumentName + " only accepts a single value");
                    }

                    if (argumentType.isChoice() && !matchesChoices(value)) {
                        throw new IllegalArgumentException(arg + " does not match any choice pattern: " + choices.toString());
                    }

                    values.add(value);
                }
            }
        }
    }

    /**
     * Returns true when defaults exist even if the option was never given. The group's
     * mutual-exclusion, at-least-one and not-all-present checks therefore count defaults as
     * present.
     */
    public boolean hasValue() {
        return !values.isEmpty() || !defaultValues.isEmpty();
    }

    /**
     * If nothing was read and there are no defaults, the target is left untouched. Otherwise the
     * defaults are copied into values and stay there until reset.
     */
    public void applyValue(Object target) throws MissingArgumentMutatorException, ArgumentValueException {
        if (values.size() == 0) {
            if (defaultValues.size() == 0) {
                return;
            }

            values.addAll(defaultValues);
        }

        // A null type means the mutator takes no parameter. The primitive counterpart lets
        // setX(int) match as well as setX(Integer).
        Class<? extends Object> paramType = argumentType.getType();
        Class<?> primitiveParamType = makePrimitive(paramType);

        String methodDesc = methodName + "(" + (paramType != null ? paramType.getName() : "") + ")";

        Method method = null;
        try {
            // getMethods covers public methods, including inherited ones. The first method that
            // fits is used: it must have the right name, zero parameters for a null type or one
            // otherwise, not be abstract, and take the wrapper or primitive type.
            Method possibleMethods[] = target.getClass().getMethods();

            for(Method possibleMethod: possibleMethods) {
                if(possibleMethod.getName().equals(methodName)) {
                    int numParams = possibleMethod.getParameterTypes().length;

                    if((paramType == null && numParams != 0) ||
                       (paramType != null && numParams != 1))
                    {
                        /* parameter number mismatch */
                    } else {
                        int modifiers = possibleMethod.getModifiers();
                        if(Modifier.isAbstract(modifiers) || Modifier.isPrivate(modifiers)) {
                            /* we ignore abstracts, and privates */
                        } else if(numParams == 0) {
                            /* this flag value has no parameter */
                            method = possibleMethod;
                            break;
                        } else {
                            Class<?> methodParamType = possibleMethod.getParameterTypes()[0];
                            if(methodParamType == paramType || methodParamType == primitiveParamType) {
                                method = possibleMethod;
                                break;
                            }
                        }
                    }
                }
            }

            // When no named mutator fits, the generic set/add handler is tried; only if that also
            // fails does this throw MissingArgumentMutatorException.
            if(method == null) {
                /* fall back to generic method usage */
                if(!applyValueGeneric(target)) {
                    throw new MissingArgumentMutatorException("No such method " + methodDesc);
                }

                return;
            }
        } catch (SecurityException e) {
            throw new MissingArgumentMutatorException("SecurityException on method " + methodDesc, e);
        }

        assert argumentType.isMultiValue() || values.size() == 1;

        // The mutator is invoked once per value, so a repeated flag or a multi-value list calls it
        // several times. With a null type, params stays null and the call passes no arguments.
        for (String value: values) {
            Object param = null;
            Object params[] = null;

            if(paramType != null) {
                param = convertValueToParamType(value, paramType);

                params = new Object[] { param };
            }
            try {
                method.invoke(target, params);
            } catch (IllegalArgumentException e) {
                throw new ArgumentValueException("Internal error", e);
            } catch (IllegalAccessException e) {
                throw new ArgumentValueException("Internal error", e);
            } catch(InvocationTargetException e) {
                // The mutator's own exception is unwrapped and passed on as the cause of
                // ArgumentValueException, with the converted value included in the message.
                if(paramType != null) {
                    throw new ArgumentValueException("Target object method '" + methodDesc + "' threw on '" + param.getClass().getName() + "' value '" + param + "'", e.getCause());
                } else {
                    throw new ArgumentValueException("Target object method '" + methodDesc + "' threw", e.getCause());
                }
            }
        }
    }

    /* if we can't find a method, a set/add(String) or set/add(String, T) handler
     * may exist */
    private boolean applyValueGeneric(Object target) {
        // Looks for a public set or add method whose first parameter is String and receives the
        // argument name. When the type is non-null, a second parameter must match that exact
        // class, with no primitive alternative. For example, an Integer argument '--level' leads
        // to calling set("--level", 3). The method returns false when nothing fits.
        Class<String> param1Type = String.class;
        Class<? extends Object> param2Type = argumentType.getType();

        String methodDesc = simpleMethodName + "(" + param1Type.getName() + (param2Type != null ? ", " + param2Type.getName() : "") + ")";

        Method method = null;
        try {
                    Method possibleMethods[] = target.getClass().getMethods();

            for(Method possibleMethod: possibleMethods) {
                if(possibleMethod.getName().equals(simpleMethodName)) {
                    int numParams = possibleMethod.getParameterTypes().length;

                    if((param2Type == null && numParams != 1) || (param2Type != null && numParams != 2)) {
                        /* parameter number mismatch */
                    } else {
                        int modifiers = possibleMethod.getModifiers();
                        if(Modifier.isAbstract(modifiers) || Modifier.isPrivate(modifiers)) {
                            /* we ignore abstracts, and privates */
                        } else if(possibleMethod.getParameterTypes()[0] == param1Type &&
                                                                  (numParams == 1 ||
                                                                  possibleMethod.getParameterTypes()[1] == param2Type))
                        {
                            method = possibleMethod;
                            break;
                        }
                    }
                }
            }

            if(method == null) {
                return false;
            }
        } catch (SecurityException e) {
            throw new MissingArgumentMutatorException("SecurityException on method " + methodDesc, e);
        }

        assert argumentType.isMultiValue() || values.size() == 1;

        for (String value: values) {
            Object param2 = null;
            // The first parameter is always the argument name itself; the converted value, when
            // there is one, follows it.
            Object params[] = { argumentName };

            if(param2Type != null) {
                param2 = convertValueToParamType(value, param2Type);
                params = new Object[] { argumentName, param2 };
            }

            try {
                method.invoke(target, params);
            } catch (IllegalArgumentException e) {
                throw new ArgumentValueException("Internal error", e);
            } catch (IllegalAccessException e) {
                throw new ArgumentValueException("Internal error", e);
            } catch(InvocationTargetException e) {
                if(param2Type != null) {
                    throw new ArgumentValueException("Target object method '" + methodDesc + "' threw" +
                            " on 'java.lang.String', '" + param2.getClass().getName() + "'" +
                            " values '" + argumentName + "', '" + param2 + "'", e.getCause());
                } else {
                    throw new ArgumentValueException("Target object method '" + methodDesc + "' threw", e.getCause());
                }
            }
        }

        return true;
    }

    /**
     * Prints the indent and the usage line, then a wrapped description. Any notes are added in
     * parentheses, in this order: choices, Required, Requires, defaults. They are separated by ";
     * " and followed by ".)".
     */
    public void printUsage(PrintStream out, int indentSize, int consoleWidth, int maxChoicesDisplayed) {
        String indent = Text.makeIndent(indentSize);
        out.print(indent);

        out.println(usage);
        StringBuffer description = new StringBuffer(usageDescription);

        if (isRequired()
            || !requires.isEmpty()
            || !defaultValues.isEmpty()
            || !choices.isEmpty())
        {
            description.append(" (");

            boolean useSemi = false;

            if (!choices.isEmpty()) {
                if (useSemi) {
                    description.append("; ");
                }

                int choicesShown = 0;
                description.append("Choices: ");

                boolean first = true;
                for (Iterator<ArgumentChoice> choiceIter = choices.iterator(); choiceIter.hasNext(); ) {
                    ArgumentChoice choice = choiceIter.next();

                    // The first maxChoicesDisplayed - 1 choices are shown, then a count of the
                    // hidden ones, then the last choice. For example, with choices a to e and a
                    // maximum of 3, the result is "Choices: a, b, ...2 others..., e". When all
                    // choices fit, every one is shown.
                    boolean addChoice = choicesShown < maxChoicesDisplayed - 1 || choices.size() <= maxChoicesDisplayed;
                    if (!addChoice && !choiceIter.hasNext()) {
                        addChoice = true;

                        description.append(", ...");
                        description.append(choices.size() - maxChoicesDisplayed);
                        description.append(" others...");
                    }

                    if (addChoice) {
                        if (!first) {
                            description.append(", ");
                        }

                        description.append(choice.toString());
                        first = false;
                        choicesShown++;
                    }
                }

                useSemi = true;
            }

            if (isRequired()) {
                if (useSemi) {
                    description.append("; ");
                }
                description.append("Required");
                useSemi = true;
            }

            if (!requires.isEmpty()) {
                if (useSemi) {
                    description.append("; ");
                }

                description.append("Requires: ");

                boolean first = true;
                // The dependency names come out in HashSet iteration order, so their order in the
                // usage text is not fixed.
                for (Argument requiredArgument: requires) {
                    if (!first) {
                        description.append(", ");
                    }

                    description.append(requiredArgument.getName());
                    first = false;
                }
                useSemi = true;
            }

            if (!defaultValues.isEmpty()) {
                if (useSemi) {
                    description.append("; ");
                }

                if (defaultValues.size() > 1) {
                    description.append("Default values: ");
                } else {
                    description.append("Default value: ");
                }

                boolean first = true;
                for (String defaultValue: defaultValues) {
                    if (!first) {
                        description.append(", ");
                    }

                    description.append(defaultValue);
                    first = false;
                }
            }

            description.append(".)");
        }

        // The text is wrapped with indentSize * 2 as the indent argument, so the description is
        // placed further in than the usage line, and each wrapped line is printed.
        List<String> wrappedDescription = Text.wrap(description.toString(), indentSize * 2, consoleWidth, true);
        for (String line: wrappedDescription) {
            out.println(line);
        }
    }

    /**
     * Drops the leading dashes, prefixes 'add' for multi-value types or 'set' otherwise, and
     * capitalises the start of each run of Java identifier characters while skipping the rest. For
     * example, '--dry-run' becomes 'setDryRun', and '-a-' becomes 'setA'.
     */
    private String convertArgumentNameToMethodName() {
        int len = argumentName.length();
        int index = 0;

        /* skip over leading '-'s */
        while (index < len && argumentName.charAt(index) == '-') {
            index++;
        }

        if (index == len) {
            return null;
        }

        StringBuffer methodName = new StringBuffer();

        if (argumentType.isMultiValue()) {
            methodName.append("add");
        } else {
            methodName.append("set");
        }

        boolean capitalize = true;
        while (index < len) {
            while (index < len && Character.isJavaIdentifierPart(argumentName.charAt(index))) {
                if (capitalize) {
                    methodName.append(Character.toUpperCase(argumentName.charAt(index)));
                    capitalize = false;
                } else {
                    methodName.append(argumentName.charAt(index));
                }

                index++;
            }

            while (index < len && !Character.isJavaIdentifierPart(argumentName.charAt(index))) {
                index++;
            }

            capitalize = true;
        }

        return methodName.toString();
    }

    /**
     * A String type returns the value as is. Any other type needs a public constructor taking
     * String; for example, Integer builds from "42". A NumberFormatException from that constructor
     * becomes a 'Bad numeric value' message that names the argument.
     */
    private Object convertValueToParamType(String value, Class<? extends Object> paramType) {
        if (paramType.equals(String.class)) {
            return value;
        }

        String constructorDesc = paramType.getName() + "(java.lang.String)";

        try {
            Constructor<? extends Object> constructor = paramType.getConstructor(String.class);
            return constructor.newInstance(value);
        } catch (SecurityException e) {
            throw new ArgumentValueException("Security exception on " + constructorDesc, e);
        } catch (IllegalArgumentException e) {
            throw new ArgumentValueException("Internal error", e);
        } catch (NoSuchMethodException e) {
            throw new ArgumentValueException("Internal error", e);
        } catch (InstantiationException e) {
            throw new ArgumentValueException("Internal error", e);
        } catch (IllegalAccessException e) {
            throw new ArgumentValueException("Could not reach constructor " + constructorDesc, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();

            if (cause instanceof NumberFormatException) {
                throw new ArgumentValueException("Bad numeric value '" + value + "' for argument '" + argumentName + "'", cause);
            } else {
                throw new ArgumentValueException("Internal error", e);
            }
        }
    }

    /* return primitive type for java.lang.* wrappers */
    private Class<?> makePrimitive(Class<? extends Object> type) {
        // Maps a wrapper class to its primitive, for example Integer.class to int. Any other class
        // returns null, so applyValue then accepts only an exact parameter class.
        if(type == null) {
            return null;
        } else if(type.isPrimitive()) {
            return type;
        } else if(type == Boolean.class) {
            return Boolean.TYPE;
        } else if(type == Character.class) {
            return Character.TYPE;
        } else if(type == Short.class) {
            return Short.TYPE;
        } else if(type == Integer.class) {
            return Integer.TYPE;
        } else if(type == Long.class) {
            return Long.TYPE;
        } else if(type == Float.class) {
            return Float.TYPE;
        } else if(type == Double.class) {
            return Double.TYPE;
        } else if(type == Void.class) {
            return Void.TYPE;
        }

        return null;
    }

    /**
     * Hashing and equality use the name alone, which lets containsAll and the HashSet checks in
     * AbstractArgumentGroup identify arguments by name.
     */
    @Override
    public int hashCode() {
        return argumentName.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Argument)) {
            return false;
        }

        Argument otherArgument = (Argument)other;
        return otherArgument.getName().equals(getName());
    }

    @Override
    public String toString() {
        return argumentName;
    }

    public String toUsageString() {
        return usage;
    }

    /**
     * String.matches requires the whole value to match the pattern. For example, the choice 'fast'
     * rejects 'faster'.
     */
    private boolean matchesChoices(String value) {
        for (ArgumentChoice choice: choices) {
            if (value.matches(choice.getRegex())) {
                return true;
            }
        }

        return false;
    }

    /* compare arguments by name */
    @Override
    public int compareTo(Argument o) {
        // Orders arguments lexicographically by name, which agrees with equals.
        return argumentName.compareTo(o.argumentName);
    }
}
