/*
 * Abstract text renderer: subclasses supply the measuring methods and drawText, and the final
 * helpers build alignment and word wrapping on top of them. drawAligned moves the start point by
 * the measured width before drawing, and wrapText splits text into lines of limited pixel width
 * using only charWidth. The two color fields are shared, mutable static values.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Font style, text colors, and render specifications. */

public abstract class TextStyle {

    /** Text color white. */
    public static int colorWhite = 0xFFFFFF;

    /** Text color silver. */
    public static int colorSilver = 0xC0C0C0;

    /** Initializes the style. */
    public abstract void init();

    /** Returns the font height for rendering. */
    public abstract int getHeight();

    /** Returns the width of the specified string. */
    public abstract int stringWidth(String s);

    /** Returns the width of the specified character. */
    public abstract int charWidth(char c);

    /** Returns the current font used for the string rendering. */
    public Font getFont() {
        // The base returns the platform default font; a subclass that draws with another font can
        // override this.
        return Font.getDefaultFont();
    }

    /** Renders the specified string at the specified location. */
    public abstract void drawText(Graphics g, String s, int x, int y, int color);

    /** Renders the specified string at the specified location and alignment (0 left, 1 right, else centered). */
    public final void drawAligned(Graphics g, String s, int x, int y, int color, int align) {
        // For a string 40 pixels wide at x = 100, align 0 draws from 100, align 1 draws from 60 so
        // the text ends at x, and any other value draws from 80.
        if (align == 0) {
            drawText(g, s, x, y, color);
        } else if (align == 1) {
            drawText(g, s, x - stringWidth(s), y, color);
        } else {
            drawText(g, s, x - stringWidth(s) / 2, y, color);
        }
    }

    /** Wraps the "Line 1\nLine2\n.. LineN" string into the array of
     strings of maximum width. */
    public final String[] wrapText(String s, int maxWidth) {
        // curStr2/curLen3 hold the line being built and curStr3/curLen1 the word being read, both
        // tracked in pixels; a line is only written to list when a space or newline shows that the
        // next word no longer fits.
        int spcLen = charWidth(' ');
        StringList list = new StringList();
        String curStr2 = "";
        String curStr3 = "";
        int curLen3 = 0;
        int curLen1 = 0;
        char nextChar;
        // A newline is added to the end so the final line is flushed by the same code path as
        // every explicit line break.
        s = new StringBuffer().append(s).append('\n').toString();
        for (int i = 0; i < s.length(); i++) {
            if ((nextChar = s.charAt(i)) == '\n') {
                // The test always counts one space between the line and the word, even when the
                // line is empty; for example, with 10-pixel letters, a 4-pixel space and maxWidth
                // 50, "ab cd" gives 20+4+20 = 44 and stays one line, while with maxWidth 40 it
                // splits into "ab" and "cd".
                if ((curLen3 + spcLen + curLen1) <= maxWidth) {
                    if (curLen3 == 0) {
                        if (curLen1 == 0) {
                            // An empty segment becomes a blank line, except for the newline
                            // appended above, so "a\n\nb" keeps its empty middle line without
                            // adding one at the end.
                            if (i != s.length() - 1)
                                list.add("");
                        } else {
                            list.add(curStr3);
                        }
                    } else {
                        if (curLen1 == 0) {
                            list.add(curStr2);
                        } else {
                            list.add(new StringBuffer().append(curStr2).append(" ").append(curStr3).toString());
                        }
                    }
                } else {
                    // When the word does not fit, the line and the word go out as separate
                    // entries; a word wider than maxWidth is never broken and appears on a line of
                    // its own.
                    if (curLen3 > 0) {
                        list.add(curStr2);
                    }
                    if (curLen1 > 0) {
                        list.add(curStr3);
                    }
                }
                curStr2 = "";
                curLen3 = 0;
                curStr3 = "";
                curLen1 = 0;
            } else if (nextChar == ' ') {
                // A space is where a finished word is placed: appended to the line if it fits,
                // otherwise the line is emitted and the word starts the next one.
                if ((curLen3 + spcLen + curLen1) <= maxWidth) {
                    if (curLen3 == 0) {
                        if (curLen1 == 0) {
                            // A leading space with no line and no word starts the line with a
                            // single space of width spcLen.
                            curStr2 = " ";
                            curLen3 = spcLen;
                        } else {
                            curStr2 = curStr3;
                            curLen3 = curLen1;
                        }
                    } else {
                        if (curLen1 == 0) {
                            // Consecutive spaces with no word between them are kept, each widening
                            // the line by spcLen.
                            curStr2 = new StringBuffer().append(curStr2).append(" ").toString();
                            curLen3 += spcLen;
                        } else {
                            curStr2 = new StringBuffer().append(curStr2).append(" ").append(curStr3).toString();
                            curLen3 += (spcLen + curLen1);
                        }
                    }
                } else {
                    if (curLen3 > 0) {
                        list.add(curStr2);
                    }
                    curStr2 = curStr3;
                    curLen3 = curLen1;
                }
                curStr3 = "";
                curLen1 = 0;
            } else {
                // Any character other than a space or newline extends the current word, and its
                // width is measured one character at a time.
                curStr3 = new StringBuffer().append(curStr3).append(nextChar).toString();
                curLen1 += charWidth(nextChar);
            }
        }
        return list.toArray();
    }
}
