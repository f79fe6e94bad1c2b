/*
 * Pairs a regular expression with the text shown in usage output. With matchExactly set, the
 * choice is wrapped in ^ and $; the single-argument form uses the text unanchored as both pattern
 * and description.
 */
package us.lanrenix.argslib;

public class ArgumentChoice {
    private final String description;
    private final String regex;

    public ArgumentChoice(String regex, String description) {
        this.regex = regex;
        this.description = description;
    }

    public ArgumentChoice(String choice, boolean matchExactly) {
        this((matchExactly ? "^" + choice + "$" : choice), choice);
    }

    public ArgumentChoice(String regex) {
        this(regex, false);
    }

    @Override
    public String toString() {
        return description;
    }

    public String getRegex() {
        return regex;
    }

    public boolean matchedBy(String value) {
        return value.matches(regex);
    }
}
