/*
 * JUnit 3 tests that drive ArgumentParser end to end. Each test registers Argument definitions,
 * points the parser at a target object with setTarget, and calls parse. It then checks either the
 * values the target recorded or the type of exception raised. Rule tests cover required, unknown,
 * dependent, mutually exclusive, at-least-one and not-all-present arguments, plus the
 * ConfigurationException raised when an Argument or a parser rule is set up inconsistently. The
 * usage tests capture printUsage output in a byte buffer and compare it with text built by hand.
 * doArgumentParser pairs the index sets from CombinationGenerator with ForData counters and
 * increment to try many mixes of typed arguments against TargetBase.results, and parsers reused
 * across parses are reset in between.
 */
package us.lanrenix.argslib.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import junit.framework.TestCase;

import us.lanrenix.argslib.Argument;
import us.lanrenix.argslib.ArgumentChoice;
import us.lanrenix.argslib.ArgumentParser;
import us.lanrenix.argslib.ArgumentType;
import us.lanrenix.argslib.ConfigurationException;
import us.lanrenix.argslib.IncompatibleArgumentsException;
import us.lanrenix.argslib.MissingRequiredArgumentException;
import us.lanrenix.argslib.UnknownArgumentException;

/**
 * JUnit 3 runs each public void method whose name starts with test; the helpers below start with
 * do or are private, so they run only when a test calls them.
 */
public class ArgumentParserTest extends TestCase {
	/**
	 * The name passed to super picks the single test method this instance runs, following the
	 * JUnit 3 String-constructor convention.
	 */
	public ArgumentParserTest(String s) {
		super(s);
	}

	/**
	 * Every argument here is required. Each single-argument case passes only when that argument
	 * appears, and each pairwise case fails when either member is absent. The pairs step through
	 * neighbouring types, from FLAG up to STRING_LIST.
	 */
	public void testRequiredArgs() throws Exception {
		Argument arg1 = createArgument("--flag", ArgumentType.FLAG, true);
		Argument arg2 = createArgument("--string", ArgumentType.STRING, true);
		Argument arg3 = createArgument("--multi-string",
				ArgumentType.STRING_MULTI, true);
		Argument arg4 = createArgument("--list-string",
				ArgumentType.STRING_LIST, true);

		doRequiredPresent(arg1, "--flag");
		doRequiredMissing(arg1);

		doRequiredPresent(arg2, "--string=foo");
		doRequiredMissing(arg2);

		// STRING_MULTI counts as present whether the option is given once or repeated.
		doRequiredPresent(arg3, "--multi-string=foo");
		doRequiredPresent(arg3, new String[] { "--multi-string=foo",
				"--multi-string=bar" });
		doRequiredMissing(arg3);

		doRequiredPresent(arg4, "--list-string=foo");
		doRequiredPresent(arg4, new String[] { "--list-string=foo",
				"--list-string=bar" });
		// For STRING_LIST, one comma-joined value such as foo,bar satisfies the requirement just
		// as two separate --list-string words do.
		doRequiredPresent(arg4, "--list-string=foo,bar");
		doRequiredMissing(arg4);

		// test all pairs of levels (flag & string, string & multi,
		// multi & list)

		doRequiredPresent(new Argument[] { arg1, arg2 }, new String[] {
				"--flag", "--string=foo" });
		doRequiredMissing(new Argument[] { arg1, arg2 }, new String[] {
				"--flag"
		});
		doRequiredMissing(new Argument[] { arg1, arg2 }, new String[] {
				"--string=foo"
		});

		doRequiredPresent(new Argument[] { arg2, arg3 }, new String[] {
				"--string=foo", "--multi-string=foo"
		});
		doRequiredPresent(new Argument[] { arg2, arg3 }, new String[] {
				"--string=foo", "--multi-string=foo", "--multi-string=bar"
		});
		doRequiredPresent(new Argument[] { arg2, arg3 }, new String[] {
				"--string=foo", "--multi-string=foo,bar"
		});
		// Each missing case gives only one of the two required arguments, in the forms the present
		// cases used, and expects a MissingRequiredArgumentException for the other.
		doRequiredMissing(new Argument[] { arg2, arg3 }, new String[] {
			"--string=foo"
		});
		doRequiredMissing(new Argument[] { arg2, arg3 }, new String[] {
			"--multi-string=foo"
		});
		doRequiredMissing(new Argument[] { arg2, arg3 }, new String[] {
			"--multi-string=foo", "--multi-string=bar"
		});
		doRequiredMissing(new Argument[] { arg2, arg3 }, new String[] {
			"--multi-string=foo,bar"
		});

		// With both the multi and list arguments required, every mix of single, repeated and
		// comma-joined forms is expected to pass.
		doRequiredPresent(new Argument[] { arg3, arg4 }, new String[] {
				"--multi-string=foo", "--list-string=bar"
		});
		doRequiredPresent(new Argument[] { arg3, arg4 }, new String[] {
				"--multi-string=foo", "--list-string=bar,foo"
		});
		doRequiredPresent(new Argument[] { arg3, arg4 }, new String[] {
				"--multi-string=foo,bar", "--list-string=bar"
		});
		doRequiredPresent(new Argument[] { arg3, arg4 }, new String[] {
				"--multi-string=foo,bar", "--list-string=bar,foo"
		});
		doRequiredPresent(new Argument[] { arg3, arg4 }, new String[] {
				"--multi-string=foo", "--multi-string=bar", "--list-string=bar"
		});
		doRequiredPresent(new Argument[] { arg3, arg4 }, new String[] {
				"--multi-string=foo", "--multi-string=bar",
				"--list-string=bar,foo"
		});
		doRequiredMissing(new Argument[] { arg3, arg4 }, new String[] {
			"--multi-string=foo"
		});
		doRequiredMissing(new Argument[] { arg3, arg4 }, new String[] {
			"--list-string=bar"
		});
		doRequiredMissing(new Argument[] { arg3, arg4 }, new String[] {
			"--multi-string=foo,bar"
		});
		doRequiredMissing(new Argument[] { arg3, arg4 }, new String[] {
			"--list-string=bar,foo"
		});
		doRequiredMissing(new Argument[] { arg3, arg4 }, new String[] {
				"--multi-string=foo", "--multi-string=bar"
		});
	}

	/**
	 * The overloads wrap a single argument, a single word or both into arrays and delegate to the
	 * array-array form below.
	 */
	private void doRequiredPresent(Argument argument, String arg)
			throws Exception {
		doRequiredPresent(new Argument[] { argument }, new String[] { arg });
	}

	private void doRequiredPresent(Argument argument, String[] args)
			throws Exception {
		doRequiredPresent(new Argument[] { argument }, args);
	}

	/**
	 * Builds a fresh parser on each call, so arguments added here never reach another case. Only
	 * MissingRequiredArgumentException becomes a test failure; any other exception from parse
	 * propagates through the throws clause and ends the test as an error.
	 */
	private void doRequiredPresent(Argument[] arguments, String[] args)
			throws Exception {
		ArgumentParser parser = new ArgumentParser();
		parser.addAllArguments(Arrays.asList(arguments));

		// The values delivered to Target are never inspected here; only whether parse throws
		// matters.
		parser.setTarget(new Target());

		try {
			parser.parse(args);
		} catch (MissingRequiredArgumentException e) {
			// The AssertionError keeps the parser's exception as its cause, so the failure report
			// includes what the parser itself raised.
			AssertionError error = new AssertionError(
					"Parser did not detect present, required arg(s)");
			error.initCause(e);
			throw error;
		} finally {
			// reset sits in finally, so it runs after a normal parse and after a thrown exception
			// alike.
			parser.reset();
		}
	}

	/**
	 * An empty word array means the required argument is left out entirely.
	 */
	private void doRequiredMissing(Argument argument) throws Exception {
		doRequiredMissing(argument, new String[] {});
	}

	private void doRequiredMissing(Argument argument, String[] args)
			throws Exception {
		doRequiredMissing(new Argument[] { argument }, args);
	}

	/**
	 * Succeeds only when parse throws MissingRequiredArgumentException. The return inside catch
	 * skips the fail call, and finally still resets the parser before the method leaves. If parse
	 * returns normally, control falls through to fail. Any other exception, such as
	 * UnknownArgumentException, propagates and is reported as an error rather than a pass.
	 */
	private void doRequiredMissing(Argument[] arguments, String[] args)
			throws Exception {
		ArgumentParser parser = new ArgumentParser();
		parser.addAllArguments(Arrays.asList(arguments));

		parser.setTarget(new Target());

		try {
			parser.parse(args);
		} catch (MissingRequiredArgumentException e) {
			return;
		} finally {
			parser.reset();
		}

		fail("Parser did not detect missing required arg(s)");
	}

	/**
	 * All arguments are optional here, so UnknownArgumentException is the only rule these inputs
	 * can break. The expected names are whole command-line words including the value, as in
	 * --foo=a.
	 */
	public void testUnknownArgs() throws Exception {
		Argument arg1 = createArgument("--flag", ArgumentType.FLAG, false);
		Argument arg2 = createArgument("--string", ArgumentType.STRING, false);
		Argument arg3 = createArgument("--multi-string",
				ArgumentType.STRING_MULTI, false);
		Argument arg4 = createArgument("--list-string",
				ArgumentType.STRING_LIST, false);

		doUnknown(arg1, "--foo", "--foo");
		doUnknown(arg2, "--foo=a", "--foo=a");
		doUnknown(arg3, "--foo=b", "--foo=b");
		doUnknown(arg4, "--foo=c", "--foo=c");

		doUnknown(new Argument[] { arg1, arg2 }, new String[] {
				"--flag", "--foo=a"
		}, Collections.singleton("--foo=a"));
		// --flag is unknown here because only arg2 and arg3 are registered, even though arg1 in
		// this method carries that name.
		doUnknown(new Argument[] { arg2, arg3 }, new String[] {
				"--string=a", "--flag"
		}, Collections.singleton("--flag"));
		doUnknown(new Argument[] { arg3, arg4 }, new String[] {
				"--string=b", "--multi-string=x"
		}, Collections.singleton("--string=b"));
		doUnknown(new Argument[] { arg3, arg4 }, new String[] {
				"--string=b", "--list-string=x"
		}, Collections.singleton("--string=b"));

		doUnknown(new Argument[] { arg1, arg2, arg3 }, new String[] {
				"--flag", "--string=x", "--foo=a"
		}, Collections.singleton("--foo=a"));

		// Repeating --multi-string, or joining its values with a comma, must not change which word
		// is reported as unknown.
		doUnknown(new Argument[] { arg2, arg3, arg4 }, new String[] {
				"--string=a", "--multi-string=a", "--flag"
		}, Collections.singleton("--flag"));
		doUnknown(new Argument[] { arg2, arg3, arg4 }, new String[] {
				"--string=a", "--multi-string=a", "--multi-string=b", "--flag"
		}, Collections.singleton("--flag"));
		doUnknown(new Argument[] { arg2, arg3, arg4 }, new String[] {
				"--string=a", "--multi-string=a,b", "--flag"
		}, Collections.singleton("--flag"));

		doUnknown(new Argument[] { arg1, arg3, arg4 }, new String[] {
				"--flag", "--multi-string=a", "--foo=a"
		}, Collections.singleton("--foo=a"));
		doUnknown(new Argument[] { arg1, arg3, arg4 }, new String[] {
				"--flag", "--multi-string=a", "--multi-string=b", "--foo=a"
		}, Collections.singleton("--foo=a"));
		doUnknown(new Argument[] { arg1, arg3, arg4 }, new String[] {
				"--flag", "--multi-string=a,b", "--foo=a"
		}, Collections.singleton("--foo=a"));

		// arg1 is registered but not given; leaving an optional argument out must not add anything
		// to the unknown report.
		doUnknown(new Argument[] { arg1, arg3, arg4 }, new String[] {
				"--multi-string=b", "--list-string=x", "--foo=a"
		}, Collections.singleton("--foo=a"));
	}

	/**
	 * Uses singletonList while the array form is often called with singleton sets; both are copied
	 * into ArrayLists below, so the kind of collection does not matter.
	 */
	private void doUnknown(Argument argument, String arg,
			String unknownArgName) throws Exception {
		doUnknown(new Argument[] { argument }, new String[] { arg },
				Collections.singletonList(unknownArgName));
	}

	/**
	 * Sorting both lists makes the comparison ignore the order in which the parser reports names,
	 * while duplicates still count. For example, if the parser reported --foo=a twice, found would
	 * have two entries against one expected, and assertEquals would fail.
	 */
	private void doUnknown(Argument[] arguments, String[] args,
			Collection<String> unknownArgNames) throws Exception {
		ArgumentParser parser = new ArgumentParser();
		parser.addAllArguments(Arrays.asList(arguments));

		parser.setTarget(new Target());

		try {
			parser.parse(args);
		} catch (UnknownArgumentException e) {
			ArrayList<String> expected = new ArrayList<String>(unknownArgNames);
			Collections.sort(expected);

			ArrayList<String> found = new ArrayList<String>(e
					.getUnknownArgumentNames());
			Collections.sort(found);

			// return inside catch skips the fail below; finally still resets the parser first.
			assertEquals(expected, found);
			return;
		} finally {
			parser.reset();
		}

		fail("Parser did not detect unknown arg(s)");
	}

	/**
	 * parent is built with Argument.requires(child). --parent without --child must therefore raise
	 * MissingRequiredArgumentException naming exactly --child, while --other alone and every
	 * ordering of all three arguments parse cleanly.
	 */
	public void testDependentArguments() throws Exception {
		Argument other = createArgument("--other", ArgumentType.STRING, false);
		Argument child = createArgument("--child", ArgumentType.STRING, false);
		Argument parent = new Argument("--parent", ArgumentType.STRING, false,
				Argument.requires(child), Argument.noDefaults(), "usage",
				"description");

		ArgumentParser parser = new ArgumentParser();

		parser.addArgument(parent);
		parser.addArgument(child);
		parser.addArgument(other);

		// OtherTarget has String setters named for --other, --parent and --child and discards
		// their values, so only exceptions are checked in this test.
		parser.setTarget(new OtherTarget());

		// good
		parser.parse("--other=x");
		parser.reset();

		// The dependency holds whichever of --parent and --child comes first on the command line.
		parser.parse("--parent=x", "--child=y");
		parser.reset();

		parser.parse("--child=y", "--parent=x");
		parser.reset();

		// good
		parser.parse("--other=a", "--parent=x", "--child=y");
		parser.reset();

		parser.parse("--other=a", "--child=y", "--parent=x");
		parser.reset();

		parser.parse("--parent=x", "--other=a", "--child=y");
		parser.reset();

		parser.parse("--child=y", "--other=a", "--parent=x");
		parser.reset();

		parser.parse("--parent=x", "--child=y", "--other=a");
		parser.reset();

		parser.parse("--child=y", "--parent=x", "--other=a");
		parser.reset();

		// The missing set must hold exactly one name. It is the name of the required argument,
		// --child, not of --parent, which declared the requirement.
		try {
			parser.parse("--parent=x");
			fail("required exception not thrown");
		} catch (MissingRequiredArgumentException e) {
			assertEquals(1, e.getMissingArgumentNames().size());
			assertEquals("--child", e.getMissingArgumentNames().iterator()
					.next());
		}
		parser.reset();

		// An unrelated --other before or after --parent leaves the missing set as just --child.
		try {
			parser.parse("--parent=x", "--other=y");
			fail("required exception not thrown");
		} catch (MissingRequiredArgumentException e) {
			assertEquals(1, e.getMissingArgumentNames().size());
			assertEquals("--child", e.getMissingArgumentNames().iterator()
					.next());
		}
		parser.reset();

		try {
			parser.parse("--other=y", "--parent=x");
			fail("required exception not thrown");
		} catch (MissingRequiredArgumentException e) {
			assertEquals(1, e.getMissingArgumentNames().size());
			assertEquals("--child", e.getMissingArgumentNames().iterator()
					.next());
		}
		parser.reset();
	}

	/**
	 * Three optional flags form one mutually exclusive group. Each flag alone parses, and each of
	 * the six ordered pairs must raise IncompatibleArgumentsException.
	 */
	public void testMutexArguments() throws Exception {
		Argument arg1 = createArgument("--first", ArgumentType.FLAG, false);
		Argument arg2 = createArgument("--second", ArgumentType.FLAG, false);
		Argument arg3 = createArgument("--third", ArgumentType.FLAG, false);

		ArgumentParser parser = new ArgumentParser();
		// Both calls take arguments as varargs; the group passed to setMutuallyExclusiveArguments
		// names arguments already added to this parser.
		parser.addAllArguments(arg1, arg2, arg3);
		parser.setMutuallyExclusiveArguments(arg1, arg2, arg3);

		parser.setTarget(new OtherTarget());

		// they're all okay alone
		parser.parse("--first");
		parser.reset();

		parser.parse("--second");
		parser.reset();

		parser.parse("--third");
		parser.reset();

		try {
			parser.parse("--first", "--second");
			fail("required exception not thrown");
		} catch (IncompatibleArgumentsException e) {
			// okay
		}
		parser.reset();

		try {
			parser.parse("--first", "--third");
			fail("required exception not thrown");
		} catch (IncompatibleArgumentsException e) {
			// okay
		}
		parser.reset();

		try {
			parser.parse("--second", "--first");
			fail("required exception not thrown");
		} catch (IncompatibleArgumentsException e) {
			// okay
		}
		parser.reset();

		try {
			parser.parse("--second", "--third");
			fail("required exception not thrown");
		} catch (IncompatibleArgumentsException e) {
			// okay
		}
		parser.reset();

		try {
			parser.parse("--third", "--first");
			fail("required exception not thrown");
		} catch (IncompatibleArgumentsException e) {
			// okay
		}
		parser.reset();

		try {
			parser.parse("--third", "--second");
			fail("required exception not thrown");
		} catch (IncompatibleArgumentsException e) {
			// okay
		}
		parser.reset();

		// can't have both required and mutexed
		Argument inv1 = createArgument("--invalid1", ArgumentType.FLAG, true);
		// Both addAllArguments and setMutuallyExclusiveArguments sit inside the try, so the case
		// passes whichever of them raises the ConfigurationException for the required --invalid1.
		try {
			parser = new ArgumentParser();
			parser.addAllArguments(arg1, inv1);
			parser.setMutuallyExclusiveArguments(arg1, inv1);
			fail("required exception not thrown");
		} catch (ConfigurationException e) {
			// okay
		}
	}

	/**
	 * --first and --second form an at-least-one group, and --third is outside it. Giving only
	 * --third must fail, and the exception must list both group members; the names are compared as
	 * sets, so their order is ignored.
	 */
	public void testAtLeastOneRequired() throws Exception {
		Argument arg1 = createArgument("--first", ArgumentType.FLAG, false);
		Argument arg2 = createArgument("--second", ArgumentType.FLAG, false);
		Argument arg3 = createArgument("--third", ArgumentType.FLAG, false);

		ArgumentParser parser = new ArgumentParser();
		parser.addAllArguments(arg1, arg2, arg3);
		parser.setAtLeastOneRequired(arg1, arg2);

		parser.setTarget(new OtherTarget());

		parser.parse("--second");
		parser.reset();

		try {
			parser.parse("--third");
			fail("required exception not thrown");
		} catch (MissingRequiredArgumentException e) {
			// Both group members are reported as missing, not just one, because neither was given.
			assertEquals(new HashSet<String>(Arrays.asList("--first", "--second")),
					new HashSet<String>(e.getMissingArgumentNames()));
		}
		parser.reset();

		// can't mark required arguments, or arguments not added
		Argument req = createArgument("--required", ArgumentType.FLAG, true);
		parser = new ArgumentParser();
		parser.addAllArguments(arg1, req);
		// addAllArguments is outside the try, so the ConfigurationException must come from
		// setAtLeastOneRequired itself. It is expected once for grouping a required argument, and
		// once for arg2, which was never added to this new parser.
		try {
			parser.setAtLeastOneRequired(arg1, req);
			fail("required exception not thrown");
		} catch (ConfigurationException e) {
			// okay
		}

		try {
			parser.setAtLeastOneRequired(arg1, arg2);
			fail("required exception not thrown");
		} catch (ConfigurationException e) {
			// okay
		}
	}

	/**
	 * Any two of the three flags may appear together; supplying all three must raise
	 * IncompatibleArgumentsException.
	 */
	public void testNotAllPresent() throws Exception {
		Argument arg1 = createArgument("--first", ArgumentType.FLAG, false);
		Argument arg2 = createArgument("--second", ArgumentType.FLAG, false);
		Argument arg3 = createArgument("--third", ArgumentType.FLAG, false);

		ArgumentParser parser = new ArgumentParser();
		parser.addAllArguments(arg1, arg2, arg3);
		parser.setNotAllPresent(arg1, arg2, arg3);

		parser.setTarget(new OtherTarget());

		parser.parse("--first", "--third");
		parser.reset();

		try {
			parser.parse("--first", "--second", "--third");
			fail("required exception not thrown");
		} catch (IncompatibleArgumentsException e) {
			// okay
		}
		parser.reset();

		// can't mark a set of required arguments
		Argument req1 = createArgument("--required1", ArgumentType.FLAG, true);
		Argument req2 = createArgument("--required2", ArgumentType.FLAG, true);
		parser = new ArgumentParser();
		parser.addAllArguments(req1, req2);
		// Adding two required flags must succeed on its own; only grouping them with
		// setNotAllPresent is expected to throw.
		try {
			parser.setNotAllPresent(req1, req2);
			fail("required exception not thrown");
		} catch (ConfigurationException e) {
			// okay
		}
	}

	/**
	 * Each setter must reject its value with IllegalArgumentException at call time. Only one
	 * failing value is probed per setter: 39 for the width, 20 for the indent and 1 for choices
	 * displayed. Accepted values are checked in the usage tests, which set width 80 and indent 4.
	 */
	public void testSettings() {
		ArgumentParser parser = new ArgumentParser();

		try {
			parser.setConsoleWidth(39);
			fail("required exception not thrown");
		} catch (IllegalArgumentException e) {
			// okay
		}

		// a quarter of the default console width
		try {
			parser.setIndentSize(20);
			fail("required exception not thrown");
		} catch (IllegalArgumentException e) {
			// okay
		}

		try {
			parser.setMaxChoicesDisplayed(1);
			fail("required exception not thrown");
		} catch (IllegalArgumentException e) {
			// okay
		}
	}

	/**
	 * FLAG with any choice, and STRING_CHOICE with no choices, are both configuration errors
	 * raised by the Argument constructor itself, before any parser exists.
	 */
	public void testChoices() throws Exception {
		// can't use any choices with FLAG
		try {
			ArgumentChoice choice = new ArgumentChoice("foo", true);

			new Argument("--flag", ArgumentType.FLAG, Argument.choices(choice),
					false, Argument.requiresNothing(), Argument.noDefaults(),
					"usage", "description");
			fail("required exception not thrown");
		} catch (ConfigurationException e) {
			// okay
		}

		// can't have a choice argument without any choices
		try {
			new Argument("--choice", ArgumentType.STRING_CHOICE,
					Argument.noChoices(), false, Argument.requiresNothing(),
					Argument.noDefaults(), "usage", "description");
			fail("required exception not thrown");
		} catch (ConfigurationException e) {
			// okay
		}

		// build an argument with multiple choices, positive and negative
		ArgumentChoice choice1 = new ArgumentChoice("foobar", true);
		// The table below expects whole-value matching: zzz123 contains digits yet must be
		// rejected, and bar is rejected even though it is part of foobar.
		ArgumentChoice choice2 = new ArgumentChoice("[0-9]+", true);
		ArgumentChoice choice3 = new ArgumentChoice("x[0-9]+", false);

		Argument argument = new Argument("--choice",
				ArgumentType.STRING_CHOICE, Argument.choices(choice1, choice2,
						choice3), true, Argument.requiresNothing(),
				Argument.noDefaults(), "usage", "desc");

		ArgumentParser parser = new ArgumentParser();
		parser.addArgument(argument);

		Object[][] choices = new Object[][] { { "foobar", Boolean.TRUE },
				{ "bar", Boolean.FALSE }, { "1234", Boolean.TRUE },
				{ "x1", Boolean.TRUE }, { "zzz123", Boolean.FALSE }, };

		// One argument and one parser serve every row. reset and a new GenericTarget for each row
		// keep the previous row's value out. A rejected value must surface as
		// IllegalArgumentException; any other exception ends the test as an error.
		for (Object[] test : choices) {
			GenericTarget target = new GenericTarget();

			parser.reset();
			parser.setTarget(target);

			String arg = (String) test[0];
			Boolean okay = (Boolean) test[1];

			try {
				parser.parse("--choice=" + arg);

				// fail throws a JUnit assertion error, which the IllegalArgumentException handler
				// below does not catch, so a missing rejection still fails the test.
				if (!okay) {
					fail("Missing expected exception for " + arg);
				}
			} catch (IllegalArgumentException e) {
				if (okay) {
					fail("Unexpected exception for " + arg + ": " + e.toString());
				}
			}
		}
	}

	public void testDefaultValues() throws Exception {
		// can't have default values with FLAG
		try {
			new Argument("--flag", ArgumentType.FLAG, false,
					new HashSet<Argument>(), Arrays.asList("foo"),
					"usage", "description");
			fail("required exception not thrown");
		} catch (ConfigurationException e) {
			// okay
		}

		// can't have default values with FLAG_MULTI
		try {
			new Argument("--flag", ArgumentType.FLAG_MULTI, false,
					new HashSet<Argument>(), Arrays.asList("foo"),
					"usage", "description");
			fail("required exception not thrown");
		} catch (ConfigurationException e) {
			// okay
		}

		// multiple default values on a single-value option are verboten
		ArgumentType[] singleValues = new ArgumentType[] {
				ArgumentType.BOOLEAN, ArgumentType.DOUBLE,
				ArgumentType.FLOAT, ArgumentType.INTEGER, ArgumentType.LONG,
				ArgumentType.STRING };

		// Each single-value type must refuse two defaults when the Argument is built, and the
		// failure message names the type that slipped through.
		for (ArgumentType argType : singleValues) {
			try {
				new Argument("--opt", argType, false,
						new HashSet<Argument>(), Arrays.asList("val1",
								"val2"), "usage", "description");
				fail("required exception not thrown for " + argType);
			} catch (ConfigurationException e) {
				// okay
			}
		}

		// argument type, argument name, default value
		Object[][] typesNamesAndDefaults = new Object[][] {
				{ ArgumentType.BOOLEAN, "--bool", "true" },
				{ ArgumentType.DOUBLE, "--double", "1.1" },
				{ ArgumentType.FLOAT, "--float", "1.1" },
				{ ArgumentType.INTEGER, "--int", "1" },
				{ ArgumentType.LONG, "--long", "1" },
				{ ArgumentType.STRING, "--string", "foo" } };

		// The table runs twice, first with optional arguments and then with required ones. A
		// required argument with a default is expected to parse with no words at all, because the
		// default satisfies the requirement.
		for (int i = 0; i < 2; ++i) {
			boolean req = (i == 1);

			for (Object[] typeNameAndDefault : typesNamesAndDefaults) {
				ArgumentType argType = (ArgumentType) typeNameAndDefault[0];
				String argName = (String) typeNameAndDefault[1];
				String def = (String) typeNameAndDefault[2];

				// One default per argument, so the target is expected to record exactly that one
				// value.
				Argument arg = new Argument(argName, argType, req,
						new HashSet<Argument>(), Arrays.asList(def),
						"usage", "description");

				ArgumentParser parser = new ArgumentParser();
				parser.addArgument(arg);

				Target target = new Target();

				parser.setTarget(target);

				// With no words given, the only value the target receives is the default.
				// Comparing its toString with the source text works because each value prints back
				// unchanged: Float 1.1F and Double 1.1 both print as 1.1, and Boolean true prints
				// as true.
				parser.parse();

				assertEquals(def, target.results.iterator().next().toString());
			}
		}
	}

	/**
	 * Builds eight arguments covering optional, required, dependent, defaulted and choice-valued
	 * cases, plus a very long description and a hundred choices. printUsage output at width 80 and
	 * indent 4 is then compared character for character with hand-built text.
	 */
	public void testSingleValueUsage() throws Exception {
		String usage1 = "--first=X";
		String desc1 = "The first parameter.";
		Argument arg1 = new Argument("--first", ArgumentType.STRING, false,
				usage1, desc1);

		String usage2 = "--second=X";
		String desc2 = "The second parameter.";
		Argument arg2 = new Argument("--second", ArgumentType.STRING, true,
				usage2, desc2);

		String usage3 = "--third=X";
		String desc3 = "The third parameter.";
		Argument arg3 = new Argument("--third", ArgumentType.STRING, true,
				Argument.requires(arg2), Argument.noDefaults(), usage3, desc3);

		String usage4 = "--fourth=X";
		String desc4 = "The fourth parameter.";
		Argument arg4 = new Argument("--fourth", ArgumentType.STRING, false,
				Argument.requiresNothing(), Argument.defaults("FOUR"), usage4,
				desc4);

		String usage5 = "--fifth=X";
		String desc5 = "the fifth parameter, which is really the most important parameter ouT of all of them.  so important, it gets a really long description.";
		Argument arg5 = new Argument("--fifth", ArgumentType.STRING, true,
				Argument.requiresNothing(), Argument.defaults("FIVE"), usage5,
				desc5);

		String usage6 = "--sixth=X";
		String desc6 = "The sixth argument.";
		Argument arg6 = new Argument("--sixth", ArgumentType.STRING, true,
				Argument.requires(arg2), Argument.defaults("SIX"), usage6, desc6);

		String usage7 = "--seventh=X";
		String desc7 = "The seventh argument.";
		ArgumentChoice arg7choice1 = new ArgumentChoice("foo", true);
		// This choice uses the one-argument ArgumentChoice constructor and is expected to be
		// listed verbatim as [xyz][123] in the help text.
		ArgumentChoice arg7choice2 = new ArgumentChoice("[xyz][123]");
		Argument arg7 = new Argument("--seventh", ArgumentType.STRING_CHOICE,
				Argument.choices(arg7choice1, arg7choice2), true,
				Argument.requiresNothing(), Argument.noDefaults(), usage7,
				desc7);

		String usage8 = "--eighth=X";
		String desc8 = "The eighth argument.";
		// The hundred choices x0 to x99 are too many to show in full. The expected help lists x0
		// to x8, then ...90 others..., then x99, which accounts for all of them: 9 + 90 + 1 = 100.
		ArgumentChoice[] arg8choices = new ArgumentChoice[100];
		for (int i = 0; i < 100; ++i) {
			arg8choices[i] = new ArgumentChoice("x" + i, true);
		}
		Argument arg8 = new Argument("--eighth", ArgumentType.STRING_CHOICE,
				Argument.choices(arg8choices), false,
				Argument.requiresNothing(), Argument.noDefaults(), usage8,
				desc8);

		String indent = "    ";
		String doubleIndent = indent + indent;
		// The platform line separator is used because the printed output is compared exactly with
		// this text.
		String NL = System.getProperty("line.separator");

		StringBuffer expected = new StringBuffer();
		expected.append("Title").append(NL).append(NL);
		expected.append("Usage:").append(NL);
		// In the usage line, optional arguments are bracketed and required ones are bare, in the
		// order they were added. The line wraps before usage7 and continues after a double indent.
		expected.append(indent).append("test ");
		expected.append('[').append(usage1).append(']');
		expected.append(' ').append(usage2);
		expected.append(' ').append(usage3).append(' ');
		expected.append('[').append(usage4).append(']');
		expected.append(' ').append(usage5);
		expected.append(' ').append(usage6);
		expected.append(NL).append(doubleIndent);
		expected.append(usage7);
		expected.append(" [").append(usage8).append(']');
		expected.append(NL).append(NL);

		// The Options section does not follow the add order: the text built below fixes it as
		// eighth, fifth, first, fourth, second, seventh, sixth, third.
		expected.append("Options:").append(NL);
		// everything fits on the first line, but help text needs to wrap
		expected.append(indent).append(usage8).append(NL);
		expected.append(doubleIndent).append(desc8).append(
				" (Choices: x0, x1, x2, x3, x4, x5, x6, x7, x8,").append(NL);
		expected.append(doubleIndent).append("...90 others..., x99.)").append(
				NL).append(NL);

		// break the help string after the first capital letter
		int split = -1;
		for (int i = 0; i < desc5.length(); ++i) {
			if (Character.isUpperCase(desc5.charAt(i))) {
				split = i + 1;
				break;
			}
		}
		assertTrue(split != -1);

		expected.append(indent).append(usage5).append(NL);
		expected.append(doubleIndent).append(desc5.substring(0, split)).append(
				NL);
		// trim drops the space that follows ouT, so the continuation line starts with the next
		// word.
		expected.append(doubleIndent).append(desc5.substring(split).trim())
				.append(NL);
		// For --fifth the notes go on a line of their own after the wrapped description, joined
		// with "; " inside one pair of parentheses.
		expected.append(doubleIndent).append("(Required; ");
		expected.append("Default value: ").append("FIVE").append(".)")
				.append(NL).append(NL);

		expected.append(indent).append(usage1).append(NL);
		expected.append(doubleIndent).append(desc1).append(NL)
				.append(NL);

		expected.append(indent).append(usage4).append(NL);
		expected.append(doubleIndent).append(desc4).append(" (Default value: ")
				.append("FOUR").append(".)").append(NL).append(NL);

		expected.append(indent).append(usage2).append(NL);
		expected.append(doubleIndent).append(desc2).append(" (Required.)")
				.append(NL).append(NL);

		expected.append(indent).append(usage7).append(NL);
		expected.append(doubleIndent).append(desc7).append(
				" (Choices: foo, [xyz][123]; Required.)").append(NL).append(NL);

		expected.append(indent).append(usage6).append(NL);
		// The note order across these entries is Choices, Required, Requires, then Default value.
		expected.append(doubleIndent).append(desc6).append(
				" (Required; Requires: --second; Default value: ").append(
				"SIX").append(".)").append(NL).append(NL);

		expected.append(indent).append(usage3).append(NL);
		expected.append(doubleIndent).append(desc3).append(
				" (Required; Requires: --second.)").append(NL).append(NL);

		String expectedStr = expected.toString();

		ArgumentParser parser = new ArgumentParser();
		parser.setConsoleWidth(80);
		parser.setIndentSize(indent.length());
		parser.addAllArguments(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		PrintStream printStream = new PrintStream(result);
		// printUsage writes through the PrintStream into the byte buffer. The text is plain ASCII,
		// so decoding it as UTF-8 gives back the same characters for the exact comparison.
		parser.printUsage(printStream, "Title", "test");

		byte[] bytes = result.toByteArray();
		String resultStr = new String(bytes, "utf-8");

		assertEquals(expectedStr, resultStr);

		// a word longer than the line is kept whole on a line of its own
		String longWord = new String(new char[80]).replace('\0', 'w');
		parser = new ArgumentParser();
		parser.addArgument(new Argument("--long", ArgumentType.STRING, false,
				"--long=X", longWord + " here."));
		// The buffer is cleared so that only the second printUsage output is searched.
		result.reset();
		parser.printUsage(printStream, "Title", "test");
		resultStr = new String(result.toByteArray(), "utf-8");
		assertTrue(resultStr, resultStr.contains(NL + doubleIndent
				+ longWord + NL + doubleIndent + "here." + NL));
	}

	/**
	 * With default settings, ten choices are all listed, while the hundred above were abbreviated.
	 * The cut-off therefore lies somewhere between these two counts.
	 */
	public void testAllChoicesUsage() throws Exception {
		ArgumentChoice[] choices = new ArgumentChoice[10];
		for (int i = 0; i < 10; ++i) {
			choices[i] = new ArgumentChoice("c" + i, true);
		}
		ArgumentParser parser = new ArgumentParser();
		parser.addArgument(new Argument("--ten", ArgumentType.STRING_CHOICE,
				Argument.choices(choices), false, Argument.requiresNothing(),
				Argument.noDefaults(), "--ten=X", "Ten."));

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		parser.printUsage(new PrintStream(result), "Title", "test");

		String resultStr = new String(result.toByteArray(), "utf-8");
		assertTrue(resultStr, resultStr.contains(
				"Ten. (Choices: c0, c1, c2, c3, c4, c5, c6, c7, c8, c9.)"));
	}

	// a configuration:
	//
	// 1) an argument (only one)
	// 2) a set of argument values (list or listable)
	// 3) a set of expected results
	private static class ArgumentConfig<T> {
		/**
		 * Each config holds one argument. argumentValueSets.get(i) lists the command-line words
		 * for one run, and resultValueSets.get(i) lists the values the target should record for
		 * them, so the two lists are indexed together.
		 */
		final Argument argument;
		final List<List<String>> argumentValueSets;
		final List<List<T>> resultValueSets;

		// for a non-multi value argument
		private ArgumentConfig(Argument argument, List<String> argumentValues,
				List<T> resultValues) {
			// Java asserts run only when enabled with -ea; these checks state the expected shape
			// of the inputs.
			assert (!argument.getType().isMultiValue());
			assert (argumentValues.size() == resultValues.size());

			this.argument = argument;

			// Each value becomes its own one-element set, so --bool=true and --bool=false are
			// tried in separate runs and never together.
			this.argumentValueSets = new ArrayList<List<String>>();
			for (String argumentValue : argumentValues) {
				this.argumentValueSets.add(Collections
						.singletonList(argumentValue));
			}

			this.resultValueSets = new ArrayList<List<T>>();
			for (T t : resultValues) {
				this.resultValueSets.add(Collections.singletonList(t));
			}
		}

		// for a multi-value or listable argument
		private ArgumentConfig(Argument argument,
				String[][] argumentValueSets, T[][] resultValueSets) {
			// Several sets are allowed only for multi-value types, while a single set is accepted
			// for any type. Listable types skip the per-set length check because one word can
			// yield several results: --list-int=1,0,-1 gives three.
			assert (argumentValueSets.length == 1 || argumentValueSets.length > 1
					&& argument.getType().isMultiValue());

			assert (argumentValueSets.length == resultValueSets.length);

			if (!argument.getType().isListable()) {
				// non-listable arguments yield one result per value
				for (int i = 0; i < argumentValueSets.length; ++i) {
					assert (argumentValueSets[i].length == resultValueSets[i].length);
				}
			}

			this.argument = argument;

			this.argumentValueSets = new ArrayList<List<String>>();
			for (String[] argumentValues : argumentValueSets) {
				// Copying into new ArrayLists gives the config lists that do not write through to
				// the caller's arrays.
				this.argumentValueSets.add(new ArrayList<String>(Arrays
						.asList(argumentValues)));
			}

			this.resultValueSets = new ArrayList<List<T>>();
			for (T[] resultValues : resultValueSets) {
				this.resultValueSets.add(new ArrayList<T>(Arrays
						.asList(resultValues)));
			}
		}

		/**
		 * Appends the words of the set at index to c, in order; the index comes from the ForData
		 * paired with this config.
		 */
		public void insertArgumentsInto(Collection<String> c, int index) {
			c.addAll(argumentValueSets.get(index));
		}

		/**
		 * Null entries are left out of the expected results, so a config may list a position for
		 * which the target records nothing.
		 */
		public void insertResultsInto(Collection<Object> c, int index) {
			for (Object resultValue : resultValueSets.get(index)) {
				if (resultValue != null) {
					c.add(resultValue);
				}
			}
		}
	}

	/**
	 * Runs the combination test against Target, whose setters are named after each argument.
	 */
	public void testArgumentParser() {
		doArgumentParser(false);
	}

	/**
	 * Runs the same combination test against GenericTarget, whose set and add overloads take the
	 * argument name as a parameter.
	 */
	public void testArgumentParserGeneric() {
		doArgumentParser(true);
	}

	/**
	 * Builds 18 configs, one per argument type and all optional, and registers every argument on
	 * one shared parser before any parse.
	 */
	private void doArgumentParser(boolean generic) {
		ArrayList<ArgumentConfig<? extends Object>> argumentConfigs = new ArrayList<ArgumentConfig<? extends Object>>();

		argumentConfigs.add(new ArgumentConfig<Boolean>(createArgument(
				"--bool", ArgumentType.BOOLEAN, false), new ArrayList<String>(
				Arrays.asList("--bool=true", "--bool=false")), new ArrayList<Boolean>(
				Arrays.asList(true, false))));

		argumentConfigs.add(new ArgumentConfig<Boolean>(createArgument(
				"--flag", ArgumentType.FLAG, false), new ArrayList<String>(
				Arrays.asList("--flag")), new ArrayList<Boolean>(
				Arrays.asList(true))));

		argumentConfigs.add(new ArgumentConfig<Boolean>(createArgument(
				"--multi-flag", ArgumentType.FLAG_MULTI, false),
				new String[][] {
						{ "--multi-flag" },
						{ "--multi-flag", "--multi-flag" }
				}, new Boolean[][] { { true }, { true, true } }));

		argumentConfigs.add(new ArgumentConfig<Integer>(createArgument("--int",
				ArgumentType.INTEGER, false), new ArrayList<String>(Arrays
				.asList("--int=1", "--int=0", "--int=-1", "--int=2147483647",
						"--int=-2147483648")), new ArrayList<Integer>(Arrays
				.asList(1, 0, -1, Integer.MAX_VALUE, Integer.MIN_VALUE))));

		argumentConfigs.add(new ArgumentConfig<Integer>(createArgument(
				"--multi-int", ArgumentType.INTEGER_MULTI, false),
				new String[][] {
						{ "--multi-int=1", "--multi-int=0",
								"--multi-int=-1", "--multi-int=2147483647",
								"--multi-int=-2147483648" },
						{ "--multi-int=512" }
				}, new Integer[][] {
						{ 1, 0, -1, Integer.MAX_VALUE, Integer.MIN_VALUE },
						{ 512 } }));

		argumentConfigs.add(new ArgumentConfig<Integer>(createArgument(
				"--list-int", ArgumentType.INTEGER_LIST, false),
				new String[][] {
						{ "--list-int=1", "--list-int=0", "--list-int=-1",
								"--list-int=2147483647",
								"--list-int=-2147483648" },
						{ "--list-int=1,0,-1" }, { "--list-int=512" } },
				new Integer[][] {
						{ 1, 0, -1, Integer.MAX_VALUE, Integer.MIN_VALUE },
						{ 1, 0, -1 }, { 512 } }));

		argumentConfigs.add(new ArgumentConfig<Long>(createArgument("--long",
				ArgumentType.LONG, false), new ArrayList<String>(Arrays.asList(
				"--long=1", "--long=0", "--long=-1", "--long=9223372036854775807",
				"--long=-9223372036854775808")), new ArrayList<Long>(
				Arrays.asList(1L, 0L, -1L, Long.MAX_VALUE, Long.MIN_VALUE))));

		argumentConfigs.add(new ArgumentConfig<Long>(createArgument(
				"--multi-long", ArgumentType.LONG_MULTI, false),
				new String[][] {
						{ "--multi-long=1", "--multi-long=0",
								"--multi-long=-1", "--multi-long=9223372036854775807",
								"--multi-long=-9223372036854775808" },
						{ "--multi-long=512" }
				}, new Long[][] {
						{ 1L, 0L, -1L, Long.MAX_VALUE, Long.MIN_VALUE },
						{ 512L } }));

		argumentConfigs.add(new ArgumentConfig<Long>(createArgument(
				"--list-long", ArgumentType.LONG_LIST, false), new String[][] {
				{
						"--list-long=1", "--list-long=0", "--list-long=-1",
						"--list-long=9223372036854775807", "--list-long=-9223372036854775808"
				},
				{ "--list-long=1,0,-1" }, { "--list-long=512" } },
				new Long[][] {
						{ 1L, 0L, -1L, Long.MAX_VALUE, Long.MIN_VALUE },
						{ 1L, 0L, -1L }, { 512L } }));

		argumentConfigs
				.add(new ArgumentConfig<Float>(
						createArgument("--float", ArgumentType.FLOAT, false),
						new ArrayList<String>(Arrays.asList("--float=1.5",
								"--float=0.2", "--float=-1.6", "--float="
										+ Float.MAX_VALUE,
								"--float=" + Float.MIN_VALUE, "--float=" + (-Float.MAX_VALUE),
								"--float=" + (-Float.MIN_VALUE))),
						new ArrayList<Float>(Arrays.asList(1.5F, 0.2F, -1.6F,
								Float.MAX_VALUE, Float.MIN_VALUE, -Float.MAX_VALUE, -Float.MIN_VALUE))));

		argumentConfigs.add(new ArgumentConfig<Float>(createArgument(
				"--multi-float", ArgumentType.FLOAT_MULTI, false), new String[][] {
				{
						"--multi-float=1.5", "--multi-float=0.2",
						"--multi-float=-1.6", "--multi-float=" + Float.MAX_VALUE,
						"--multi-float=" + Float.MIN_VALUE, "--multi-float=" + (-Float.MAX_VALUE),
						"--multi-float=" + (-Float.MIN_VALUE)
				},
				{ "--multi-float=51.2" } },
				new Float[][] {
						{ 1.5F, 0.2F, -1.6F, Float.MAX_VALUE, Float.MIN_VALUE, -Float.MAX_VALUE, -Float.MIN_VALUE },
						{ 51.2F } }));

		argumentConfigs.add(new ArgumentConfig<Float>(createArgument(
				"--list-float", ArgumentType.FLOAT_LIST, false), new String[][] {
				{
						"--list-float=1.5", "--list-float=0.2",
						"--list-float=-1.6",
						"--list-float=" + Float.MAX_VALUE, "--list-float=" + Float.MIN_VALUE, "--list-float=" + (-Float.MAX_VALUE),
						"--list-float=" + (-Float.MIN_VALUE)
				},
				{ "--list-float=1.2,0.9,-1.1" }, { "--list-float=5.12" } },
				new Float[][] {
						{ 1.5F, 0.2F, -1.6F, Float.MAX_VALUE, Float.MIN_VALUE, -Float.MAX_VALUE, -Float.MIN_VALUE },
						{ 1.2F, 0.9F, -1.1F }, { 5.12F } }));

		argumentConfigs.add(new ArgumentConfig<Double>(createArgument(
				"--double", ArgumentType.DOUBLE, false), new ArrayList<String>(
				Arrays.asList("--double=1.5", "--double=0.2", "--double=-1.6",
						"--double=" + Double.MAX_VALUE, "--double=" + Double.MIN_VALUE, "--double=" + (-Double.MAX_VALUE),
						"--double=" + (-Double.MIN_VALUE))), new ArrayList<Double>(
				Arrays.asList(1.5, 0.2, -1.6, Double.MAX_VALUE, Double.MIN_VALUE, -Double.MAX_VALUE, -Double.MIN_VALUE))));

		argumentConfigs.add(new ArgumentConfig<Double>(createArgument(
				"--multi-double", ArgumentType.DOUBLE_MULTI, false),
				new String[][] {
						{ "--multi-double=1.5", "--multi-double=0.2",
								"--multi-double=-1.6", "--multi-double=" + Double.MAX_VALUE,
								"--multi-double=" + Double.MIN_VALUE, "--multi-double=" + (-Double.MAX_VALUE),
								"--multi-double=" + (-Double.MIN_VALUE) },
						{ "--multi-double=51.2" }
				}, new Double[][] {
						{ 1.5, 0.2, -1.6, Double.MAX_VALUE, Double.MIN_VALUE, -Double.MAX_VALUE, -Double.MIN_VALUE },
						{ 51.2 } }));

		argumentConfigs.add(new ArgumentConfig<Double>(createArgument(
				"--list-double", ArgumentType.DOUBLE_LIST, false),
				new String[][] {
						{ "--list-double=1.5", "--list-double=0.2",
								"--list-double=-1.6", "--list-double=" + Double.MAX_VALUE,
								"--list-double=" + Double.MIN_VALUE, "--list-double=" + (-Double.MAX_VALUE), "--list-double=" + (-Double.MIN_VALUE) },
						{ "--list-double=1.2,0.9,-1.1" }, { "--list-double=5.12" }
				}, new Double[][] {
						{ 1.5, 0.2, -1.6, Double.MAX_VALUE, Double.MIN_VALUE, -Double.MAX_VALUE, -Double.MIN_VALUE },
						{ 1.2, 0.9, -1.1 }, { 5.12 } }));

		argumentConfigs.add(new ArgumentConfig<String>(createArgument(
				"--string", ArgumentType.STRING, false),
				new ArrayList<String>(Arrays.asList("--string=a",
						"--string=foobar")), new ArrayList<String>(Arrays.asList(
						"a", "foobar"))));

		argumentConfigs.add(new ArgumentConfig<String>(createArgument(
				"--multi-string", ArgumentType.STRING_MULTI, false),
				new String[][] {
						{ "--multi-string=a", "--multi-string=foobar" },
						{ "--multi-string=x" }
				}, new String[][] { { "a", "foobar" }, { "x" } }));

		argumentConfigs.add(new ArgumentConfig<String>(createArgument(
				"--list-string", ArgumentType.STRING_LIST, false),
				new String[][] {
						{ "--list-string=a", "--list-string=foobar" },
						{ "--list-string=a,foobar" }, { "--list-string=x" }
				}, new String[][] { { "a", "foobar" }, { "a", "foobar" },
						{ "x" } }));

		// All 18 arguments stay registered for every run. A run supplies words only for the
		// configs in its combination, so every other argument is absent and must record nothing.
		ArgumentParser parser = new ArgumentParser();
		for (ArgumentConfig<?> config : argumentConfigs) {
			parser.addArgument(config.argument);
		}

		int N = argumentConfigs.size();
		// The combination size runs up to 5 for a full run, 3 for a fast run and 4 otherwise. Each
		// extra level multiplies both the index sets and the value-set choices within them.
		int MAX_R = TestProperties.isFullTest() ? 5 : (TestProperties.isFastTest() ? 3 : 4);
		for (int r = 1; r <= MAX_R; ++r) {
			// Each getNext array is used as indices into argumentConfigs, one index for each
			// config in the current set.
			CombinationGenerator combiGen = new CombinationGenerator(N, r);

			while (combiGen.hasMore()) {
				int[] combinations = combiGen.getNext();

				// currentTestSet and loopData are parallel: position i in both belongs to the same
				// config.
				ArrayList<ArgumentConfig<? extends Object>> currentTestSet = new ArrayList<ArgumentConfig<? extends Object>>();
				ArrayList<ForData> loopData = new ArrayList<ForData>();

				// load the current test set and setup looping for each
				// argument value set
				ArrayList<String> args = new ArrayList<String>();
				ArrayList<Object> results = new ArrayList<Object>();
				for (int i = 0; i < combinations.length; ++i) {
					ArgumentConfig<? extends Object> argumentConfig = argumentConfigs
							.get(combinations[i]);
					currentTestSet.add(argumentConfig);

					// Each ForData counts over its config's value sets, from 0 up to size - 1.
					loopData.add(new ForData(0,
							argumentConfig.argumentValueSets.size()));
				}

				// now iterate through each combination of argument value sets
				do {
					// The do-while runs the all-zero choice before increment is first called, so
					// the first value set of every config is always tried.
					args.clear();
					results.clear();

					// for each loop see which index we're on and pick that one
					for (int i = 0; i < currentTestSet.size(); ++i) {
						ArgumentConfig<? extends Object> argumentConfig = currentTestSet
								.get(i);
						ForData forData = loopData.get(i);
						
						// Words and expected results are appended config by config in the same
						// order. The assertion below therefore requires the target to record
						// values in command-line order.
						argumentConfig.insertArgumentsInto(args, forData.get());
						argumentConfig.insertResultsInto(results, forData.get());
					}

					// Resetting the shared parser and giving it a fresh target keep the previous
					// choice's state out of this one.
					parser.reset();

					TargetBase target;
					if (generic) {
						target = new GenericTarget();
					} else {
						target = new Target();
					}
					parser.setTarget(target);

					// Each of these exceptions becomes a failure with a reason, since no argument
					// here is required, grouped or misconfigured, and every word belongs to a
					// registered argument.
					try {
						parser.parse(args.toArray(new String[args.size()]));
					} catch (MissingRequiredArgumentException e) {
						fail("no required arguments in this test");
					} catch (UnknownArgumentException e) {
						fail("no unknown arguments in this test");
					} catch (ConfigurationException e) {
						fail("no config errors in this test");
					} catch (IncompatibleArgumentsException e) {
						fail("no incompatible args in this test");
					}

					// List equality checks values and order. For example, --flag followed by
					// --list-int with value set 1 gives the words --flag and --list-int=1,0,-1 and
					// the expected list [true, 1, 0, -1].
					assertEquals(results, target.results);
				} while(increment(loopData));
			}
		}
	}

	/**
	 * Advances the ForData list like an odometer, with the last entry moving fastest. It walks
	 * from the end, resets each entry already at its last index, and advances the first entry that
	 * can still move. It returns false once every entry has been reset, which means all choices
	 * are done. With ends 2 and 3, (0,2) becomes (1,0); at (1,2) both entries reset to (0,0),
	 * resetCount reaches 2, which equals the size, and the result is false.
	 */
	private boolean increment(List<ForData> loopData) {
		int resetCount = 0;
		
		// listIterator(size) starts past the last element, so previous walks the list backwards.
		final ListIterator<ForData> iter = loopData.listIterator(loopData.size());
		while (iter.hasPrevious()) {
			final ForData forData = iter.previous();
			
			if (forData.hasNext()) {
				forData.next();
				break;
			}
			
			forData.reset();
			++resetCount;
		}
		
		// An empty list also returns false, because 0 < 0 fails.
		return resetCount < loopData.size();
	}

	/**
	 * Builds an argument with the five-argument constructor, passing fixed usage and description
	 * texts because only the name, type and required flag matter to the callers.
	 */
	private Argument createArgument(String argumentName,
			ArgumentType argumentType, boolean required) {
		return new Argument(argumentName, argumentType, required, "usage",
				"description");
	}

	/**
	 * results collects every value a target receives, in call order; doArgumentParser and
	 * testDefaultValues compare it with expected lists.
	 */
	public static class TargetBase {
		public final List<Object> results = new ArrayList<Object>();
	}

	/**
	 * Each method is named after an argument used in the tests, for example addMultiInt for
	 * --multi-int and setBool for --bool. Single-value arguments use set methods and multi or list
	 * arguments use add methods, and each method appends its value to results.
	 */
	public static class Target extends TargetBase {
		public void setBool(Boolean b) {
			results.add(b);
		}

		/**
		 * A flag carries no value, so its presence is recorded as TRUE, matching the expected
		 * result true.
		 */
		public void setFlag() {
			results.add(Boolean.TRUE);
		}

		public void addMultiFlag() {
			results.add(Boolean.TRUE);
		}

		public void setInt(Integer i) {
			results.add(i);
		}

		public void addMultiInt(Integer i) {
			results.add(i);
		}

		public void addListInt(Integer i) {
			results.add(i);
		}

		public void setLong(Long i) {
			results.add(i);
		}

		public void addMultiLong(Long i) {
			results.add(i);
		}

		public void addListLong(Long i) {
			results.add(i);
		}

		public void setFloat(Float i) {
			results.add(i);
		}

		public void addMultiFloat(Float i) {
			results.add(i);
		}

		public void addListFloat(Float i) {
			results.add(i);
		}

		public void setDouble(Double i) {
			results.add(i);
		}

		public void addMultiDouble(Double i) {
			results.add(i);
		}

		public void addListDouble(Double i) {
			results.add(i);
		}

		public void setString(String s) {
			results.add(s);
		}

		public void addMultiString(String s) {
			results.add(s);
		}

		public void addListString(String s) {
			results.add(s);
		}
	}

	/**
	 * Takes the argument name as the first parameter and is overloaded by value type. The name is
	 * ignored and only the value is recorded, so results match what Target would collect for the
	 * same words.
	 */
	public static class GenericTarget extends TargetBase {
		/**
		 * These two one-parameter forms are the only ones here that record TRUE without a value
		 * parameter, matching the expected true for flags.
		 */
		public void set(String argName) {
			results.add(Boolean.TRUE);
		}

		public void add(String argName) {
			results.add(Boolean.TRUE);
		}

		public void set(String argName, Boolean arg) {
			results.add(arg);
		}

		public void add(String argName, Boolean arg) {
			results.add(arg);
		}

		public void set(String argName, Integer arg) {
			results.add(arg);
		}

		public void add(String argName, Integer arg) {
			results.add(arg);
		}

		public void set(String argName, Long arg) {
			results.add(arg);
		}

		public void add(String argName, Long arg) {
			results.add(arg);
		}
		
		public void set(String argName, Float arg) {
			results.add(arg);
		}

		public void add(String argName, Float arg) {
			results.add(arg);
		}
		
		public void set(String argName, Double arg) {
			results.add(arg);
		}

		public void add(String argName, Double arg) {
			results.add(arg);
		}
		
		public void set(String argName, String arg) {
			results.add(arg);
		}

		public void add(String argName, String arg) {
			results.add(arg);
		}
	}

	/**
	 * Empty setters named after --other, --parent, --child, --first, --second and --third; nothing
	 * is recorded, so the tests using this target check only whether parse throws.
	 */
	public static class OtherTarget {
		public void setOther(String other) {
		}

		public void setParent(String parent) {
		}

		public void setChild(String child) {
		}

		public void setFirst() {
		}

		public void setSecond() {
		}

		public void setThird() {
		}
	}
	
    /**
     * A resettable counter over the half-open range [start, end), one for each loop level in
     * doArgumentParser's nested walk over value sets.
     */
    private static class ForData {
		public final int start;
		public final int end;
		
		/**
		 * Starts at start; only next and reset change it.
		 */
		public int current;
		
    	/**
    	 * Calling reset in the constructor makes current begin at start.
    	 */
    	ForData(int start, int end) {
    		this.start = start;
    		this.end = end;
    		
    		reset();
    	}
    	
    	boolean hasNext() {
    		// There is a next index only while current + 1 stays below end. With start 0 and end
    		// 3, hasNext is true at 0 and 1 and false at 2.
    		return current+1 < end;
    	}
    	
    	/**
    	 * Moves current forward one step and returns the index before the move; increment calls it
    	 * only for the step and ignores the returned value.
    	 */
    	int next() {
    		if (hasNext()) {
    			return current++;
    		}
    		
    		throw new NoSuchElementException();
    	}

		int get() {
			return current;
		}
		    	
    	void reset() {
    		current = start;
    	}
    }
}
