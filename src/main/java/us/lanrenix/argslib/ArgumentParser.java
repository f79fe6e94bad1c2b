/*
 * Provides a single-set front end to ArgumentSetParser: every argument definition and grouping
 * restriction goes into one internal ArgumentSet, while target and formatting settings are
 * forwarded to the wrapped parser. The set is handed to the parser lazily, on the first parse or
 * printUsage call, and only once. Because that set has no selecting arguments and is the parser's
 * only set, it is chosen for every command line.
 */
package us.lanrenix.argslib;

import java.io.PrintStream;
import java.util.Collection;

/**
 * A simple, one-size fits all argument parser.  This should be used in the
 * common case; essentially all argument handling rules can be added to a
 * single ArgumentSet.
 * 
 * @see Parser
 */
public class ArgumentParser implements Parser, ArgumentGroup,
        ArgumentGroupRestrictions
{
    private ArgumentSetParser parser;
    private ArgumentSet argumentSet;
    /**
     * Guards the one-time registration; registering the same set twice would make the parser
     * compare two empty selecting-argument sets and throw ConfigurationException.
     */
    private boolean argumentSetAdded = false;
    
    public ArgumentParser() {
        parser = new ArgumentSetParser();
        argumentSet = new ArgumentSet();
    }

    @Override
    public void setTarget(Object target) {
        parser.setTarget(target);
    }

    @Override
    public void setConsoleWidth(int consoleWidth) {
        parser.setConsoleWidth(consoleWidth);
    }

    @Override
    public void setIndentSize(int indentSize) {
        parser.setIndentSize(indentSize);
    }

    @Override
    public void setMaxChoicesDisplayed(int maxChoices) {
        parser.setMaxChoicesDisplayed(maxChoices);
    }

    @Override
    public void parse(String... args) throws MissingRequiredArgumentException,
            UnknownArgumentException, ConfigurationException,
            IncompatibleArgumentsException
    {
        // Registration must come before parsing, since the parser throws ConfigurationException
        // when it has no argument sets.
        configureParser();
        parser.parse(args);
    }

    @Override
    public void printUsage(PrintStream out, String title, String command) {
        // Registered here too so usage can be printed before any parse.
        configureParser();
        parser.printUsage(out, title, command);
    }
    
    private void configureParser() {
        if (!argumentSetAdded) {
            parser.addArgumentSet(argumentSet);
            argumentSetAdded = true;
        }
    }

    @Override
    public void reset() {
        // Before the first parse or printUsage the parser holds no sets, so this does nothing.
        parser.reset();
    }

    @Override
    public void addArgument(Argument argument) {
        // Once registered, the parser holds this same set object and reads its arguments from it
        // at parse time.
        argumentSet.addArgument(argument);
    }

    @Override
    public void addAllArguments(Argument... arguments) {
        argumentSet.addAllArguments(arguments);
    }

    @Override
    public void addAllArguments(Collection<Argument> arguments) {
        argumentSet.addAllArguments(arguments);
    }

    @Override
    public void setMutuallyExclusiveArguments(Argument... mutexArguments)
            throws ConfigurationException
    {
        argumentSet.setMutuallyExclusiveArguments(mutexArguments);
    }

    @Override
    public void setMutuallyExclusiveArguments(Collection<Argument> mutexArguments) throws ConfigurationException
    {
        argumentSet.setMutuallyExclusiveArguments(mutexArguments);
    }

    @Override
    public void setAtLeastOneRequired(Argument... atLeastOneArguments)
            throws ConfigurationException
    {
        argumentSet.setAtLeastOneRequired(atLeastOneArguments);
    }

    @Override
    public void setAtLeastOneRequired(Collection<Argument> atLeastOneArguments) throws ConfigurationException
    {
        argumentSet.setAtLeastOneRequired(atLeastOneArguments);
    }

    @Override
    public void setNotAllPresent(Argument... notAllPresentArguments)
            throws ConfigurationException
    {
        argumentSet.setNotAllPresent(notAllPresentArguments);
    }

    @Override
    public void setNotAllPresent(Collection<Argument> notAllPresentArguments) throws ConfigurationException
    {
        argumentSet.setNotAllPresent(notAllPresentArguments);
    }
}
