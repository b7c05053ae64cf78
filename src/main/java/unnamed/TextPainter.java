/*
 * Abstract text renderer. Subclasses supply the line height, string and character widths, and the
 * actual drawing. The final helpers here build alignment and word wrapping on top of those
 * measurements. drawAligned shifts x by the measured width before delegating to drawString.
 * wrapText measures word by word with getCharWidth and collects finished lines in a WrappedLines
 * buffer. The two static colours are shared values for callers.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextPainter
{

    public static int colorWhite = 0xffffff;

    public static int colorGray = 0xc0c0c0;

    public TextPainter()
    {
    }

    public abstract void layout();

    public abstract int getLineHeight();

    public abstract void drawString(Graphics graphics, String string, int x, int y, int color);

    /**
     * Not final, so a subclass can replace the default font returned here.
     */
    public Font getFont()
    {
        return Font.getDefaultFont();
    }

    public abstract int getStringWidth(String string);

    public abstract int getCharWidth(char c);

    /**
     * Alignment 0 starts the text at x, 1 ends it at x, any other value centres it on x.
     */
    public final void drawAligned(Graphics graphics, String string, int x, int y, int color, int alignment)
    {
        if (alignment == 0)
        {
            drawString(graphics, string, x, y, color);
            return;
        }
        // Example: a string 40 wide drawn at x = 100 starts at 60 with alignment 1 and at 80 when
        // centred. Odd widths lose half a pixel to integer division.
        if (alignment == 1)
            drawString(graphics, string, x - getStringWidth(string), y, color);
        else
            drawString(graphics, string, x - getStringWidth(string) / 2, y, color);
    }

    /**
     * Splits the text at spaces and newlines into lines no wider than maxWidth.
     */
    public final String[] wrapText(String string, int maxWidth)
    {
        String line = "";
        int lineWidth = 0;
        String word = "";
        int wordWidth = 0;
        // Every gap between words counts as this one width, measured once per call.
        int spaceWidth = getCharWidth(' ');
        WrappedLines WrappedLines = new WrappedLines();
        // The appended newline makes the newline branch flush whatever line and word are still
        // pending at the end of the input.
        string = (new StringBuffer()).append(string).append('\n').toString();
        for (int pos = 0; pos < string.length(); pos++)
        {
            char c;
            if ((c = string.charAt(pos)) == '\n')
            {
                if ((lineWidth + spaceWidth) + wordWidth <= maxWidth)
                    if (lineWidth == 0)
                    {
                        if (wordWidth == 0)
                        {
                            // Consecutive newlines yield an empty line, but the sentinel newline
                            // at the end never adds one.
                            if (pos != string.length() - 1)
                                WrappedLines.add("");
                        } else
                        {
                            WrappedLines.add(word);
                        }
                    } else
                    if (wordWidth == 0)
                        WrappedLines.add(line);
                    else
                        WrappedLines.add((new StringBuffer()).append(line).append(" ").append(word).toString());
                else
                {
                    if (lineWidth > 0)
                        WrappedLines.add(line);
                    if (wordWidth > 0)
                        WrappedLines.add(word);
                }
                line = "";
                lineWidth = 0;
                word = "";
                wordWidth = 0;
            } else
            if (c == ' ')
            {
                // At a space the pending word joins the current line if it fits; otherwise the
                // line is emitted and the word starts the next one. A word wider than maxWidth is
                // never split and stands alone on its line. Leading or repeated spaces stay in the
                // line as extra " ".
                if ((lineWidth + spaceWidth) + wordWidth <= maxWidth)
                    if (lineWidth == 0)
                    {
                        if (wordWidth == 0)
                        {
                            line = " ";
                            lineWidth = spaceWidth;
                        } else
                        {
                            line = word;
                            lineWidth = wordWidth;
                        }
                    } else
                    if (wordWidth == 0)
                    {
                        line = (new StringBuffer()).append(line).append(" ").toString();
                        lineWidth += spaceWidth;
                    } else
                    {
                        line = (new StringBuffer()).append(line).append(" ").append(word).toString();
                        lineWidth += spaceWidth + wordWidth;
                    }
                else
                {
                    if (lineWidth > 0)
                        WrappedLines.add(line);
                    line = word;
                    lineWidth = wordWidth;
                }
                word = "";
                wordWidth = 0;
            } else
            {
                // Characters other than space and newline accumulate into the current word and its
                // measured width.
                word = (new StringBuffer()).append(word).append(c).toString();
                wordWidth += getCharWidth(c);
            }
        }

        return WrappedLines.toArray();
    }
}
