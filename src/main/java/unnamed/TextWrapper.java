package unnamed;

import javax.microedition.lcdui.Font;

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
        
        char[] charray = origStr.toCharArray();
        int capture = 0;
        CommandList splitArr = null;
        
        for (int i = 0; i < charray.length; i++) {
            if (charray[i] == separator) {
                if (splitArr == null) {
                    splitArr = new CommandList();
                }
                splitArr.add(new String(charray, capture, i - capture));
                capture = i + 1;
            }
        }
        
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
     * @param justFont Font metrics for determining string lengths.
     * @param totalWidth Total pixels available for the first line.
     * @param initWidth Total pixels available for each following line.
     * @param maxLines Maximum number of lines to wrap.
     * @param trimString <code>String</code> to append if resulting text
     *                   is trimmed, may be <code>null</code>.
     * @param alignment Alignment of trimString.
     * @param output List object for storing wrapped lines
     */
    public static void wrapText(String text, Font justFont, int totalWidth,
                                int initWidth, int maxLines,
                                String trimString, int alignment,
                                TextLines output) {

        if (totalWidth <= 0 || initWidth <= 0) {
            output.add(text, justFont.stringWidth(text));
            return;
        }

        boolean blockFormat = text.indexOf('\n') != -1;
        int singleLine = justFont.stringWidth(text);
        
        if (singleLine <= totalWidth && !blockFormat) {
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
                boolean cr = lastchar == '\r'
                              && i < wrapChars.length - 1
                              && wrapChars[i + 1] == '\n';

                if (lastchar == '\n' || i == wrapChars.length - 1 || cr) {
                    
                    String wrapLine = null;
                    numNewLines++;
                    if (i == wrapChars.length - 1 && lastchar != '\n') {
                        wrapLine = new String(wrapChars, start, i + 1 - start);
                    } else {
                        wrapLine = new String(wrapChars, start, i - start);
                    }
                    
                    singleLine = justFont.stringWidth(wrapLine); // reuse
                    if (singleLine <= totalWidth) {
                        output.add(wrapLine, singleLine);
                        
                        if (output.size() == maxLines) {
                            break;
                        }
                    } else {
                        wrapLine(wrapLine, justFont, singleLine, totalWidth,
                                  initWidth, output, maxLines, alignment);
                    }
                    
                    // Skip the '\n' that follows a '\r'.
                    if (cr) {
                        i++;
                    }
                    
                    start = i + 1;
                    totalWidth = initWidth;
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
            
            wrapLine(text, justFont, justFont.stringWidth(text),
                      totalWidth, initWidth, output, maxLines, alignment);
        }
        
        // Append the trim string to the last allowed line.
        if (output.size() >= maxLines) {
            if (trimString == null) {
                trimString = "...";
            }
            trimToWidth(justFont, totalWidth, trimString, alignment, 
                    maxLines - 1, output);
            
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
     * @param justFont Font metrics for determining string lengths.
     * @param total Total length of unwrapped <code>String</code>.
     * @param width Pixels available for the first line.
     * @param newWidth Pixels available for each following line.
     * @param output List object for storing wrapped lines
     * @param maxLines Maximum number of lines to wrap.
     * @param alignment Alignment of the text.
     */
    public static void wrapLine(String text, Font justFont, int total, 
                                int width, int newWidth, TextLines output,
                                int maxLines, int alignment) {
        
        if (alignment == 1 && maxLines == 1) {
            output.add(text, 0);
        } else {
            int maxLoops = maxLines - 1;
            char[] wrapChar = text.toCharArray();
            int start = 0;
            int numChar = 0;
            int lfChar = -1;
            int lfLen = 0;
            int fnum = 0;
            
            for (int i = 0; i < wrapChar.length; i++) {
                char ch = wrapChar[i];
                fnum += justFont.charWidth(ch);

                if (ch == '\n') {
                    numChar = i - start;
                    String xxx = null;
                    xxx = new String(wrapChar, start, numChar);
                    output.add(xxx, fnum);
                    
                    // reset wrapping
                    lfChar = -1;
                    start = i + 1;
                    fnum = 0;
                    width = newWidth;
                    
                } else if (fnum >= width && i > 0) {
                    if (output.size() == maxLoops) {
                        String xxx = null;
                        xxx = new String(wrapChar, start,
                                         wrapChar.length - start);
                        int strWidth = justFont.stringWidth(xxx);
                        output.add(xxx, strWidth);
                        break;
                    }
                    
                    // The current character is not a spacing character.
                    if (ch != ' ' && ch != '\t') {
                        if (lfChar == -1) {
                            numChar = i - start;
                            String xxx = null;
                            xxx = new String(wrapChar, start, numChar);
                            output.add(xxx, justFont.stringWidth(xxx));
                            fnum = justFont.charWidth(wrapChar[i]);
                            start = i;
                        } else {
                            // Subtract pixels since last spacing character
                            // and truncate to include only up to that point.
                            fnum -= lfLen;
                            numChar = lfChar - start;
                            String xxx = null;
                            xxx = new String(wrapChar, start, numChar);
                            output.add(xxx, justFont.stringWidth(xxx));
                            
                            // Update parameters for the next cycle.
                            start = lfChar + 1;
                            lfChar = -1;
                        }
                    } else {
                        // Configure the current line with the characters
                        numChar = i - start;

                        String xxx = null;
                        xxx = new String(wrapChar, start, numChar);
                        
                        int strWidth = justFont.stringWidth(xxx);
                        
                        // Break at the previous spacing character if there is one.
                        if (lfChar != -1 && strWidth > fnum) {
                            if (i > start + 1) {
                                i--; // don't include spacing character   
                            }
                            
                            numChar = lfChar - start;
                            xxx = new String(wrapChar, start, numChar);
                            output.add(xxx, justFont.stringWidth(xxx));
                            start = lfChar;
                            fnum -= lfLen;
                            lfChar = i; // spacing char is outside of string
                            lfLen = fnum;
                        } else {
                            // Add line as a new element, and reset counters.
                            output.add(xxx, strWidth);
                            start = i + 1; // don't include spacing character
                            fnum = 0;
                            lfChar = -1;
                        }
                    }
                    
                    width = newWidth;
                } else if (ch == ' ' || ch == '\t') {
                    lfChar = i;
                    lfLen = fnum;
                }
            }
            
            // include the remainder
            if (output.size() != maxLines) {
                String sxx = new String(wrapChar, start, wrapChar.length - start);
                int strWidth = justFont.stringWidth(sxx);
                output.add(sxx, strWidth);
            }
        }
    }
    
    // Fits the trim string into the given line of the output.
    private static void trimToWidth(Font justFont, int width,
            String trimString, int alignment, int lineTrim, TextLines output) {
        
        try {
            int trimWidth = justFont.stringWidth(trimString);
            String lastLine = output.getLine(lineTrim);
            int trimLineSize = output.getLineWidth(lineTrim);
            int lastLineSize = trimLineSize + trimWidth;
            
            if (width < trimWidth) {
                String trimmed = trimString;
                int trimSize = trimWidth;
                while (trimSize > width) {
                    if (alignment == 0) {
                        trimmed = trimmed.substring(0, trimmed.length() - 1);
                    } else if (alignment == 1) {
                        trimmed = trimmed.substring(1);
                    }
                    trimSize = justFont.stringWidth(trimmed);
                }
                output.setLine(lineTrim, trimmed, trimSize);
            } else if (trimLineSize > width) {
                while (lastLineSize> width) {
                    if (alignment == 0) {
                        lastLine = lastLine.substring(0, lastLine.length() - 1);                            
                    } else if (alignment == 1) {
                        lastLine = lastLine.substring(1);
                    }
                    lastLineSize = justFont.stringWidth(lastLine) + trimWidth;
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
