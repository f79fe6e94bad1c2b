/*
 * Checks that a parser holding one required string argument plus an AnyArgument accepts argument
 * lists that mix the mode value with extra tokens in any position, including bare words,
 * single-dash and double-dash forms. Each case is parsed into a fresh target and must yield
 * exactly one result, the mode value, before the parser is reset for reuse.
 */
package us.lanrenix.argslib.test;

import junit.framework.TestCase;

import us.lanrenix.argslib.AnyArgument;
import us.lanrenix.argslib.Argument;
import us.lanrenix.argslib.ArgumentParser;
import us.lanrenix.argslib.ArgumentType;

public class AnyArgumentTest extends TestCase {
    public AnyArgumentTest(String name) {
        super(name);
    }

    public void testAnyArgument() throws Exception {
        ArgumentParser parser = new ArgumentParser();
        parser.addArgument(new Argument("--mode", ArgumentType.STRING, true,
                "--mode=<value>", "Mode Argument"));
        // The cases expect this to absorb every token other than --mode without adding anything to
        // the target's results.
        parser.addArgument(new AnyArgument());

        String[][] testCases = {
                { "--mode=foo" },
                { "--mode=bar", "--foo" },
                { "--foo", "--mode=bar" },
                { "--foo", "--mode=bar", "-foo" },
                { "--mode=baz", "x", "123", "a=5", "--b=10" }
        };

        for (String[] testCase : testCases) {
            ArgumentParserTest.GenericTarget target = new ArgumentParserTest.GenericTarget();
            parser.setTarget(target);
            parser.parse(testCase);
            assertEquals(1, target.results.size());
            String result = (String) target.results.get(0);

            assertTrue("foo".equals(result) ||
                   "bar".equals(result) ||
                   "baz".equals(result));

            // Clears the parse state so the next case starts from an empty parser.
            parser.reset();
        }
    }
}
