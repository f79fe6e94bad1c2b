/*
 * Registers four options of different ArgumentType kinds with an ArgumentParser, hands it an
 * Options instance as the target, and parses the program arguments. If parsing throws, the
 * exception message and the usage text are printed and the process ends with status 1.
 */
import us.lanrenix.argslib.Argument;
import us.lanrenix.argslib.ArgumentParser;
import us.lanrenix.argslib.ArgumentType;

public class Example {
    /**
     * Each method only prints the value it receives, so a run shows which calls the parse
     * produced.
     */
    public static class Options {
        public void setName(String name) {
            System.out.println("name: " + name);
        }

        public void setCount(Integer count) {
            System.out.println("count: " + count);
        }

        public void setVerbose() {
            System.out.println("verbose");
        }

        public void addTag(String tag) {
            System.out.println("tag: " + tag);
        }
    }

    public static void main(String[] args) {
        ArgumentParser parser = new ArgumentParser();
        parser.addArgument(new Argument("--name", ArgumentType.STRING, true,
                "--name=<name>", "Who to greet."));
        parser.addArgument(new Argument("--count", ArgumentType.INTEGER, false,
                Argument.requiresNothing(), Argument.defaults("1"),
                "--count=<n>", "How many times."));
        parser.addArgument(new Argument("--verbose", ArgumentType.FLAG, false,
                "--verbose", "Talk more."));
        parser.addArgument(new Argument("--tag", ArgumentType.STRING_LIST, false,
                "--tag=<a,b,...>", "Tags to attach."));
        parser.setTarget(new Options());

        try {
            parser.parse(args);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            parser.printUsage(System.out, "Example", "Example");
            // A nonzero status tells the caller the run failed; otherwise main would return
            // normally with status 0.
            System.exit(1);
        }
    }
}
