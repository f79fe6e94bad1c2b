package us.lanrenix.argslib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static helpers for indenting and wrapping usage output. The private constructor prevents
 * instances.
 */
public class Text
{
    /**
     * Keeps track of cached indent strings so they do not have to be created
     * anew on every usage.
     */
    private static final Map<Integer, String> indentMap =
            new TreeMap<Integer, String>();

    private Text() { }

    /**
     * Creates a string of spaces of the given length.  If indentSize is 0 or
     * negative an empty String ("") is returned.  This is threadsafe.
     */
    synchronized static String makeIndent(int indentSize) {
        // Synchronized because the shared TreeMap is not thread-safe. Zero and negative sizes are
        // cached too, each mapping to an empty string.
        if (indentMap.containsKey(Integer.valueOf(indentSize))) {
            return indentMap.get(Integer.valueOf(indentSize));
        }

        int count = indentSize;
        StringBuffer indentGen = new StringBuffer();

        while (count-- > 0) {
            indentGen.append(' ');
        }

        String indent = indentGen.toString();
        indentMap.put(Integer.valueOf(indentSize), indent);

        return indent;
    }

    /**
     * Wraps text to fit within consoleWidth characters by indenting indentSize
     * characters.  Words are defined as contiguous (non-whitespace) characters
     * and are never split.  The wrapped text is returned as a list of strings.
     *
     * @param text the text to wrap.
     * @param indentSize the number of spaces to indent.
     * @param consoleWidth the total number of characters (including the
     *   indent) a string may contain.
     * @param indentFirstLine {@code true} if the first line should be indented,
     *   {@code false} otherwise.
     */
    static List<String> wrap(String text, int indentSize, int consoleWidth,
            boolean indentFirstLine)
    {
        // Example: wrap("aaa bbb ccc", 2, 10, false) gives ["aaa bbb", "  ccc"]. The line breaks
        // at the space, and the next line starts with the indent.
        String indent = makeIndent(indentSize);
        ArrayList<String> results = new ArrayList<String>();
        StringBuffer buffer = new StringBuffer();
        int col = 0; // how many characters we've added to the current line
        int pos = 0; // how many characters of text we've processed
        boolean breakable = false; // whether a word on the current line is followed by whitespace

        // col counts the indent too. A broken line always stops before the whitespace it broke on,
        // so it holds fewer than consoleWidth characters.
        while (pos < text.length()) {
            // indent the beginning of each line
            if (col == 0 && (pos != 0 || indentFirstLine)) {
                buffer.append(indent);
                col += indentSize;

                // strip leading whitespace
                while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                    pos++;
                }

                // Whitespace left after a break adds no blank line.
                if (pos == text.length()) {
                    break;
                }
            }

            buffer.append(text.charAt(pos));
            // Set only when whitespace follows a word on this line. The back-up loop below then
            // stops on this line. The pos > 0 guard keeps charAt from reading index -1.
            breakable |= pos > 0 && Character.isWhitespace(text.charAt(pos))
                    && !Character.isWhitespace(text.charAt(pos - 1));

            col++;

            // check if we've reached the remaining console space; a word
            // longer than the line is kept whole until the next whitespace
            if (col >= consoleWidth && breakable) {
                // strip the last character
                buffer.deleteCharAt(buffer.length() - 1);

                // Leaves pos on the whitespace without advancing it. The next line's indent step
                // then strips that whitespace.
                while (!Character.isWhitespace(text.charAt(pos))) {
                    // move back in the buffer and text until we find some
                    // whitespace to replace
                    pos--;
                    buffer.deleteCharAt(buffer.length() - 1);
                }

                // line is complete
                results.add(buffer.toString());
                buffer.setLength(0);
                col = 0;
                breakable = false;
            }
            else {
                pos++;
            }
        }

        // add any remaining text
        if (buffer.toString().trim().length() > 0) {
            results.add(buffer.toString());
        }

        return results;
    }
}
