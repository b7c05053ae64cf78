/*
 * Keeps added lines in a Vector in insertion order; toArray copies them into a new String array of
 * exactly that size.
 */
package unnamed;

import java.util.Vector;

/** The lines TextPainter.wrapText collects, in order. */
public final class WrappedLines {
    private Vector lines = new Vector();

    public final void add(String line) {
        this.lines.addElement(line);
    }

    public final String[] toArray() {
        String[] result = new String[this.lines.size()];
        this.lines.copyInto(result);
        return result;
    }
}
