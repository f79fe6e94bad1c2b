/*
 * Exercises ArgumentSetParser with argument sets, each chosen by a selecting argument, and checks
 * which command lines are accepted or rejected. The first test builds two mode sets that share
 * help and verbose, plus a help-only set. It runs passing and failing lines through helpers that
 * reuse one parser, installing a fresh target and resetting after each parse. The second test
 * checks that registering sets whose selecting arguments clash raises ConfigurationException.
 */
package us.lanrenix.argslib.test;

import java.util.Arrays;

import junit.framework.TestCase;

import us.lanrenix.argslib.Argument;
import us.lanrenix.argslib.ArgumentSet;
import us.lanrenix.argslib.ArgumentSetParser;
import us.lanrenix.argslib.ArgumentType;
import us.lanrenix.argslib.ConfigurationException;
import us.lanrenix.argslib.IncompatibleArgumentsException;
import us.lanrenix.argslib.UnknownArgumentException;

public class ArgumentSetParserTest extends TestCase {
    public ArgumentSetParserTest(String name) {
        super(name);
    }

    public void testArgumentSetParser() throws Exception {
        Argument mode1 = new Argument(
                "--mode1", ArgumentType.FLAG, true,
                "--mode1", "Enable mode 1");
        Argument mode2 = new Argument(
                "--mode2", ArgumentType.FLAG, true,
                "--mode2", "Enable mode 2");
        Argument mode1arg = new Argument(
                "--m1arg", ArgumentType.STRING, false,
                "--m1arg=<S>", "Some argument for mode 1.");
        Argument mode2arg = new Argument(
                "--m2arg", ArgumentType.STRING, false,
                "--m2arg=<S>", "Some argument for mode 2.");
        Argument verbosityArg = new Argument(
                "--verbose", ArgumentType.INTEGER, false,
                "--verbose=<V>", "Verbosity argument.");
        Argument help = new Argument(
                "--help", ArgumentType.FLAG, false,
                "--help", "Help");

        // mode1 is passed as this set's selecting argument. Help and verbose appear in both mode
        // sets.
        ArgumentSet set1 = new ArgumentSet(
                Arrays.asList(mode1, mode1arg, help, verbosityArg), mode1);
        ArgumentSet set2 = new ArgumentSet(
                Arrays.asList(mode2, mode2arg, help, verbosityArg), mode2);
        // Built from help alone with no selecting argument; the registration test below treats
        // this form as a set without selecting arguments.
        ArgumentSet set3 = new ArgumentSet(help);

        ArgumentSetParser parser = new ArgumentSetParser();
        parser.addArgumentSet(set1);
        parser.addArgumentSet(set2);
        parser.addArgumentSet(set3);

        expectPass(parser, "--help");
        expectPass(parser, "--mode1");
        expectPass(parser, "--mode1", "--m1arg=foobar");
        expectPass(parser, "--mode1", "--m1arg=houseboat", "--verbose=1");
        expectPass(parser, "--mode1", "--verbose=1");
        expectPass(parser, "--mode2");
        expectPass(parser, "--mode2", "--m2arg=foobar");
        expectPass(parser, "--mode2", "--m2arg=houseboat", "--verbose=1");
        expectPass(parser, "--mode2", "--verbose=1");
        // Expected to pass because both tokens belong to the same mode set.
        expectPass(parser, "--help", "--mode1");
        expectPass(parser, "--help", "--mode2");

        // Verbose is outside the help-only set and no mode is given, so this line must be rejected
        // as incompatible rather than unknown.
        expectFail(parser, IncompatibleArgumentsException.class,
                "--help", "--verbose=1");
        expectFail(parser, IncompatibleArgumentsException.class,
                "--mode1", "--mode2");
        expectFail(parser, IncompatibleArgumentsException.class,
                "--help", "--m1arg=foo");
        expectFail(parser, IncompatibleArgumentsException.class,
                "--help", "--m2arg=bar");
        // --foobar belongs to no set, so the expected error is UnknownArgumentException.
        expectFail(parser, UnknownArgumentException.class,
                "--help", "--foobar");
    }

    public void testDistinctSelectingArguments() throws Exception {
        Argument mode = new Argument(
                "--mode", ArgumentType.FLAG, true,
                "--mode", "Enable the mode");
        Argument help = new Argument(
                "--help", ArgumentType.FLAG, false,
                "--help", "Help");

        ArgumentSetParser parser = new ArgumentSetParser();
        parser.addArgumentSet(new ArgumentSet(help));
        parser.addArgumentSet(ArgumentSet.makeSingleSelecting(mode));

        // A second set without selecting arguments must be refused, as must a set reusing an
        // already registered selecting argument.
        try {
            parser.addArgumentSet(new ArgumentSet(help));
            fail("second set without selecting arguments accepted");
        } catch (ConfigurationException e) {
            // okay
        }

        try {
            parser.addArgumentSet(new ArgumentSet(
                    Arrays.asList(mode, help), mode));
            fail("second set with the same selecting arguments accepted");
        } catch (ConfigurationException e) {
            // okay
        }
    }

    /**
     * Checks only that parse throws nothing; the target's results are never inspected. The reset
     * lets the shared parser start clean for the next line.
     */
    private void expectPass(ArgumentSetParser parser, String... args)
            throws Exception {
        ArgumentParserTest.GenericTarget target = new ArgumentParserTest.GenericTarget();
        parser.setTarget(target);
        parser.parse(args);
        parser.reset();
    }

    /**
     * Passes only if parse throws an instance of the expected type; any other exception is
     * rethrown. The finally block resets the parser on every path. fail sits after the try, so its
     * AssertionFailedError is not caught by the handler.
     */
    private void expectFail(ArgumentSetParser parser,
            Class<? extends Exception> expectedExceptionType, String... args)
            throws Exception {
        ArgumentParserTest.GenericTarget target = new ArgumentParserTest.GenericTarget();
        parser.setTarget(target);
        try {
            parser.parse(args);
        } catch (Exception e) {
            if (expectedExceptionType.isInstance(e)) {
                return;
            } else {
                throw e;
            }
        } finally {
            parser.reset();
        }

        // Reached only when parse returned without throwing.
        fail("excepted exception of type: " + expectedExceptionType.toString());
    }
}
