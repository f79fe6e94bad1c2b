/*
 * Runs table-driven cases through Argument and checks what it passes to a recording tester. Each
 * test method builds a list of ArgumentTestCase entries for one value family: boolean, flag,
 * integer, long, float or double. For every entry it creates a fresh Argument and a fresh typed
 * tester, then calls ArgumentTestCase.test. That method feeds the matching command-line strings to
 * readValue, calls applyValue with the tester, and has the tester compare what it recorded against
 * the case's single expectation. The expectation is one value, an ordered list, no value at all,
 * or an exception of one exact class.
 */
package us.lanrenix.argslib.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

import us.lanrenix.argslib.Argument;
import us.lanrenix.argslib.ArgumentType;
import us.lanrenix.argslib.ArgumentValueException;

/**
 * JUnit 3 test class: the framework finds the public void test* methods by name through
 * reflection.
 */
public class ArgumentTest extends TestCase
{
    /**
     * The name goes to TestCase, which in JUnit 3 uses it to choose which test method a given
     * instance runs.
     */
    public ArgumentTest(String name)
    {
        super(name);
    }
    
    /**
     * Checks BOOLEAN arguments given explicit =true and =false values, and that an argument under
     * a different name records nothing.
     */
    public void testBooleanArguments() throws Throwable
    {
        List<ArgumentTestCase<Boolean>> testCases = new ArrayList<ArgumentTestCase<Boolean>>();
        testCases.add(new ArgumentTestCase<Boolean>(ArgumentType.BOOLEAN, "--value", new String[] { "--value=true" },    Boolean.TRUE));
        testCases.add(new ArgumentTestCase<Boolean>(ArgumentType.BOOLEAN, "--value", new String[] { "--value=false" },   Boolean.FALSE));
        // The (Boolean)null cast selects the single-value constructor, since a bare null would be
        // ambiguous among the T, List and Class overloads. An all-null expectation makes
        // testResults require zero recorded values.
        testCases.add(new ArgumentTestCase<Boolean>(ArgumentType.BOOLEAN, "--value", new String[] { "--other-value=true" },   (Boolean)null));

        for (ArgumentTestCase<Boolean> testCase : testCases) {
            // A new tester and a new Argument for every case keep recorded values and any read
            // state from leaking into the next case.
            BooleanArgumentTester tester = new BooleanArgumentTester();
            Argument argument = new Argument(testCase.argumentName, testCase.argumentType, false, testCase.argumentUsage, testCase.argumentDescription);

            testCase.test(tester, argument);
        }
    }

    /**
     * FLAG arguments carry no value text, so a match is recorded as TRUE through the no-argument
     * methods of FlagArgumentTester.
     */
    public void testFlagArguments() throws Throwable
    {
        List<ArgumentTestCase<Boolean>> testCases = new ArrayList<ArgumentTestCase<Boolean>>();
        testCases.add(new ArgumentTestCase<Boolean>(ArgumentType.FLAG, "--value", new String[] { "--value" },         Boolean.TRUE));
        testCases.add(new ArgumentTestCase<Boolean>(ArgumentType.FLAG, "--value", new String[] { "--other-value" },   (Boolean)null));
        // FLAG_MULTI given the flag twice must record TRUE twice. Passing a List selects the
        // list-expectation constructor, which is compared in order.
        testCases.add(new ArgumentTestCase<Boolean>(ArgumentType.FLAG_MULTI, "--value", new String[] { "--value", "--value" },         
                new ArrayList<Boolean>(Arrays.asList(Boolean.TRUE, Boolean.TRUE))));
        // A flag written with =foo must record nothing and must not throw, because this case sets
        // no expected throwable and test rethrows anything it catches.
        testCases.add(new ArgumentTestCase<Boolean>(ArgumentType.FLAG, "--value", new String[] { "--value=foo" },   (Boolean)null));

        for (ArgumentTestCase<Boolean> testCase : testCases) {
            FlagArgumentTester tester = new FlagArgumentTester();
            Argument argument = new Argument(testCase.argumentName, testCase.argumentType, false, testCase.argumentUsage, testCase.argumentDescription);

            testCase.test(tester, argument);
        }
    }

    /**
     * Covers INTEGER, INTEGER_MULTI and INTEGER_LIST, including both int bounds and text that does
     * not parse.
     */
    public void testIntegerArguments() throws Throwable
    {
        List<ArgumentTestCase<Integer>> testCases = new ArrayList<ArgumentTestCase<Integer>>();
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER, "--value", new String[] { "--value=1" },    new Integer(1)));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER, "--value", new String[] { "--value=0" },    new Integer(0)));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER, "--value", new String[] { "--value=-1" },   new Integer(-1)));
        // Concatenation yields --value=2147483647 here and --value=-2147483648 on the next line,
        // so both ends of the int range must parse without overflow.
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER, "--value", new String[] { "--value=" + Integer.MAX_VALUE },  new Integer(Integer.MAX_VALUE)));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER, "--value", new String[] { "--value=" + Integer.MIN_VALUE },  new Integer(Integer.MIN_VALUE)));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER, "--value", new String[] { "--other-value=0" },    (Integer)null));
        // Repeated occurrences of a MULTI argument must arrive in command-line order. The
        // comparison uses List.equals, so both order and count matter.
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_MULTI, "--value", new String[] { "--value=0", "--value=1" },     
                new ArrayList<Integer>(Arrays.asList(0, 1))));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_MULTI, "--value", new String[] { "--value=-10", "--value=-5", "--value=5", "--value=10" },     
                new ArrayList<Integer>(Arrays.asList(-10, -5, 5, 10))));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_MULTI, "--value", new String[] { "--other-value=-10", "--other-value=-5", "--other-value=5", "--other-value=10" },     
                (List<Integer>)null));
        // INTEGER_LIST accepts the same repeated form as INTEGER_MULTI and must give the same
        // ordered result.
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_LIST, "--value", new String[] { "--value=0", "--value=1" },     
                new ArrayList<Integer>(Arrays.asList(0, 1))));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_LIST, "--value", new String[] { "--value=-10", "--value=-5", "--value=5", "--value=10" },     
                new ArrayList<Integer>(Arrays.asList(-10, -5, 5, 10))));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_LIST, "--value", new String[] { "--other-value=-10", "--other-value=-5", "--other-value=5", "--other-value=10" },     
                (List<Integer>)null));
        // INTEGER_LIST also splits one value on commas: --value=0,1 must give [0, 1], the same as
        // two separate occurrences.
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_LIST, "--value", new String[] { "--value=0,1" },     
                new ArrayList<Integer>(Arrays.asList(0, 1))));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_LIST, "--value", new String[] { "--value=-10,-5,5,10" },     
                new ArrayList<Integer>(Arrays.asList(-10, -5, 5, 10))));
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_LIST, "--value", new String[] { "--other-value=-10,-5,5,10" },     
                (List<Integer>)null));
        // Non-numeric text must raise exactly ArgumentValueException. A subclass or any other
        // throwable fails the case, because test compares classes with !=.
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER, "--value", new String[] { "--value=five" },     
                ArgumentValueException.class));
        // One unparsable element is enough to require ArgumentValueException, even though the 1
        // before it parses.
        testCases.add(new ArgumentTestCase<Integer>(ArgumentType.INTEGER_LIST, "--value", new String[] { "--value=1,five" },      
                ArgumentValueException.class));

        for (ArgumentTestCase<Integer> testCase : testCases) {
            IntegerArgumentTester tester = new IntegerArgumentTester();
            Argument argument = new Argument(testCase.argumentName, testCase.argumentType, false, testCase.argumentUsage, testCase.argumentDescription);

            testCase.test(tester, argument);
        }
    }

    /**
     * Mirrors the integer table for LONG, LONG_MULTI and LONG_LIST, with long bounds in place of
     * int bounds.
     */
    public void testLongArguments() throws Throwable
    {
        List<ArgumentTestCase<Long>> testCases = new ArrayList<ArgumentTestCase<Long>>();
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG, "--value", new String[] { "--value=1" },    new Long(1)));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG, "--value", new String[] { "--value=0" },    new Long(0)));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG, "--value", new String[] { "--value=-1" },   new Long(-1)));
        // Long.MAX_VALUE and Long.MIN_VALUE render as 9223372036854775807 and
        // -9223372036854775808, both outside int range, so parsing must keep all 64 bits.
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG, "--value", new String[] { "--value=" + Long.MAX_VALUE },  new Long(Long.MAX_VALUE)));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG, "--value", new String[] { "--value=" + Long.MIN_VALUE },  new Long(Long.MIN_VALUE)));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG, "--value", new String[] { "--other-value=0" },    (Long)null));
        // The L suffixes make the literals box to Long. The list then matches the
        // LongArgumentTester element type, and List.equals compares them with Long.equals.
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_MULTI, "--value", new String[] { "--value=0", "--value=1" },     
                new ArrayList<Long>(Arrays.asList(0L, 1L))));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_MULTI, "--value", new String[] { "--value=-10", "--value=-5", "--value=5", "--value=10" },     
                new ArrayList<Long>(Arrays.asList(-10L, -5L, 5L, 10L))));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_MULTI, "--value", new String[] { "--other-value=-10", "--other-value=-5", "--other-value=5", "--other-value=10" },     
                (List<Long>)null));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_LIST, "--value", new String[] { "--value=0", "--value=1" },     
                new ArrayList<Long>(Arrays.asList(0L, 1L))));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_LIST, "--value", new String[] { "--value=-10", "--value=-5", "--value=5", "--value=10" },     
                new ArrayList<Long>(Arrays.asList(-10L, -5L, 5L, 10L))));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_LIST, "--value", new String[] { "--other-value=-10", "--other-value=-5", "--other-value=5", "--other-value=10" },     
                (List<Long>)null));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_LIST, "--value", new String[] { "--value=0,1" },     
                new ArrayList<Long>(Arrays.asList(0L, 1L))));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_LIST, "--value", new String[] { "--value=-10,-5,5,10" },     
                new ArrayList<Long>(Arrays.asList(-10L, -5L, 5L, 10L))));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_LIST, "--value", new String[] { "--other-value=-10,-5,5,10" },     
                (List<Long>)null));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG, "--value", new String[] { "--value=five" },     
                ArgumentValueException.class));
        testCases.add(new ArgumentTestCase<Long>(ArgumentType.LONG_LIST, "--value", new String[] { "--value=1,five" },      
                ArgumentValueException.class));

        // A fresh LongArgumentTester per case, as in the other tables.
        for (ArgumentTestCase<Long> testCase : testCases) {
            LongArgumentTester tester = new LongArgumentTester();
            Argument argument = new Argument(testCase.argumentName, testCase.argumentType, false, testCase.argumentUsage, testCase.argumentDescription);

            testCase.test(tester, argument);
        }
    }

    /**
     * Covers FLOAT, FLOAT_MULTI and FLOAT_LIST. Results are compared with Float.equals, so a
     * parsed value must equal the expected float exactly, with no tolerance.
     */
    public void testFloatArguments() throws Throwable
    {
        List<ArgumentTestCase<Float>> testCases = new ArrayList<ArgumentTestCase<Float>>();
        // --value=1.0 here and --value=0 on the next line require both decimal and integer
        // spellings to be accepted.
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--value=1.0" },    new Float(1)));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--value=0" },    new Float(0)));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--value=-1.0" },   new Float(-1)));
        // Float.MAX_VALUE prints as 3.4028235E38 and Float.MIN_VALUE as 1.4E-45, so exponent
        // notation must parse, including the smallest positive float.
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--value=" + Float.MAX_VALUE },  new Float(Float.MAX_VALUE)));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--value=" + Float.MIN_VALUE },  new Float(Float.MIN_VALUE)));
        // Putting - before the printed text gives the negative extremes, -3.4028235E38 here and
        // -1.4E-45 on the next line.
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--value=-" + Float.MAX_VALUE },  new Float(-Float.MAX_VALUE)));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--value=-" + Float.MIN_VALUE },  new Float(-Float.MIN_VALUE)));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--other-value=0.0" },    (Float)null));
        // 0.5f and 1.6f are float literals. The parsed 1.6 must therefore equal the float nearest
        // 1.6, not the double.
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_MULTI, "--value", new String[] { "--value=0.5", "--value=1.6" },     
                new ArrayList<Float>(Arrays.asList(0.5f, 1.6f))));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_MULTI, "--value", new String[] { "--value=-10.2", "--value=-5.9", "--value=5.4", "--value=10.1" },     
                new ArrayList<Float>(Arrays.asList(-10.2f, -5.9f, 5.4f, 10.1f))));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_MULTI, "--value", new String[] { "--other-value=-10.2", "--other-value=-5.9", "--other-value=5.4", "--other-value=10.1" },     
                (List<Float>)null));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_LIST, "--value", new String[] { "--value=0.5", "--value=1.6" },     
                new ArrayList<Float>(Arrays.asList(0.5f, 1.6f))));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_LIST, "--value", new String[] { "--value=-10.2", "--value=-5.9", "--value=5.4", "--value=10.1" },     
                new ArrayList<Float>(Arrays.asList(-10.2f, -5.9f, 5.4f, 10.1f))));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_LIST, "--value", new String[] { "--other-value=-10.2", "--other-value=-5.9", "--other-value=5.4", "--other-value=10.1" },     
                (List<Float>)null));
        // Comma-separated floats must split into the same ordered list as separate occurrences.
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_LIST, "--value", new String[] { "--value=0.5,1.6" },     
                new ArrayList<Float>(Arrays.asList(0.5f, 1.6f))));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_LIST, "--value", new String[] { "--value=-10.2,-5.9,5.4,10.1" },     
                new ArrayList<Float>(Arrays.asList(-10.2f, -5.9f, 5.4f, 10.1f))));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_LIST, "--value", new String[] { "--other-value=-10.2,-5.9,5.4,10.1" },     
                (List<Float>)null));
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT, "--value", new String[] { "--value=five" },     
                ArgumentValueException.class));
        // 1,five must fail with ArgumentValueException even though its first element parses as a
        // float.
        testCases.add(new ArgumentTestCase<Float>(ArgumentType.FLOAT_LIST, "--value", new String[] { "--value=1,five" },      
                ArgumentValueException.class));

        for (ArgumentTestCase<Float> testCase : testCases) {
            FloatArgumentTester tester = new FloatArgumentTester();
            Argument argument = new Argument(testCase.argumentName, testCase.argumentType, false, testCase.argumentUsage, testCase.argumentDescription);

            testCase.test(tester, argument);
        }
    }

    /**
     * Same table as the float test for the DOUBLE types. Double.MAX_VALUE and Double.MIN_VALUE
     * print as 1.7976931348623157E308 and 4.9E-324, so exponent parsing is exercised again.
     */
    public void testDoubleArguments() throws Throwable
    {
        List<ArgumentTestCase<Double>> testCases = new ArrayList<ArgumentTestCase<Double>>();
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--value=1.0" },    new Double(1)));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--value=0.0" },    new Double(0)));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--value=-1.0" },   new Double(-1)));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--value=" + Double.MAX_VALUE },  new Double(Double.MAX_VALUE)));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--value=" + Double.MIN_VALUE },  new Double(Double.MIN_VALUE)));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--value=-" + Double.MAX_VALUE },  new Double(-Double.MAX_VALUE)));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--value=-" + Double.MIN_VALUE },  new Double(-Double.MIN_VALUE)));
        // An argument under a different name must leave the tester with no values.
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--other-value=0.0" },    (Double)null));
        // Plain decimal literals are doubles, so they box to Double and match DoubleArgumentTester
        // without suffixes.
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_MULTI, "--value", new String[] { "--value=0.5", "--value=1.6" },     
                new ArrayList<Double>(Arrays.asList(0.5, 1.6))));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_MULTI, "--value", new String[] { "--value=-10.2", "--value=-5.9", "--value=5.4", "--value=10.1" },     
                new ArrayList<Double>(Arrays.asList(-10.2, -5.9, 5.4, 10.1))));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_MULTI, "--value", new String[] { "--other-value=-10.2", "--other-value=-5.9", "--other-value=5.4", "--other-value=10.1" },     
                (List<Double>)null));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_LIST, "--value", new String[] { "--value=0.5", "--value=1.6" },     
                new ArrayList<Double>(Arrays.asList(0.5, 1.6))));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_LIST, "--value", new String[] { "--value=-10.2", "--value=-5.9", "--value=5.4", "--value=10.1" },     
                new ArrayList<Double>(Arrays.asList(-10.2, -5.9, 5.4, 10.1))));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_LIST, "--value", new String[] { "--other-value=-10.2", "--other-value=-5.9", "--other-value=5.4", "--other-value=10.1" },     
                (List<Double>)null));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_LIST, "--value", new String[] { "--value=0.5,1.6" },     
                new ArrayList<Double>(Arrays.asList(0.5, 1.6))));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_LIST, "--value", new String[] { "--value=-10.2,-5.9,5.4,10.1" },     
                new ArrayList<Double>(Arrays.asList(-10.2, -5.9, 5.4, 10.1))));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_LIST, "--value", new String[] { "--other-value=-10.2,-5.9,5.4,10.1" },     
                (List<Double>)null));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE, "--value", new String[] { "--value=five" },     
                ArgumentValueException.class));
        testCases.add(new ArgumentTestCase<Double>(ArgumentType.DOUBLE_LIST, "--value", new String[] { "--value=1,five" },      
                ArgumentValueException.class));

        // Each case gets its own DoubleArgumentTester and Argument, so recorded values never carry
        // across cases.
        for (ArgumentTestCase<Double> testCase : testCases) {
            DoubleArgumentTester tester = new DoubleArgumentTester();
            Argument argument = new Argument(testCase.argumentName, testCase.argumentType, false, testCase.argumentUsage, testCase.argumentDescription);

            testCase.test(tester, argument);
        }
    }

    /**
     * One case: how to build the Argument, which strings to feed it, and one kind of expectation.
     * Each constructor family sets at most one of expectedValue, expectedValues or
     * expectedThrowable and leaves the others null. When all three are null, no value may be
     * recorded.
     */
    private class ArgumentTestCase<T>
    {
        final ArgumentType argumentType;
        final String argumentName;
        /**
         * Offered to the Argument in array order, so MULTI and LIST expectations follow this
         * order.
         */
        final String[] testArgs;
        final T expectedValue;
        final List<T> expectedValues;
        /**
         * Compared by exact class in test, so this must name the concrete exception type that is
         * thrown.
         */
        final Class<? extends Throwable> expectedThrowable;
        /**
         * The short constructors fill usage and description with fixed text. They are passed to
         * Argument but no assertion here checks them.
         */
        final String argumentUsage;
        final String argumentDescription;
        
        /**
         * Single-value expectation. A null expectedValue leaves every expectation null, which
         * means zero values are expected.
         */
        private ArgumentTestCase(ArgumentType argumentType, String argumentName, String argumentUsage, String argumentDescription, String[] testArgs, T expectedValue)
        {
            this.argumentType = argumentType;
            this.argumentName = argumentName;
            this.testArgs = testArgs;
            this.expectedValue = expectedValue;
            this.expectedValues = null;
            this.expectedThrowable = null;
            this.argumentUsage = argumentUsage;
            this.argumentDescription = argumentDescription;
        }
        
        /**
         * Supplies the fixed usage and description strings and delegates to the full single-value
         * constructor.
         */
        private ArgumentTestCase(ArgumentType argumentType, String argumentName, String[] testArgs, T expectedValue)
        {
            this(argumentType, argumentName, "usage", "desc", testArgs, expectedValue);
        }
        
        /**
         * A non-null list is copied, so later changes to the caller's list cannot alter the
         * expectation. A null list stays null and means no values are expected.
         */
        private ArgumentTestCase(ArgumentType argumentType, String argumentName, String argumentUsage, String argumentDescription, String[] testArgs, List<T> expectedValues)
        {
            this.argumentType = argumentType;
            this.argumentName = argumentName;
            this.testArgs = testArgs;
            this.expectedValue = null;
            if (expectedValues != null)
                this.expectedValues = new ArrayList<T>(expectedValues);
            else
                this.expectedValues = null;
            this.expectedThrowable = null;
            this.argumentUsage = argumentUsage;
            this.argumentDescription = argumentDescription;
        }
        
        /**
         * Supplies the fixed usage and description strings and delegates to the full
         * list-expectation constructor.
         */
        private ArgumentTestCase(ArgumentType argumentType, String argumentName, String[] testArgs, List<T> expectedValues)
        {
            this(argumentType, argumentName, "usage", "desc", testArgs, expectedValues);
        }
        
        /**
         * Exception expectation: both value fields stay null. testResults is only reached if
         * nothing is thrown, and then the case fails anyway.
         */
        private ArgumentTestCase(ArgumentType argumentType, String argumentName, String argumentUsage, String argumentDescription, String[] testArgs, Class<? extends Throwable> expectedThrowable)
        {
            this.argumentType = argumentType;
            this.argumentName = argumentName;
            this.testArgs = testArgs;
            this.expectedValue = null;
            this.expectedValues = null;
            this.expectedThrowable = expectedThrowable;
            this.argumentUsage = argumentUsage;
            this.argumentDescription = argumentDescription;
        }
        
        /**
         * Supplies the fixed usage and description strings and delegates to the full
         * exception-expectation constructor.
         */
        private ArgumentTestCase(ArgumentType argumentType, String argumentName, String[] testArgs, Class<? extends Throwable> expectedThrowable)
        {
            this(argumentType, argumentName, "usage", "desc", testArgs, expectedThrowable);
        }
        
        /**
         * Drives one case: read, apply, verify. Any throwable from readValue, applyValue or the
         * assertions goes to the catch block, which swallows it only when it is exactly the
         * expected class.
         */
        private void test(ArgumentTester<T> tester, Argument argument) throws Throwable
        {
            try {
                for (String arg : testArgs) {
                    // Only strings for which matches returns true reach readValue; the others,
                    // such as --other-value=0, are skipped.
                    if (argument.matches(arg)) {
                        argument.readValue(arg);
                    }
                }

                // applyValue is called once, after every string has been read, so testResults
                // below sees the complete set of values the tester recorded.
                argument.applyValue(tester);

                tester.testResults(this);

                // Reaching here means nothing was thrown although an exception was expected. The
                // AssertionFailedError from Assert.fail is caught below, but its class differs
                // from expectedThrowable, so it is rethrown and the case fails.
                if (expectedThrowable != null) {
                    Assert.fail("Expected " + expectedThrowable.getName());
                }
            }  catch (Throwable t) {
                // With no exception expected, every throwable propagates, including assertion
                // failures raised by testResults.
                if (expectedThrowable == null) {
                    throw t;
                }

                // The class check is exact (!=), so a subclass of the expected exception is also
                // rethrown.
                if (t.getClass() != expectedThrowable) {
                    throw t;
                }
            }
        }
    }

    /**
     * The overrides only widen setValue and addValue from protected to public, which makes them
     * callable from other packages. Recording stays in ArgumentTester.
     */
    public class BooleanArgumentTester extends ArgumentTester<Boolean>
    {
        public BooleanArgumentTester()
        {
            super();
        }

        @Override public void setValue(Boolean b)
        {
            super.setValue(b);
        }
        
        @Override public void addValue(Boolean b)
        {
            super.addValue(b);
        }
    }

    /**
     * Flags carry no value, so this tester adds public no-argument setValue and addValue that each
     * record Boolean.TRUE. The inherited one-argument methods stay protected.
     */
    public class FlagArgumentTester extends ArgumentTester<Boolean>
    {
        public FlagArgumentTester()
        {
            super();
        }

        /**
         * One call records one TRUE. testResults then requires exactly one value for a single-flag
         * case.
         */
        public void setValue()
        {
            super.setValue(Boolean.TRUE);
        }
        
        /**
         * Each call appends another TRUE, so two occurrences of a FLAG_MULTI argument leave [TRUE,
         * TRUE].
         */
        public void addValue()
        {
            super.addValue(Boolean.TRUE);
        }
    }

    /**
     * Public Integer entry points over the shared recording list.
     */
    public class IntegerArgumentTester extends ArgumentTester<Integer>
    {
        public IntegerArgumentTester()
        {
            super();
        }

        @Override public void setValue(Integer i)
        {
            super.setValue(i);
        }
        
        @Override public void addValue(Integer i)
        {
            super.addValue(i);
        }
    }

    /**
     * Public Long entry points over the shared recording list.
     */
    public class LongArgumentTester extends ArgumentTester<Long>
    {
        public LongArgumentTester()
        {
            super();
        }

        @Override public void setValue(Long i)
        {
            super.setValue(i);
        }
        
        @Override public void addValue(Long i)
        {
            super.addValue(i);
        }
    }

    /**
     * Public Float entry points over the shared recording list.
     */
    public class FloatArgumentTester extends ArgumentTester<Float>
    {
        public FloatArgumentTester()
        {
            super();
        }

        @Override public void setValue(Float i)
        {
            super.setValue(i);
        }
        
        @Override public void addValue(Float i)
        {
            super.addValue(i);
        }
    }

    /**
     * Public Double entry points over the shared recording list.
     */
    public class DoubleArgumentTester extends ArgumentTester<Double>
    {
        public DoubleArgumentTester()
        {
            super();
        }

        @Override public void setValue(Double i)
        {
            super.setValue(i);
        }
        
        @Override public void addValue(Double i)
        {
            super.addValue(i);
        }
    }

    /**
     * Public String entry points over the shared recording list, in the same form as the numeric
     * testers.
     */
    public class StringArgumentTester extends ArgumentTester<String>
    {
        public StringArgumentTester()
        {
            super();
        }

        @Override public void setValue(String i)
        {
            super.setValue(i);
        }
        
        @Override public void addValue(String i)
        {
            super.addValue(i);
        }
    }

    /**
     * Records every value it receives, in arrival order, in one list. Because setValue and
     * addValue both append, testResults cannot tell a set from an add. It only checks how many
     * values arrived and what they are.
     */
    public class ArgumentTester<T>
    {
        /**
         * Starts empty for each new tester, which is why every case constructs its own.
         */
        private final List<T> values = new ArrayList<T>();

        protected void setValue(T t)
        {
            values.add(t);
        }
        
        protected void addValue(T t)
        {
            values.add(t);
        }

        /**
         * The expectation fields are checked in fixed order: single value, then list, then none. A
         * case that set more than one would only be checked against the first one present.
         */
        void testResults(ArgumentTestCase<? extends T> testCase)
        {
            // A single expectation requires exactly one recorded value. For example, --value=1 on
            // INTEGER must leave [1]; two recorded values fail the size check before the value is
            // compared.
            if (testCase.expectedValue != null) {
                Assert.assertEquals(1, values.size());
                Assert.assertEquals(testCase.expectedValue, values.iterator().next());
            }
            else if (testCase.expectedValues != null) {
                // List.equals compares size, order and each element's equals. [0, 1] therefore
                // does not match [1, 0], and an Integer never equals a Long of the same number.
                Assert.assertEquals(testCase.expectedValues, values);
            }
            else {
                // With every expectation null, the list must be empty; even a single recorded null
                // would fail this check.
                Assert.assertEquals(0, values.size());
            }
        }
    }
}
