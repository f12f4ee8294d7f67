package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Static helpers that split strings and wrap text to pixel widths measured with a Font.
 */
public final class TextWrapper {
    
    /**
     * Splits a string into multiple strings on a specific separator
     * character.
     * 
     * @param origStr String to split.
     * @param separator Character that separates components of the string.
     * @return Array of strings.
     */
    public static String[] split(String origStr, char separator) {
        
        // Empty fields are kept: split("a,,b", ',') gives {"a", "", "b"} and split("a,", ',')
        // gives {"a", ""}.
        char[] charray = origStr.toCharArray();
        int capture = 0;
        ObjectList splitArr = null;
        
        for (int i = 0; i < charray.length; i++) {
            if (charray[i] == separator) {
                if (splitArr == null) {
                    splitArr = new ObjectList();
                }
                splitArr.add(new String(charray, capture, i - capture));
                capture = i + 1;
            }
        }
        
        // With no separator present, the original string is the only element and no list is built.
        if (splitArr == null) {
            return new String[]{origStr};
        }
        
        // Add the remainder of the string 
        splitArr.add(new String(charray, capture, charray.length - capture));
        
        String[] result = new String[splitArr.size()];
        return (String[])splitArr.toArray(result);
    }


    /**
     * Wraps the text in the specified <code>String</code> to produce output
     * matching the specified parameters.
     * 
     * @param text <code>String</code> to wrap.
     * @param font Font metrics for determining string lengths.
     * @param firstWidth Total pixels available for the first line.
     * @param nextWidth Total pixels available for each following line.
     * @param maxLines Maximum number of lines to wrap.
     * @param trimString <code>String</code> to append if resulting text
     *                   is trimmed, may be <code>null</code>.
     * @param alignment Alignment of trimString.
     * @param output List object for storing wrapped lines
     */
    public static void wrapText(String text, Font font, int firstWidth,
                                int nextWidth, int maxLines,
                                String trimString, int alignment,
                                TextLines output) {

        // A non-positive width disables wrapping: the whole text becomes one line.
        if (firstWidth <= 0 || nextWidth <= 0) {
            output.add(text, font.stringWidth(text));
            return;
        }

        boolean blockFormat = text.indexOf('\n') != -1;
        int singleLine = font.stringWidth(text);
        
        // Text with no line break that fits the first line is added unchanged.
        if (singleLine <= firstWidth && !blockFormat) {
            output.add(text, singleLine);
            return;
        }

        if (blockFormat) {
            char[] wrapChars = text.toCharArray();
            int start = 0;
            char lastchar = ' ';
            int numNewLines = 0;
            
            for (int i = 0; i < wrapChars.length; i++) {
                lastchar = wrapChars[i];
                // True only for a \r directly followed by \n; a lone \r stays inside the line.
                boolean cr = lastchar == '\r'
                              && i < wrapChars.length - 1
                              && wrapChars[i + 1] == '\n';

                if (lastchar == '\n' || i == wrapChars.length - 1 || cr) {
                    
                    String wrapLine = null;
                    // Every line end counts, including the final character, so "a\n" yields only
                    // "a" while "a\nb\n" yields "a", "b" and a trailing "".
                    numNewLines++;
                    // At the last character the character is kept unless it is the \n itself.
                    if (i == wrapChars.length - 1 && lastchar != '\n') {
                        wrapLine = new String(wrapChars, start, i + 1 - start);
                    } else {
                        wrapLine = new String(wrapChars, start, i - start);
                    }
                    
                    singleLine = font.stringWidth(wrapLine); // reuse
                    // A line that fits is added whole and stops the loop at maxLines; a longer one
                    // is split by wrapLine.
                    if (singleLine <= firstWidth) {
                        output.add(wrapLine, singleLine);
                        
                        if (output.size() == maxLines) {
                            break;
                        }
                    } else {
                        wrapLine(wrapLine, font, singleLine, firstWidth,
                                  nextWidth, output, maxLines, alignment);
                    }
                    
                    // Skip the '\n' that follows a '\r'.
                    if (cr) {
                        i++;
                    }
                    
                    start = i + 1;
                    // Only the first line gets firstWidth; every later line uses nextWidth.
                    firstWidth = nextWidth;
                }
            }
            
            // Add an empty line if the text ended with a line break.
            if (numNewLines > 1
                    && (lastchar == '\n' || lastchar == '\r')
                    && output.size() != maxLines) {
                output.add("", 0);
            }
            
        // Else just use wrapLine to change this to an array.
        } else {
            
            wrapLine(text, font, font.stringWidth(text),
                      firstWidth, nextWidth, output, maxLines, alignment);
        }
        
        // Append the trim string to the last allowed line.
        if (output.size() >= maxLines) {
            if (trimString == null) {
                // A null trimString falls back to "...".
                trimString = "...";
            }
            trimToWidth(font, firstWidth, trimString, alignment, 
                    maxLines - 1, output);
            
            // Lines past maxLines are dropped after the trim, so output ends with at most maxLines
            // lines.
            while (output.size() > maxLines) {
                output.removeLine(output.size() - 1);
            }
        }
    }
        
    /**
     * Utility method which inserts line breaks into a single line 
     * of text.
     * 
     * @param text <code>String</code> to wrap.
     * @param font Font metrics for determining string lengths.
     * @param total Total length of unwrapped <code>String</code>.
     * @param width Pixels available for the first line.
     * @param newWidth Pixels available for each following line.
     * @param output List object for storing wrapped lines
     * @param maxLines Maximum number of lines to wrap.
     * @param alignment Alignment of the text.
     */
    public static void wrapLine(String text, Font font, int total, 
                                int width, int newWidth, TextLines output,
                                int maxLines, int alignment) {
        
        // With alignment 1 and a single line, the text is added unwrapped with width 0.
        if (alignment == 1 && maxLines == 1) {
            output.add(text, 0);
        } else {
            // Once output holds maxLines - 1 lines, the rest of the text becomes one final line.
            // output.size() includes lines added by earlier calls, so the limit covers the whole
            // output.
            int maxLoops = maxLines - 1;
            char[] wrapChar = text.toCharArray();
            int start = 0;
            int numChar = 0;
            int lastSpace = -1;
            int widthToSpace = 0;
            int lineWidth = 0;
            
            for (int i = 0; i < wrapChar.length; i++) {
                char ch = wrapChar[i];
                lineWidth += font.charWidth(ch);

                if (ch == '\n') {
                    numChar = i - start;
                    String line = new String(wrapChar, start, numChar);
                    output.add(line, lineWidth);
                    
                    // reset wrapping
                    lastSpace = -1;
                    start = i + 1;
                    lineWidth = 0;
                    width = newWidth;
                    
                } else if (lineWidth >= width && i > 0) {
                    if (output.size() == maxLoops) {
                        String line = new String(wrapChar, start,
                                         wrapChar.length - start);
                        output.add(line, font.stringWidth(line));
                        break;
                    }
                    
                    // The current character is not a spacing character.
                    if (ch != ' ' && ch != '\t') {
                        // No space on this line: break before the current character, which starts
                        // the next line with its own width.
                        if (lastSpace == -1) {
                            numChar = i - start;
                            String line = new String(wrapChar, start, numChar);
                            output.add(line, font.stringWidth(line));
                            lineWidth = font.charWidth(wrapChar[i]);
                            start = i;
                        } else {
                            // Subtract pixels since last spacing character
                            // and truncate to include only up to that point.
                            lineWidth -= widthToSpace;
                            // Break at the last space; the space itself belongs to neither line.
                            numChar = lastSpace - start;
                            String line = new String(wrapChar, start, numChar);
                            output.add(line, font.stringWidth(line));
                            
                            // Update parameters for the next cycle.
                            start = lastSpace + 1;
                            lastSpace = -1;
                        }
                    } else {
                        // Configure the current line with the characters
                        numChar = i - start;

                        String line = new String(wrapChar, start, numChar);
                        
                        int strWidth = font.stringWidth(line);
                        
                        // Break at the previous spacing character if there is one.
                        if (lastSpace != -1 && strWidth > lineWidth) {
                            if (i > start + 1) {
                                i--; // don't include spacing character   
                            }
                            
                            numChar = lastSpace - start;
                            line = new String(wrapChar, start, numChar);
                            output.add(line, font.stringWidth(line));
                            start = lastSpace;
                            lineWidth -= widthToSpace;
                            lastSpace = i; // spacing char is outside of string
                            widthToSpace = lineWidth;
                        } else {
                            // Add line as a new element, and reset counters.
                            output.add(line, strWidth);
                            // The space that triggered the break is not carried to the next line.
                            start = i + 1; // don't include spacing character
                            lineWidth = 0;
                            lastSpace = -1;
                        }
                    }
                    
                    // Every line after the first break uses newWidth.
                    width = newWidth;
                } else if (ch == ' ' || ch == '\t') {
                    lastSpace = i;
                    // widthToSpace includes the space's own width, so subtracting it leaves only
                    // the width of the characters after the space.
                    widthToSpace = lineWidth;
                }
            }
            
            // include the remainder
            if (output.size() != maxLines) {
                String line = new String(wrapChar, start, wrapChar.length - start);
                output.add(line, font.stringWidth(line));
            }
        }
    }
    
    // Fits the trim string into the given line of the output.
    private static void trimToWidth(Font font, int width,
            String trimString, int alignment, int lineTrim, TextLines output) {
        
        try {
            int trimWidth = font.stringWidth(trimString);
            String lastLine = output.getLine(lineTrim);
            int trimLineSize = output.getLineWidth(lineTrim);
            int lastLineSize = trimLineSize + trimWidth;
            
            // The trim string alone is wider than the line: it replaces the line, losing
            // characters from the end for alignment 0 or from the start for alignment 1.
            if (width < trimWidth) {
                String trimmed = trimString;
                int trimSize = trimWidth;
                while (trimSize > width) {
                    if (alignment == 0) {
                        trimmed = trimmed.substring(0, trimmed.length() - 1);
                    } else if (alignment == 1) {
                        trimmed = trimmed.substring(1);
                    }
                    trimSize = font.stringWidth(trimmed);
                }
                output.setLine(lineTrim, trimmed, trimSize);
            } else if (trimLineSize > width) {
                while (lastLineSize> width) {
                    if (alignment == 0) {
                        lastLine = lastLine.substring(0, lastLine.length() - 1);                            
                    } else if (alignment == 1) {
                        lastLine = lastLine.substring(1);
                    }
                    lastLineSize = font.stringWidth(lastLine) + trimWidth;
                }
    
                if (alignment == 0) {
                    output.setLine(lineTrim, lastLine + trimString, lastLineSize);
                } else {
                    output.setLine(lineTrim, trimString + lastLine, lastLineSize);
                }
            } else {
                output.setLine(lineTrim, lastLine, lastLineSize);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }
}
