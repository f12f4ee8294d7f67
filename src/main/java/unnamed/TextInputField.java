/*
 * Implements a text entry item for a keypad canvas UI. Text is edited either inline, through
 * multi-tap cycling, direct keyboard typing and caret navigation, or by handing it to a
 * full-screen InputTextBox. handleKeyPressed tries clearing, then character insertion, then
 * navigation. A cycled character goes into the text at caretPos as pendingChar and is committed
 * later by another key, by a timeout in animate, by losing focus or by hiding. Content changes go
 * through setString, which formats type 20 numbers, masks passwords, moves the caret and passes
 * the text to the superclass, whose layout call lets this class rebuild fullLines and the caret
 * coordinates. Key handling and animate share state under lock, and capsLock and the key tables
 * are static, so every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

//----------------------------------------------------------------------------------//
public class TextInputField extends InfoItem implements CommandListener, ScreenEventListener
{
    //----------------------------------------------------------------------//

    public static Command clearCommand = new Command( StringTable.get( 297 ), Command.ITEM, 8 );
    /**
     * Shared by all fields; route treats it as a one-character delete, and setConstraints may
     * replace this static with a CANCEL-typed command, after which every field compares against
     * the new object.
     */
    public static Command inputCommand = new Command( StringTable.get( 298 ), Command.ITEM, 1 );

    /**
     * Only compared in route, where receiving it flips the shared capsLock flag after the command
     * has been forwarded.
     */
    private static Command caseCommand = new Command( StringTable.get( 307 ), Command.ITEM, 1 );

    /**
     * Upper bound on text length, checked by insertChar and insertKeyChar; setMaxSize may store
     * the editor's returned value instead of the requested one.
     */
    private int maxLength;
    /**
     * Starts at -1 so the constructor's first setConstraints call does not hit the early return
     * for unchanged flags.
     */
    private int constraints = -1;
    /**
     * -1 means unset; applyStyle then falls back to the text color, so the caret takes the text
     * color when no style supplies coded value 30.
     */
    private int highlightColor = -1;
    
    /**
     * Sentinel meaning no pending character; every check for a pending multi-tap character
     * compares pendingChar against it.
     */
    private char emptyChar = '|';
    /**
     * Character being cycled by repeated presses of one key; while set it already sits in the text
     * at caretPos, but caretPos has not yet moved past it.
     */
    protected char pendingChar = emptyChar;
    
    /** true if the text cursor is currently visible. */ 
    protected boolean cursorVisible;
        
    /** last time (as returned by System.currentTimeMillis()) that the cursor blinked. */ 
    private long lastBlinkTime;
    
    /** the edit box title. */
    protected String title;

    /** if the text data represents a password, realText is the actual text. */ 
    private String realText;

    /** true if text field holds a password. */
    private boolean passwordMode;
    
    /** true if the text field displays editable text inline. */
    private boolean inlineMode;
    
    private boolean suppressed = false;
    
    private boolean disabled = false;
            
    /**
     * Receives commands that route does not handle itself; when null they go to the screen's
     * ScreenEventListener instead.
     */
    private CommandListener listener;
    
    /**
     * Values used: 0 lower case, 1 capitalize one letter, 2 upper case, 3 digits, and 4, labelled
     * "Nat.", in which handleKeyPressed opens the full-screen editor for most keys.
     */
    protected int inputMode;
    /**
     * Index into the content where the next committed character goes; layout, setCaretPosition and
     * handleNavigation keep it in step with lineIndex and lineCaret.
     */
    private int caretPos;
    /**
     * True between a key press and its release; animate commits a pending character only when this
     * is false and runs clear-key deletion only when it is true.
     */
    private boolean typing;
    
    /** key used to cycle between the available input modes. */
    public static final int modeKey = Device.getModeKey();
        
    /** if true, next typed character will be converted to uppercase. */
    private boolean capitalizeNext;
    
    /**
     * Set after a committed '.', so a following space turns on capitalizeNext for the next letter.
     */
    private boolean afterPeriod;
    
    /**
     * Wrapped lines from lines with each line's breaking space, tab or newline restored, so their
     * summed lengths are offsets into text; null until layout sees non-empty text.
     */
    private String[] fullLines;
    /**
     * The fullLines entry that holds the caret.
     */
    private String currentLine;
    /**
     * Caret column within currentLine.
     */
    private int lineCaret;
    /**
     * Index of currentLine within fullLines.
     */
    private int lineIndex;
    /**
     * caretX is the pixel width of the text before the caret on its line; caretY is lineIndex
     * times lineHeight.
     */
    private int caretX;
    private int caretY;
    /**
     * Width of the pending character, used for the caret cell and for advancing caretX on commit.
     */
    private int charWidth;
    
    /**
     * Keypad key that produced pendingChar; pressing it again cycles instead of starting a new
     * character.
     */
    private int lastKey;
    
    /**
     * Time of the last multi-tap press; animate commits the pending character one second after it
     * once the key is up.
     */
    long lastKeyTime;
    /**
     * Position in the current key's character string; wraps to 0 past its end.
     */
    private int cycleIndex;
    
    /**
     * Each keypad string lists the letters, then the digit, then accented variants, in cycling
     * order.
     */
    private static String punctuationChars = ".,!?\u00bf:/()@_-+1'\";"; 
    private static String abcChars = "abc2\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7";
    private static String defChars = "def3\u00e8\u00e9\u00ea\u00eb";
    private static String ghiChars = "ghi4\u00ec\u00ed\u00ee\u00ef";
    private static String jklChars = "jkl5";
    private static String mnoChars = "mno6\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6";
    private static String pqrsChars = "pqrs7\u00df";
    private static String tuvChars = "tuv8\u00f9\u00fa\u00fb\u00fc";
    private static String wxyzChars = "wxyz9\u00fd";
    
    /**
     * Cycled by key 0; the constructor replaces it for one device type.
     */
    protected static String numericChars = " 0";
    
    /** string of symbol characters, these are mapped to the asterisk key. */
    protected static String symbolChars = ".,!?\u00bf:/@_-+1'\";";
        
    /** string of characters cycled when the user presses the hash key; null if the key has none. */
    protected static String hashChars = null;
    
    /**
     * Indexed by digit value (key minus KEY_NUM0); being static and public, the constructor's
     * change for device type 35 reaches every field.
     */
    public static String[] keyTable = { 
        numericChars, 
        punctuationChars,
        abcChars,
        defChars,
        ghiChars,
        jklChars,
        mnoChars,
        pqrsChars,
        tuvChars,
        wxyzChars
    };

    /** characters allowed in email addresses, mapped to the numeric keys. */
    private static final String[] emailKeyTable = {
        ".-_@!#$%&\'*+/=?^`{|}~0", 
        ".-_@!#$%&\'*+/=?^`{|}~1", 
        "abc2", 
        "def3", 
        "ghi4", 
        "jkl5", 
        "mno6",
        "pqrs7", 
        "tuv8",
        "wxyz9"
    };

    /**
     * Either keyTable or emailKeyTable, picked in setConstraints from the constraint type.
     */
    private String[] activeTable;
    
    
    /** if true, only numeric characters will be accepted, including decimal point punctuation. */
    private boolean numericOnly;

    /** if true, a decimal separator may be typed. */
    private boolean decimalAllowed;

    /**
     * Set for EMAILADDR fields; turns on the position checks in isAcceptable and keeps '.' from
     * arming capitalization.
     */
    private boolean emailAddress;
    
    /** true if the field holds a URL. */
    private boolean urlMode;
    
    /**
     * Font height plus lineGap, set in layout; converts lineIndex to caretY.
     */
    private int lineHeight;
    
    /**
     * Label naming the current input mode, created lazily by updateInputMode and painted beside
     * the text while focused.
     */
    protected InfoItem modeLabel;
    /**
     * Held by handleKeyPressed and animate, so key input and the frame-driven commit and deletion
     * do not interleave.
     */
    protected final Object lock = new Object();
    
    /** how many times the clear key has repeated while held down. */
    private long repeatCount;

    /** the repeat count at which the held clear key last deleted a word. */
    private long wordRepeat;

    /** separates entries in the text when checking email input. */
    protected char separator = ';';
    
    /**
     * Full-screen editor, created on the first showEditor call and kept; setString, setMaxSize and
     * setConstraints forward to it once it exists.
     */
    private InputTextBox editor;
    /**
     * Set when the editor closes, so handleKeyReleased swallows the release of the key that closed
     * it.
     */
    private boolean ignoreKey = false;
    /**
     * Read only by the mode 4 check in handleKeyPressed, where it lets the fire key through to
     * this field.
     */
    private boolean backspaceEnabled = true;
    /**
     * Turned off by attribute 80; animate then stops toggling cursorVisible and returns false.
     */
    protected boolean cursorBlink = true;
    
    /** true if the field is not editable. */
    protected boolean readOnly;
    private boolean modeLabelEnabled = true;
    /**
     * setConstraints runs its command setup block only while this is false.
     */
    private boolean initialized = false;

    /**
     * Static, so a full keyboard detected by one field switches every field to direct typing;
     * caseCommand toggles it as well.
     */
    private static boolean capsLock = false;
    
    /** set to true if the key is handled by the text editor. */
    private boolean handled;
    
    /** only meaningful in numeric mode, how many fraction digits to display. */
    private int digitCount = 2;

    //----------------------------------------------------------------------//

    /** a field made without a style takes the style of the input fields */
    public TextInputField( String label, String text, int size, int flags ) {
        this( label, text, size, flags, AppContext.inputStyle );
    }

    
    /**
     * Passes null text and 3 to InfoItem; the content arrives only through setString at the end.
     */
    public TextInputField( String label, String text, int size, int flags, ItemStyle labelStyle ) {
        super( label, null, 3, labelStyle );
        
        // Device type 35 reassigns static tables, so fields built earlier change too: key 0 yields
        // only '0' and the hash key yields a space.
        if( Device.getType() == 35 ) {
            numericChars = "0";
            hashChars = " "; 
            keyTable[0] = numericChars;
        }
        
        maxLength = size;
        
        // A null label gives the editor the title "Input".
        if( label != null ) {
            title = label;
        } else {
            title = "Input";
        }
        
        // Password mode is set here and again in setConstraints; neither clears it.
        if( ( flags & TextField.PASSWORD ) == TextField.PASSWORD ) {
            passwordMode = true;
        }

        // The constraints must be set before the text, because setString formats the text as a
        // number only when the type is already 20.
        setConstraints( flags );
        setString( text );
    }

    //----------------------------------------------------------------------//

    private void createEditor() {
        // Password fields hand the unmasked realText to the editor, since text holds only
        // asterisks.
        String s;
        
        if( passwordMode ) {
            s = realText;
        } else {
            s = text;
        }
        // Uses effectiveConstraints so the custom type 20 reaches the native editor as DECIMAL.
        editor = new InputTextBox( title, s, maxLength, effectiveConstraints() );
        
        // Read-only fields get only the submit button; handleEvent skips copying text back for
        // them.
        editor.addButton( AppContext.submitCommand );
        if( !readOnly ) {
            editor.addButton( AppContext.cancelCommand );
        }
        editor.setListener( this );

        // Fields with flag 0x400000 open the native editor in lower-case Latin mode;
        // commitPendingChar also stops treating '.' as a sentence end for them.
        if( ( constraints & 0x400000 ) == 4194304 ) {
            editor.setInitialInputMode( "MIDP_LOWERCASE_LATIN" );
        }
    }

    //----------------------------------------------------------------------//
    
    public int effectiveConstraints() {
        // the custom numeric type 20 is handed to the native editor as type 5
        int flags = constraints;
        
        // Example: constraints 20 give (20 & ~0x14) | 5 = 5, the MIDP DECIMAL value; bits outside
        // 0x14 are kept.
        if( ( flags & 0x14 ) == 20 ) {
            flags = ( flags & ~0x14 ) | TextField.DECIMAL;
        }
        return flags;
    }
    
    //----------------------------------------------------------------------//
    
    /** returns the text string of the content. */
    public String getString() {
        // Returns "" rather than null for missing content, and in password mode returns realText
        // instead of the asterisks.
        if( passwordMode ) {
            if( realText == null ) {
                return "";
            } else {
                return realText;
            }
        } else {
            if( text == null ) {
                return "";
            } else {
                return text;
            }
        }
    }

    //----------------------------------------------------------------------//
    
    /** updates content and all state variables dependent on the current content string. */
    public void setString( String string ) {
        // Formatting runs only for non-empty type 20 content; it keeps only digits and rebuilds,
        // so already formatted text formats to itself.
        if( string != null && string.length() > 0 ) {
            if( ( constraints & TextField.CONSTRAINT_MASK ) == 20 ) {
                int oldLen = string.length();
                string = formatNumber( string, true );
                int newLen = string.length();
                
                // Formatting can add separators or leading zeros, and the caret moves right by the
                // growth: "5" becoming "0.05" moves it three places.
                if( newLen > oldLen ) {
                    setCaretPosition( getCaretPosition() + newLen - oldLen );
                }
            }
        }
        
        // The editor gets the unmasked string, before the masking below.
        if( editor != null ) {
            editor.setString( string );
        }

        // realText keeps the real content while text shows one '*' per character, which is why
        // widths in this class measure "*" in password mode.
        if( passwordMode ) {
            realText = string;

            if( string != null ) {
                int len = string.length();
                StringBuffer buffer = new StringBuffer( len );
                for( int i = 0; i < len; i++ ) {
                    buffer.append( '*' );
                }
                string = buffer.toString();
            }
        }

        // Null content resets the whole caret state.
        if( string == null ) {
            caretPos = 0;
            lineIndex = 0;
            lineCaret = 0;
            caretX = 0;
            caretY = 0;
        } else if( ( caretPos == 0 && ( text == null || text.length() == 0 ) ) || caretPos > string.length()
                || ( text != null && string.length() > text.length() + 1 ) ) {
            // The caret jumps to the end when the field was empty with the caret at 0, when the
            // caret lies past the new end, or when the text grew by more than one character; old
            // "ab" and new "abcd" gives caret 4. A one-character growth keeps the caret the caller
            // set.
            caretPos = string.length();
        }
        
        
        // Whether the delete command is offered depends on the caret, so it is refreshed while
        // focused.
        if( focused ) {
            updateCommands( string );
        }
        
        setText( string );

        // An emptied field in mode 1 capitalizes its next letter again.
        if( string == null || string.length() == 0 ) {
            if( inputMode == 1 ) {
                capitalizeNext = true;
            }
        } 
    }

    //----------------------------------------------------------------------//
    
    /** formats a number with the current digit count and optional grouping separators. */ 
    protected String formatNumber( String string, boolean grouping ) {
        // Walks the input from the end, keeping digits and inserting the decimal separator once
        // digitCount digits are taken; with digitCount 2, "1234" gives "12.34" using the locale
        // separator.
        int fraction = digitCount;
        int length = string.length();
        StringBuffer buffer = new StringBuffer( length + 3 );
        int numCount = 0;
        
        for( int i = length; --i >= 0; ) {
            char c = string.charAt( i );
            
            if( c >= '0' && c <= '9' ) {
                buffer.insert( 0, c );
                numCount++;
                
                if( numCount == fraction ) {
                    buffer.insert( 0, StringTable.decimalSeparator );
                }
            }
        }
            
        // From here fraction counts the fraction digits plus the one integer digit that must
        // remain.
        fraction++;
        
        // remove superfluous leading zeroes
        while( numCount > fraction && buffer.charAt( 0 ) == '0' ) {
            // Strips extra leading zeros: digits "001234" become "12.34".
            buffer.deleteCharAt( 0 );
            numCount--;
        }
        
        // insert any missing leading zeroes
        for( ; numCount < fraction; numCount++ ) {
            // Pads short input: "5" gets a '0', then the separator once two fraction digits exist,
            // then another '0', giving "0.05".
            buffer.insert( 0, '0' );
            
            if( (numCount + 1) == (fraction - 1) ) {
                buffer.insert( 0, StringTable.decimalSeparator );
            }
        }

        // add grouping separators
        if( grouping ) {
            // len is the integer digit count minus one; separators are inserted right to left so
            // earlier positions stay valid. "1234567.89" gives len 6, inserts at 4 then 1, and
            // ends as "1,234,567.89".
            int len = ( buffer.length() - fraction - 1 );

            if( len >= 3 ) {
                for( int k = 3; k <= len; k += 3 ) {
                    buffer.insert( len-k+1, StringTable.groupingSeparator );
                }
            }
        }
        
        return buffer.toString();
    }
    
    //----------------------------------------------------------------------//
    
    protected void updateCommands( String string ) {
        // Read-only fields keep their commands as they are.
        if( !readOnly ) {
            if( string != null && ( caretPos != 0 || pendingChar != emptyChar ) ) {
                // With content present and the caret at or before 0, the method returns without
                // adding or removing the command.
                if( text != null && text.length() != 0 && caretPos <= 0 ) {
                    return;
                } 
                // Offered when there is a character before the caret or a pending character to
                // delete.
                addCommand( inputCommand );
            } else {
                removeCommand( inputCommand );
            }
        }        
    }
    
    //----------------------------------------------------------------------//
    
    /**
     *  sets the maximum number of characters to be allowed in the the text field. 
     *  throws  IllegalArgumentException  -  if size is less that the current text length.
     *  returns the new length. 
     */
    public int setMaxSize( int size ) {
        // Rejects sizes below 1 or below the current length, so this never truncates content.
        if( ( text != null && size < text.length() ) || size < 1 ) {
            throw new IllegalArgumentException();
        }
        
        // Once the editor exists, its returned size is stored.
        if( editor != null ) { 
            maxLength = editor.setMaxSize( size );
        } else {
            maxLength = size;
        }
        return maxLength;
    }

    //----------------------------------------------------------------------//
    
    /** returns the number of characters in the text field. */
    public int getSize() {
        // Counts the displayed text, which in password mode is as long as realText.
        if( text == null ) {
            return 0;
        } else {
            return text.length();
        }
    }
    
    //----------------------------------------------------------------------//
    
    /**
     * gets the current position of the input cursor. 
     * positions are numbered starting with zero. 
     */
    public int getCaretPosition() {
        // Inline fields report their own caret; otherwise the editor's, or 0 before the editor
        // exists.
        if( inlineMode ) {
            return caretPos;
        } else if( editor != null ) {
            return editor.getCaretPosition();
        } else {
            return 0;
        }
    }
    
    //----------------------------------------------------------------------//
    
    /** sets the caret relative to the beginning of the content. */
    public void setCaretPosition( int chars ) {
        // Stored even before layout; layout later maps it onto a line.
        caretPos = chars;
        
        // Without layout lines only caretPos is updated.
        if( !super.initialized || fullLines == null ) {
            return;
        }
        
        int newLine = 0;
        int newCaret = 0;
        String line;
        int lineCount = 0;
        
        for( int i = 0; i < lines.size(); i++ ) {
            line = fullLines[i];
            lineCount += line.length();
        
            if( lineCount >= chars ) {
                newLine = i;
                newCaret = line.length() - ( lineCount - chars );
                break;
            }
        }
        
        lineIndex = newLine;
        lineCaret = newCaret;
        // Width is measured on the wrapped line from lines, which lacks the whitespace restored in
        // fullLines.
        line = lines.getLine( newLine );
        
        String string;
        if( lineCaret < line.length() ) {
            string = line.substring( 0, lineCaret );
        } else {
            string = line;
        }
        
        if( passwordMode ) {
            caretX = getStringWidth( "*" ) * string.length();
        } else {
            caretX = getStringWidth( string );
        }
        
        // internalY follows the caret's line for the container's view of this item.
        internalY = lineIndex * lineHeight;
        caretY = internalY;
        invalidate();
    }

    //----------------------------------------------------------------------//

    public void setConstraints( int flags ) {
        
        // Unchanged flags are ignored, so the mode and table resets below happen only on a real
        // change.
        if( flags == constraints ) {
            return;
        }
        constraints = flags;
        
        int type = flags & TextField.CONSTRAINT_MASK;
        
        // Read-only fields scroll instead of taking input.
        readOnly = ( flags & TextField.UNEDITABLE ) == TextField.UNEDITABLE;
        scrollEnabled = readOnly;

        if( editor != null ) {
            editor.setConstraints( flags );
        }
        
        if( ( flags & TextField.PASSWORD ) == TextField.PASSWORD ) {
            passwordMode = true;
        }
        
        // Defaults that the type checks below may override.
        activeTable = keyTable;
        emailAddress = false;
        urlMode = false;
        
        if( ( flags & TextField.PASSWORD ) == TextField.PASSWORD ) {
            passwordMode = true;
        }
        
        // Numeric and phone types start in digit mode 3.
        if( type == TextField.NUMERIC || type == TextField.PHONENUMBER ) {
            numericOnly = true;
            inputMode = 3;
        } else {
            numericOnly = false;
        }
        
        // DECIMAL and the custom type 20 also allow one decimal separator, entered with the star
        // or hash key in insertKeyChar.
        if( type == TextField.DECIMAL || type == 20 ) {
            numericOnly = true;
            decimalAllowed = true;
            inputMode = 3;
        } else {
            decimalAllowed = false;
        }
        
        // Email keypads use emailKeyTable, whose 0 and 1 keys cycle address symbols.
        if( type == TextField.EMAILADDR ) {
            emailAddress = true;
            activeTable = emailKeyTable;
        }
        
        if( type == TextField.URL ) {
            urlMode = true;
        }
        
        // INITIAL_CAPS_WORD takes precedence over a numeric mode set above.
        if( ( flags & TextField.INITIAL_CAPS_WORD ) == TextField.INITIAL_CAPS_WORD ) {
            inputMode = 1;
            capitalizeNext = true;
        } 
        
        updateInputMode();
        
        // Removed here so the setup block below can add it back only for editable fields.
        removeCommand( inputCommand );

        // The focused screen is told the item changed before the command is added back.
        if( !initialized ) {
            if( focused ) {
                getScreen().itemChanged( this );
            }
            
            if( !readOnly ) {
                String s = StringTable.get( 298 );
                // The label is compared by reference. A new command object, of type CANCEL instead
                // of the static type ITEM, is created only when the string table returns a
                // different String instance.
                if( s != inputCommand.getLabel() ) {
                    inputCommand = new Command( s, Command.CANCEL, 1 );
                }
                addCommand( inputCommand );
            }
        }
        
        // The field is its own listener, so the fire key in handleNavigation routes its default command
        // back to this field's route.
        commandListener = this;
        
        // A focused field repaints to show the new mode label.
        if( focused ) {
            invalidate();
        }
    }

    //----------------------------------------------------------------------//
    
    public void paint( int x, int y, int left, int right, Graphics g ) {
        // Unfocused or read-only fields paint as plain text, with no caret or mode label.
        if( readOnly || !focused ) {
            super.paint( x, y, left, right, g );
        } else {
            // The mode label's space is taken off the left or the right of the text.
            int contentWidth = right - left;
            // The item's availHeight serves as the height budget for measuring the label.
            int pad = this.availHeight;
            
            if( inlineMode ) {
                // A label on the right pulls in the right edge; on the left it shifts x and left,
                // so text and caret start after it.
                if( focused && modeLabel != null && modeLabelEnabled ) {
                    int labelSpace = modeLabel.measureWidth( contentWidth, contentWidth, pad ); 
                    
                    if( modeLabel.rightAligned ) {
                        int labelLeft = right - labelSpace;
                        modeLabel.paintAt( labelLeft, y, labelLeft, right, g );
                        right = labelLeft;
                    } else {
                        modeLabel.paintAt( x, y, left, right, g );
                        x += labelSpace;
                        left += labelSpace;
                    }
                }
                
                // paint the text around the caret cell, then the pending character itself
                if( passwordMode && !cursorVisible && !numericOnly && pendingChar != emptyChar ) {
                    // With the caret hidden in password mode, the text is painted four times
                    // through clips around the caret cell so the '*' under the pending character
                    // is skipped, then the real pending character is drawn in that cell. The cell
                    // is as wide as the larger of charWidth and the '*' width.
                    int cx = getCaretX( x, right, contentWidth );
                    int cy = y + caretY;
                    int clipX = g.getClipX(); 
                    int clipY = g.getClipY();
                    int clipWidth = g.getClipWidth();
                    int clipHeight = g.getClipHeight();
                    
                    // clip left side
                    g.clipRect( x, y, cx - x, clipHeight );
                    // clipRect intersects the saved clip, which is restored after each pass.
                    super.paint( x, y, left, right, g );
                    g.setClip( clipX, clipY, clipWidth, clipHeight );

                    // clip right side
                    int width = charWidth;
                    int starWidth = getCharWidth( '*' );
                    if( starWidth > width ) {
                        width = starWidth;
                    }
                    // The right strip is skipped when the cell reaches the content's right edge.
                    if( ( caretX + width ) < this.contentWidth ) {
                        g.clipRect( (cx + width), y, clipWidth, clipHeight );
                        super.paint( x, y, left, right, g );
                        g.setClip( clipX, clipY, clipWidth, clipHeight );
                    }
                    
                    // clip top side 
                    if( cy > y ) {
                        // The top strip exists only when the caret is below the first line.
                        g.clipRect( clipX, clipY, clipWidth, (cy - clipY) );
                        super.paint( x, y, left, right, g );
                        g.setClip( clipX, clipY, clipWidth, clipHeight );
                    }
                
                    // clip bottom side 
                    int height = getFontHeight();
                    // The bottom strip exists only when content extends below the caret line.
                    if( ( caretY + height ) < this.contentHeight ) {
                        g.clipRect( x, (cy + height), clipWidth, clipHeight );
                        super.paint( x, y, left, right, g );
                        g.setClip( clipX, clipY, clipWidth, clipHeight );
                    }
                    
                    g.setColor( color );
                    // Drawn from the bottom-left corner of the line cell.
                    g.drawChar( pendingChar, cx, (cy + height), Graphics.BOTTOM|Graphics.LEFT );
                } else {
                    super.paint( x, y, left, right, g );
                }

                // Single-line fields shift the caret by the scroll offset from setLineText.
                if( singleLine ) {
                    x += scrollOffset;
                }

                // In the visible blink phase: an I-beam when nothing is pending, otherwise a block
                // in highlightColor with the pending character drawn in a contrasting color.
                if( cursorVisible ) {
                    g.setColor( highlightColor );
                    int cx = getCaretX( x, right, contentWidth );
                    int cy = y + caretY;
                    
                    if( pendingChar == emptyChar ) { // paint I-beam 
                        g.drawLine( cx, cy, cx, cy + getFontHeight() - 2 );
                    } else {
                        int width = charWidth;
                        if( passwordMode ) {
                            int starWidth = getCharWidth( '*' );
                            if( starWidth > width ) {
                                width = starWidth;
                            }
                        }
                        int height = getFontHeight();
                        g.fillRect( cx, cy, width, height );
                        g.setColor( Painter.contrastColor( g.getColor() ) );
                        g.drawChar( pendingChar, cx, (cy + height), Graphics.BOTTOM|Graphics.LEFT );
                    }
                }
            } else {
                super.paint( x, y, left, right, g );
            }
        }
    }

    private int getCaretX( int left, int right, int contentWidth ) {
        // right-aligned text ends at the right edge, so the caret is counted from the line's start there
        if( ( align & 3 ) == 2 && !scrolling && lines.size() > 0 ) {
            // When the alignment bits equal 2 and the item is not scrolling, the caret counts from
            // the start of the aligned line: right 200, line width 80 and caretX 30 give 150.
            return right - lines.getLineWidth( caretY / getLineHeight() ) + caretX;
        }
        return left + caretX;
    }
    
    //----------------------------------------------------------------------//
    
    protected void layout( int firstWidth, int availWidth, int availHeight ) {
        // The screen is taken at layout time. showEditor may later replace it
        // with the screen to return to.
        screen = getScreen();
        
        if( modeLabel != null && focused && modeLabelEnabled ) {
            // The mode label takes space from both the width and height budgets before the text is
            // laid out. Its size is then reserved again through the width and height minimums below.
            int labelSpace = modeLabel.measureWidth( firstWidth, availWidth, availHeight );
            firstWidth -= labelSpace;
            availWidth -= labelSpace;
        }

        super.layout( firstWidth, availWidth, availHeight );
        
        if( modeLabel != null && focused && modeLabelEnabled ) {
            contentWidth += modeLabel.itemWidth;

            if( contentHeight < modeLabel.itemHeight ) {
                contentHeight = modeLabel.itemHeight;
            }
        }
        
        // A default font keeps the height and width calls below working when no style supplied
        // one.
        if( font == null ) {
            font = Font.getDefaultFont();
        }

        // An empty field still gets one line of height for the caret.
        if( contentHeight < getFontHeight() ) {
            contentHeight = getFontHeight();
        }
        lineHeight = getFontHeight() + lineGap;
        
        // With no text or no wrapped lines the caret goes to the origin and fullLines is dropped,
        // so setCaretPosition and handleNavigation do nothing until text exists.
        if( lines == null || text == null || text.length() == 0 ) {
            caretX = 0;
            caretY = 0;
            caretPos = 0;
            lineCaret = 0;
            lineIndex = 0;
            currentLine = "";
            fullLines = null;

            if( singleLine ) {
                scrollOffset = 0;
            }                
        } else {
            int lineCount = lines.size();
            int textLength = text.length();
            boolean updated = false;

            // The previous array is reused when the line count is unchanged.
            String[] array = fullLines;
            if( array == null || array.length != lineCount ) {
                array = new String[ lineCount ];
            }

            int lineEnd = 0;
            int caret = caretPos;
            
            for( int i = 0; i < lineCount; i++ ) {
                String line = lines.getLine( i );
                lineEnd += line.length();
                
                // Wrapping drops the whitespace that broke a line; adding it back makes the
                // lengths add up to text offsets, so "hello world" wrapped as "hello" and "world"
                // gives "hello " and "world".
                if( lineEnd < textLength ) {
                    char ch = text.charAt( lineEnd );
                    
                    if( ch == ' ' || ch == '\t' || ch == '\n' ) {
                        line = new StringBuffer().append( line ).append( ch ).toString();
                        lineEnd++;
                    }
                }
                array[i] = line;

                if( updated == false ) {
                    if( lineEnd > caret || ( lineEnd == caret && i == ( lineCount - 1 ) ) ) {
                        lineIndex = i;
                        setLineText( line, line.length() - ( lineEnd - caret ) );

                        caretY = lineIndex * lineHeight;
                        updated = true;
                    }
                }
            }
            fullLines = array;
            
            if( !updated ) {
                lineIndex = 0;
                String line = fullLines[ lineIndex ];
                int lineLength = line.length();

                if( lineLength > 0 && line.charAt( lineLength - 1 ) == '\n' ) {
                    line = line.substring( 0, lineLength - 1 );
                }
                setLineText( line, lineLength );
                caretPos = lineCaret;

                caretY = 0;
                lines.setLine( 0, new StringBuffer().append( lines.getLine( 0 ) ).append(" ").toString() );
            }
        }
        // The internal rectangle is the caret's line across the full content width.
        internalX = 0;
        internalY = caretY;
        internalWidth = contentWidth;
        internalHeight = lineHeight;
        
        screen = getScreen();
        
        // A focused field inside a MenuBar has the bar refresh its entry.
        if( focused && parent instanceof MenuBar ) {
            (( MenuBar )parent ).updateItem( 0, this, true );
        }
    }
    
    //----------------------------------------------------------------------//

    private void setLineText( String line, int column ) {
        // Clamps the column to the line length and measures the text before it into caretX.
        currentLine = line;
        int len = line.length(); 
        
        if( column > len ) {
            column = len;
        }
        lineCaret = column;

        boolean endsWithNewLine = len < 1 ? false : line.charAt( len - 1 ) == '\n';
        String string;
                
        // A caret at the end, or just before a trailing newline, measures the line without the
        // newline.
        if( column == len || ( endsWithNewLine && column == ( len - 1 ) ) ) {
            if( endsWithNewLine ) {
                string = line.substring( 0, len - 1 );
            } else {
                string = line;
            }
        } else {
            string = line.substring( 0, column );
        }
        
        // Password text is measured as that many '*' widths.
        if( passwordMode ) {
            caretX = getStringWidth( "*" ) * string.length();
        } else {
            caretX = getStringWidth( string );
        }
        
        // scroll the text so that the caret stays visible
        if( singleLine ) {
            // Past maxWidth the line shifts left so the caret and one more character fit with 5
            // pixels spare: maxWidth 100, caretX 130 and charWidth 8 give -43.
            if( caretX > maxWidth ) {
                scrollOffset = maxWidth - caretX - charWidth - 5;
            } else {
                scrollOffset = 0;
            }
        }
    }
        
    //----------------------------------------------------------------------//
    
    protected String getTagName() {
        // Tag name this item reports to the style system.
        return "textfield";
    }

    //----------------------------------------------------------------------//

    public void applyAttributes( ItemStyle attribs ) {
        super.applyAttributes( attribs );
        
        if( font == null ) {
            font = Font.getDefaultFont();
        }
    
        // Boolean attribute 29 switches inline editing; an absent value keeps the current mode.
        Boolean value = attribs.getBoolean( 29 );
        if( value != null ) {
            inlineMode = value.booleanValue();
        }
        
        // Boolean attribute 80 switches blinking; an absent value keeps the current setting.
        value = attribs.getBoolean( 80 );
        if( value != null ) {
            cursorBlink = value.booleanValue();

            // With blinking turned off, the cursor is pinned to visible, because animate no
            // longer toggles it.
            if( !cursorBlink ) {
                cursorVisible = true;
            }
        }
    }
    
    //----------------------------------------------------------------------//

    public void applyStyle( ItemStyle style, boolean real ) {
        super.applyStyle( style, real );

        // Coded value 30 gives the caret color; without it the first call copies the text color
        // and later calls keep what was set.
        CodedValue value = style.getCodedValue( 30 );
        if( value != null ) {
            highlightColor = value.resolveValue();
        } else {
            if( highlightColor == -1 ) {
                highlightColor = color;
            }
        }        
    }

    //----------------------------------------------------------------------//
    
    /**
     * checks if the user-specified key character is acceptable in the current context,
     * i.e. at the current position of an email address. 
     */
    protected boolean isAcceptable( char keyChar, int caret, String string ) {
        // Only email fields restrict characters; all others accept everything.
        if( !emailAddress ) {
            return true;
        }

        // lower-case the current character
        char lowerChar = Character.toLowerCase( keyChar );

        // digits and letters are always accepted
        boolean isDigitOrAlpha = 
            (( keyChar >= '0' ) && ( keyChar <= '9' )) ||
            (( lowerChar >= 'a' ) && ( lowerChar <= 'z' ));

        // Symbols depend on where the caret sits within the current address.
        if( !isDigitOrAlpha ) {
            boolean inLocalPart = true;
            int atIndex = -1;
            int caretPos = this.caretPos;
            
            if( string != null ) {
                int i;
                
                while( ( i = string.indexOf( separator ) ) != -1 ) {
                    if( i >= caretPos ) {
                        string = string.substring( 0, i );
                        break;
                    } else {
                        string = string.substring( i + 1 );
                        caretPos -= i + 1;
                    }
                }
                atIndex = string.indexOf( '@' );
                // The caret is in the local part when the entry has no '@' or the '@' is at or
                // after the caret.
                inLocalPart = atIndex == -1 || atIndex >= caretPos ? true : false;
            }
            
            // the part before the '@' accepts more symbols than the domain
            if( inLocalPart ) { 
                boolean atStart = string == null || caretPos == 0;
            
                // The local part takes the listed symbols, but not '.' or '@' at the entry start,
                // and '@' only when none exists yet or the existing one sits at the caret.
                isDigitOrAlpha = ( ".-_@!#$%&\'*+/=?^`{|}~".indexOf( keyChar ) != -1 
                                    && ( keyChar != '.' || atStart == false )
                                    && ( atIndex == -1 || keyChar != '@' || atIndex == caretPos )
                                    && ( keyChar != '@' || atStart == false ) );
            } else {
                // Past the '@' only '.', '_' and '-' are allowed besides letters and digits.
                isDigitOrAlpha = ( "._-".indexOf( keyChar ) != -1 );
            }
        }

        return isDigitOrAlpha;
    }
    
    //----------------------------------------------------------------------//
    
    /** commits the pending character to the text field. */
    protected void commitPendingChar() {
        // Password fields are checked against realText.
        String string;
        if( passwordMode ) {
            string = realText;
        } else {
            string = text;
        }
        
        char c = pendingChar;
        // A rejected character stays pending and the caret does not move.
        if( !isAcceptable( c, caretPos, string ) ) {
            return;
        }
        
        // The character is already in the text, so committing only clears the pending state and
        // moves caretPos, lineCaret and caretX past it.
        pendingChar = emptyChar;
        caretPos++;
        lineCaret++;
        
        if( passwordMode ) {
            caretX += getStringWidth( "*" );
        } else {
            caretX += charWidth;
        }

        boolean saveCaps = capitalizeNext;

        // A space in mode 1, or with capitalizeNext or afterPeriod set, turns capitalizeNext on; a
        // '.' arms afterPeriod unless the field is email, URL or has flag 0x400000; any other
        // character clears both. So ". " then 'h' gives 'H'.
        if( ( inputMode != 1 && !capitalizeNext && !afterPeriod ) || c != ' ' ) {
            if( c == '.' && !emailAddress && !urlMode && ( constraints & 0x400000 ) != 4194304 ) {
                afterPeriod = true;
            } else {
                capitalizeNext = false;
                afterPeriod = false;
            }
        } else {
            capitalizeNext = true;
            afterPeriod = false;
        }            
        boolean capsChanged = ( capitalizeNext != saveCaps );

        // Mode 1 capitalizes one character, then drops to lower case.
        if( inputMode == 1 ) {
            inputMode = 0;
        } 
        
        // The label is rewritten only when the capitalization state flipped.
        if( capsChanged ) {
            updateInputMode();
        }
        
        refreshState();
        
        // Without blinking, animate never requests repaints, so one is requested here.
        if( !cursorBlink ) {
            invalidate();
        }
    }

    //----------------------------------------------------------------------//
    
    /** 
     * inserts the character in the caret position, optionally advancing the caret position after 
     * adding the character. 
     */
    protected void insertChar( char c, boolean insert, boolean commit ) {

        // Inserting into a full field is refused, but overwriting is not, which lets a cycling key
        // replace its pending character at maxLength.
        if( insert &&  text != null && text.length() >= maxLength ) {
            return;
        }
        
        // check if the character is acceptable in the current context
        String string = getString();
        int caret = caretPos;
        // A rejected character leaves the text untouched.
        if( !isAcceptable( c, caret, string ) ) {
            return;
        }

        String newString;
        // Empty content simply becomes the one character.
        if( string == null || string.length() == 0 ) {
            newString = new StringBuffer().append("").append(c).toString();
        }else {
            // Insert places c at the caret: "abc" with caret 1 becomes "axbc".
            if( insert ) {
                StringBuffer buffer = new StringBuffer( string.length() + 1 );
                buffer.append( string.substring( 0, caret ) ).append( c );
                
                if( caret < string.length() ) {
                    buffer.append( string.substring( caret ) ); 
                }
                newString = buffer.toString();
            } else {
                // Overwrite replaces the character at the caret, which is how a repeated key swaps
                // its pending character: "abc" with caret 1 becomes "axc", and at the end the
                // character is appended.
                StringBuffer buffer = new StringBuffer( string.length() );
                buffer.append( string.substring( 0, caret ) ).append( c );
                
                if( caretPos < string.length() - 1 ) {
                    buffer.append( string.substring( caretPos + 1 ) ); 
                }
                newString = buffer.toString();
            }
        }
        
        boolean capsChanged = false;
        
        // Same capitalization rules as commitPendingChar, except that flag 0x400000 is not checked
        // here.
        if( commit ) {
            caretPos++;
            lineCaret++;

            boolean saveCaps = capitalizeNext;

            if( ( inputMode != 1 && !capitalizeNext && !afterPeriod ) || c != ' ' ) {
                if( c == '.' && !emailAddress && !urlMode ) {
                    afterPeriod = true;
                } else {
                    capitalizeNext = false;
                    afterPeriod = false;
                }
            } else {
                capitalizeNext = true;
                afterPeriod = false;
            }            
            capsChanged = ( capitalizeNext != saveCaps );
            
            if( inputMode == 1 ) {
                inputMode = 0;
            }
            pendingChar = emptyChar;
        }
        
        // caretPos is advanced before setString, so a one-character growth keeps the advanced
        // caret.
        setString( newString );
        
        // For a pending first character, setString moves the caret to 1 because the field was
        // empty with caret 0; resetting it keeps the caret on the pending character.
        if( !commit ) {
            if( newString.length() == 1 ) {
                caretPos = 0;
            }
        } else {
            refreshState();
        }
    }

    //----------------------------------------------------------------------//
    
    public void updateInputMode() {
        // Read-only fields get no mode label.
        if( readOnly || !modeLabelEnabled ) {
            return;
        }

        String s;
        switch( inputMode ) {
            case 0:
                s = capitalizeNext ? "Abc" : "abc";
                break;
            case 1:
                s = "Abc";
                break;
            case 2:
                s = "ABC";
                break;
            case 4:
                s = "Nat.";
                break;
            case 3:
            default:
                s = "123";
                break;
        }
        
        // Creation invalidates because the label takes layout space; later changes only replace
        // its text.
        if( modeLabel == null ) {
            modeLabel = new InfoItem( null, s, AppContext.labelStyle );
            modeLabel.screen = getScreen();
            modeLabel.parent = this;
            invalidate();
        } else {
            modeLabel.setText( s );
        }
    }    
                         
    //----------------------------------------------------------------------//

    public void onFrame( long now, ClipRegion dirty ) {
        super.onFrame( now, dirty );
    }
    
    /**
     * Returns true only when the cursor blink flipped; the commit and deletions below refresh
     * state themselves.
     */
    public boolean animate() {
        
        // Unfocused fields neither commit nor blink.
        if( !focused ) {
            return false;
        }
        // Runs on every frame. A pending multi-tap character is committed after a full second
        // without a key press.
        long now = System.currentTimeMillis();
        
        synchronized( lock ) {
            if( pendingChar != emptyChar ) {
                // The commit waits for the key release, so holding a key never commits its
                // character mid-press.
                if( !typing ) {
                    if( now - lastKeyTime >= 1000 ) {
                        commitPendingChar();
                    }
                }
            } else {
                // While the clear key is held, every third counted repeat deletes once; wordRepeat
                // stops one count from deleting again on later frames. Counts 3 and 6 delete a
                // word each; 9 and above clear the field.
                if( typing && repeatCount != 0 && ( repeatCount % 3 ) == 0 && repeatCount != wordRepeat && text != null && caretPos > 0 ) {
                    if( repeatCount < 9 ) {
                        if( caretPos > 0 ) {
                            String string = getString();
                            // Deletes back to the previous space, the space included: "foo bar"
                            // with caret 7 becomes "foo" with caret 3; with no space it deletes to
                            // the start.
                            int i = caretPos - 1;
    
                            while( string.charAt( i ) != ' ' && i > 0 ) {
                                i--;
                            }
                            setString( new StringBuffer().append( string.substring( 0, i ) ).append( string.substring( caretPos ) ).toString() );
                            setCaretPosition( i );
                            wordRepeat = repeatCount;
                            refreshState();
                        }
                    }  else {
                        if( text != null && text.length() > 0 ) {
                            setString( null );
                            refreshState();
                        }
                    }
                }
            }
        }

        if( !cursorBlink || readOnly ) {
            return false;
        }
        
        // Flips visibility once more than 500 ms have passed since the last flip.
        if( now - lastBlinkTime > 500 ) {
            lastBlinkTime = now;
            cursorVisible = !cursorVisible;
            return true;
        } else {
            return false;
        }
    }

    //----------------------------------------------------------------------//
    
    protected boolean handleKeyPressed( int key, int gameAction ) {
        handled = false;
        
        // In mode 4, arrows not coming from digit keys, and any other key the screen maps except
        // fire when backspace is enabled, are left to the screen.
        if( inputMode == 4 ) {
            if( gameAction == Canvas.UP && key != Canvas.KEY_NUM2 ||
                gameAction == Canvas.DOWN && key != Canvas.KEY_NUM8 ||
                gameAction == Canvas.LEFT && key != Canvas.KEY_NUM4 ||
                gameAction == Canvas.RIGHT && key != Canvas.KEY_NUM6 ||
                ( gameAction != Canvas.FIRE || !backspaceEnabled ) && screen.isMappedKey( key, gameAction ) ) {
                return false;
            }
        }

        // Marks the key as held until handleKeyReleased.
        typing = true;
        
        if( inlineMode ) {
                // Any other key in mode 4 opens the full-screen editor.
                if( inputMode == 4 ) {
                    if( key != modeKey ) {
                        showEditor();
                        return true;
                    }
                }
                
                synchronized( lock ) {
                    if( readOnly ) {
                        return false;
                    }
                                     
                    boolean success = false;
                
                    // handle clear key or backspace
                    if( key == -8 || ( key == 8 && !success ) ) {
                        // Keys -8 and 8 delete before the caret; on an empty field they fall
                        // through to insertion and navigation.
                        success = handleClear( key, gameAction );
                    }
                               
                    if( !success ) {
                        // The mode key is handled on release by cycleInputMode, except under
                        // capsLock, where it may be typed.
                        if( key != modeKey || capsLock ) {
                            success = insertKeyChar( key, gameAction );
                        }
                    }
                
                    if( !success ) {
                        // Directions and fire move the caret; a fire press that navigation leaves
                        // unused activates the default command.
                        if( gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE ) {
                            
                            success = handleNavigation( key, gameAction );
                            
                            if( !success ) {                            
                                if( getScreen().isFireKey( key, gameAction ) ) {
                                    if( defaultCommand != null ) {
                                        activate();
                                        success = true;
                                    }
                                }
                            }
                        }
                    }                                                                        
                    // Stored so handleKeyReleased reports the release of a consumed key as handled
                    // too.
                    handled = success;
                    return success;
                }
        } 
        
        // Non-inline fields ignore control codes other than clear, backspace and fire; any other
        // key opens the editor.
        if( key < 32 && key != -8 && key != 8 && !getScreen().isFireKey( key, gameAction ) ) {
            return false;
        }
        showEditor();
        return true;
    }
    
    //----------------------------------------------------------------------//

    protected boolean insertKeyChar( int key, int gameAction ) {
        // Counts the displayed text, including a pending character.
        int len = text == null ? 0 : text.length();
        char keyChar = ( char )( 32 + ( key - 32 ) );
        
        try {
            // A one-character key name replaces the raw code, so keyboards that name their keys
            // give the real character; an IllegalArgumentException from the lookup is ignored.
            String string = screen.getKeyName( key );
            if( string != null && string.length() == 1 ) {
                keyChar = string.charAt( 0 );
            }
        } catch( IllegalArgumentException e ){
        }        

        // a printable key outside the keypad means a full keyboard is present
        if( !capsLock ) {
            // The first printable key below 127 that is not a keypad digit, star or hash and is
            // not mapped by the screen is taken as a full keyboard and sets the static capsLock.
            if( key >= 32 ) {
                if( key < Canvas.KEY_NUM0 || key > Canvas.KEY_NUM9 ) {
                    if( key != Canvas.KEY_POUND && key != Canvas.KEY_STAR ) {
                        if( key <= 126 ) {
                            if( !getScreen().isMappedKey( key, gameAction ) ) {
                                capsLock = true;
                            }
                        }
                    }
                }
            }
        }
        
        // Direct typing needs capsLock, a text mode and a screen that reports a keyboard.
        if( key >= 32 && capsLock && inputMode != 3 && !numericOnly && screen.hasKeyboard() ) {
            // insert the typed character directly unless the key is used for navigation
            if( ( keyChar >= 'a' && keyChar <= 'z' ) || 
                ( ( gameAction != Canvas.UP || keyChar == '2' || key != screen.getKeyCode( Canvas.UP ) ) && 
                  ( gameAction != Canvas.DOWN || keyChar == '8' || key != screen.getKeyCode( Canvas.DOWN ) ) &&
                  ( gameAction != Canvas.LEFT || keyChar == '4' || key != screen.getKeyCode( Canvas.LEFT ) ) &&
                  ( gameAction != Canvas.RIGHT || keyChar == '6' || key != screen.getKeyCode( Canvas.RIGHT ) ) ) ) { 

                // Upper case when capitalizeNext or mode 2 is set, committed at once with no
                // cycling.
                if( capitalizeNext || inputMode == 2 ) {
                    keyChar = Character.toUpperCase( keyChar );
                }
                insertChar( keyChar, true, true ); 
                return true;
            }
        }
        
        // In mode 3 digit keys insert their digit; a full field still consumes the key.
        if( inputMode == 3 && !readOnly ) {
            if( key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 ) {
                if( len >= maxLength ) {
                    return true;
                } else {
                    insertChar( Integer.toString( key - Canvas.KEY_NUM0 ).charAt( 0 ), true, true );
                    return true;
                }
            } else if( decimalAllowed && len < maxLength && ( key == Canvas.KEY_POUND || key == Canvas.KEY_STAR ) && ( text == null || text.indexOf( StringTable.decimalSeparator ) == -1 ) ) {
                // The separator can be entered once, with star or hash, and only while under
                // maxLength.
                insertChar( StringTable.decimalSeparator, true, true );
                return true;
            }
        }
                
        // check if cycling through characters mapped to the numeric keys...
        if( !numericOnly && !readOnly && ( ( len < maxLength ) || ( len == maxLength && pendingChar != emptyChar && key == lastKey ) ) && ( ( ( key >= Canvas.KEY_NUM0 ) && ( key <= Canvas.KEY_NUM9 ) ) || key == Canvas.KEY_POUND || key == Canvas.KEY_STAR ) ) {
            String s;
            
            if( key == Canvas.KEY_POUND ) {
                // hashChars is null unless assigned, as the constructor does for device type 35; a
                // null or empty string leaves the key unhandled.
                s = hashChars;
            } else if( key == Canvas.KEY_STAR ) {
                s = symbolChars;
            } else {
                s = activeTable[ key - Canvas.KEY_NUM0 ];
            }

            if( s != null && s.length() != 0 ) {
                lastKeyTime = System.currentTimeMillis();

                int slen = s.length();
                boolean firstKey = false;
                
                // The same key again advances through its characters and wraps: four presses of 2
                // give a, b, c, then 2.
                if( key == lastKey && pendingChar != emptyChar ) {
                    cycleIndex++;
                    
                    if( cycleIndex >= slen ) {
                        cycleIndex = 0;
                    }
                } else {
                    // A different key first commits the previous character; if that leaves no
                    // room, the new press is swallowed.
                    if( pendingChar != emptyChar ) {
                        commitPendingChar();
                        if( len + 1 > maxLength ) {
                            return true;
                        }
                    }
                    firstKey = true;
                    cycleIndex = 0;
                    lastKey = key;
                }
                
                char ch = s.charAt( cycleIndex );
                // Upper case in mode 2 or when capitalizeNext is set.
                if( inputMode == 2 || capitalizeNext ) {
                    ch = Character.toUpperCase( ch );
                }

                // Sizes the caret cell for the new character.
                charWidth = getCharWidth( ch );
                pendingChar = ch;
                
                // A one-character string commits immediately; longer ones insert on the first
                // press and overwrite on later presses, staying pending.
                if( slen == 1 ) {
                    insertChar( ch, true, true );
                } else {
                    insertChar( ch, firstKey, false );
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    //----------------------------------------------------------------------//

    protected boolean handleClear( int key, int gameAction ) {
    
        // Unhandled cases let the key fall through to insertion and navigation.
        if( readOnly ) {
            return false;
        }
    
        if( text == null || text.length() <= 0 ) {
            return false;
        }
    
        return deleteChar();
    }
    
    //----------------------------------------------------------------------//

    protected boolean cycleInputMode( int key, int gameAction ) {

        // With modeKey, mode 0 showing "Abc" first drops the capitalization; after that modes go
        // 1, 2, 3 and wrap to 0, so mode 4 is not reached this way.
        if( key == modeKey && !numericOnly && !readOnly ) {  
            if( capitalizeNext && inputMode == 0 ) {
                capitalizeNext = false;
            } else {
                inputMode++;
            }
            
            if( inputMode > 3 ) {
                inputMode = 0;
            }
            updateInputMode();
            
            // The pending character is committed under the new mode, then capitalizeNext is set to
            // match mode 1.
            if( pendingChar != emptyChar ) {
                commitPendingChar();
            }

            if( inputMode != 1 ) {
                capitalizeNext = false;
            } else {
                capitalizeNext = true;
            }
            return true;
        }
        return false;
    }

    //----------------------------------------------------------------------//
    
    protected boolean handleNavigation( int key, int gameAction ) {
        // Without layout lines there is nothing to move through.
        if( fullLines == null ) {
            return false;
        }
        
        char ch = pendingChar;
        boolean hadPending = ch != emptyChar;
        
        // A pending character is committed first, so movement starts after it.
        if( hadPending ) {
            commitPendingChar();
        }
        
        // Any pending character is committed first. The fire key then runs the default command instead
        // of moving the caret.
        if( getScreen().isFireKey( key, gameAction ) && defaultCommand != null && commandListener != null ) {
            commandListener.route( defaultCommand, this );
            return true;
        }

        
        // Arrows coming from digits 2, 4, 6 and 8 are left alone so those keys can type.
        if( ( gameAction == Canvas.UP ) && ( key != Canvas.KEY_NUM2 ) ) {
            // On the first line, up is not handled, so focus can move away.
            if( lineIndex == 0 ) {
                return false;
            }
            lineIndex--;
            caretY -= lineHeight;
            internalY = caretY;
            
            String line = fullLines[lineIndex]; 
            int caret = lineCaret;            
            // The column is kept, clamped to the upper line's length.
            setLineText( line, lineCaret );
            
            caretPos -= caret + ( currentLine.length() - lineCaret );
            internalX = 0;

            internalY = lineIndex * lineHeight;
            updateCommands( text );
            return true;
        }

        if( ( gameAction == Canvas.DOWN ) && ( key != Canvas.KEY_NUM8 ) ) {
            if( lines != null && lineIndex < lines.size() - 1 ) {
                // Moving down adds the rest of the current line plus the new column: from "hello "
                // column 2 (position 2), tail 4 plus column 2 gives position 8 on "world".
                int lineLength = currentLine.length();
                lineIndex++;
                caretY += lineHeight;
                internalY = caretY;
                
                // find out how many characters we skipped
                int tail = lineLength - lineCaret;
                
                // keep the caret column on the next line
                setLineText( fullLines[lineIndex], lineCaret );
                
                // add characters skipped to caretPos
                caretPos += tail + lineCaret;
                
                internalY = lineIndex * lineHeight;
                updateCommands( text );
                return true;
            }
            return false;
        } 
        
        if( ( gameAction == Canvas.LEFT ) && ( key != Canvas.KEY_NUM4 ) ) {
            // Within a line, left steps back one character.
            int column = lineCaret;
            if( column > 0 ) {
                caretPos--;
                column--;
                setLineText( currentLine, column );
                updateCommands( text );
                return true;
            } else if( lineIndex > 0 ) {
                // At a line start the caret moves to the end of the previous line; caretPos drops
                // only when that line ends in a newline, since otherwise one line's end and the
                // next line's start are the same position.
                lineIndex--;
                String currentLine = fullLines[ lineIndex ];
                int len = currentLine.length();
                
                boolean endsWithNewLine = ( currentLine.charAt( len - 1 ) == '\n' ); 
                if( endsWithNewLine ) {
                    caretPos--;
                    len--;
                }
                setLineText( currentLine, len );
                caretY -= lineHeight;
                internalY = caretY;
                updateCommands( text );
                return true;
            }
            return false;
        } 
        
        if( ( gameAction == Canvas.RIGHT ) && ( key != Canvas.KEY_NUM6 ) ) {
            // The committed pending character already moved the caret, so right stops there.
            if( hadPending ) {
                return true;
            }
            boolean endsWithNewLine = lineCaret < currentLine.length() && currentLine.charAt( lineCaret ) == '\n';
            
            // Within the line the caret steps over any character except a newline.
            if( lineCaret < currentLine.length() && !endsWithNewLine ) {
                lineCaret++;
                caretPos++;
                setLineText( currentLine, lineCaret );
                updateCommands( text );
                return true;
            } else {
                // At the line end it moves to the next line's start, also stepping caretPos over a
                // newline if there is one.
                if( lineIndex < fullLines.length - 1 ) {
                    lineIndex++;
                    
                    if( endsWithNewLine ) {
                        caretPos++;
                    }
                    
                    currentLine = fullLines[lineIndex];
                    if( hadPending ) {
                        if( passwordMode ) {
                            caretX = getStringWidth( "*" );
                        } else {
                            caretX = getStringWidth( String.valueOf( ch ) );
                        }
                        lineCaret = 1;
                    } else {
                        setLineText( currentLine, 0 );
                    }
                    caretY += lineHeight;
                    internalY = caretY;
                    updateCommands( text );
                    return true;
                } else {
                    if( hadPending ) {
                        if( passwordMode ) {
                            caretX += getStringWidth( "*" );
                        } else {
                            caretX += charWidth;
                        }
                        lineCaret++;
                        caretPos++;
                        updateCommands( text );
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        
        return false;
    }

    //----------------------------------------------------------------------//

    protected boolean handleDigitKey( int key, int gameAction ) {
        if( key < Canvas.KEY_NUM0 || key > Canvas.KEY_NUM9 ) {
            // Presses of the clear key are counted here for animate's word and field deletion.
            // The key itself is still reported as unhandled.
            if( key != -8 || caretPos <= 0 || text == null ) {
                return false;
            } else {
                repeatCount++;
                return false;
            }
        }
        
        // numeric fields and the "123" mode only turn a leading "00" into "+"
        if( numericOnly || inputMode == 3 ) {
            // In mode 3, a 0 with the caret at 1 after a leading '0' replaces that zero with "+":
            // "0" becomes "+".
            if( key == Canvas.KEY_NUM0 && inputMode == 3 && caretPos == 1 && text.charAt( 0 ) == '0' ) {
                String number = getString();
                if( number.length() > 0 && number.charAt( 0 ) == '0' ) {
                    number = number.substring( 1 );
                }
                setString( new StringBuffer().append( "+" ).append( number ).toString() );
                return true;
            } else {
                return false;            
            }
        } else {
            // multi-tap input mode
            int length = text == null ? 0 : text.length();
            
            // the new character replaces the pending character, so a
            // length equal to maxLength is still accepted.
            if( readOnly || length > maxLength ) {
                return false;
            }
    
            lastKeyTime = System.currentTimeMillis();
    
            // The digit becomes the pending character, overwriting at the caret; pressing the same
            // digit again changes nothing.
            char c = Integer.toString( key - Canvas.KEY_NUM0 ).charAt( 0 );
            charWidth = getCharWidth( c );
            
            if( c != pendingChar ) {
                pendingChar = c;
                insertChar( c, false, false );
            }
        }
        
        return true;
    }
        
    //----------------------------------------------------------------------//

    protected boolean handleKeyReleased( int key, int gameAction ) {
    
        // Non-inline fields use the superclass release handling.
        if( !inlineMode ) { 
            return super.handleKeyReleased( key, gameAction );
        }
        
        // set when returning from the editor
        if( ignoreKey ) {
            ignoreKey = false;
            return true;
        }

        // Ends the hold: animate may now commit, and clear-key counting starts over.
        typing = false;
        repeatCount = 0;
        wordRepeat = 0;
        boolean backspace = key == -8;
        
        boolean success = false;
        // The mode key cycles modes on release; the backspace key is reported handled either way.
        if( key == modeKey && !numericOnly && !readOnly && !capsLock ) {  
            success = cycleInputMode( key, gameAction ) || backspace;
        } else {
            // Keys consumed on press are reported handled on release too.
            success = handled || backspace ? true : super.handleKeyReleased( key, gameAction );
        }
        return success;
    }

    //----------------------------------------------------------------------//

    protected boolean handleSelect( int key, int gameAction ) {
        // The select key runs activate; others get the superclass's press handling.
        if( isSelectKey( key, gameAction ) ) {
            return activate();
        }            
        return super.handleKeyPressed( key, gameAction );
    }
    
    //----------------------------------------------------------------------//
    
    protected boolean handleEditKey( int key, int gameAction ) {
    
        // Select opens the full-screen editor for every type except the custom numeric type 20,
        // which stays inline.
        if( isSelectKey( key, gameAction ) && ( constraints & TextField.CONSTRAINT_MASK ) != 20 ) {
            deactivate();
            showEditor();
            return true;
        }
    
        return super.handleKeyReleased( key, gameAction );
    }

    //----------------------------------------------------------------------//
    
    public void releaseResources() {
        // Delegates to ResourceManager and touches no state of this field.
        ResourceManager.release();
    }
    
    //----------------------------------------------------------------------//

    /** deletes a single character or pending character before the caret. returns true on success. */
    private synchronized boolean deleteChar() {
        String string;
        
        // Password fields edit realText; setString masks it again.
        if( passwordMode ) {
            string = realText;
        } else {
            string = text;
        }
        int caretPos = this.caretPos;
    
        // A pending character sits at caretPos, so it is cut out and the caret stays: "axc" with
        // 'x' pending at 1 becomes "ac".
        if( pendingChar != emptyChar ) {
            String chopped = new StringBuffer().append( string.substring( 0, caretPos ) ).append( string.substring( caretPos + 1 ) ).toString();
            pendingChar = emptyChar;
            // Stored before setString so its caret rules see the intended position.
            this.caretPos = caretPos;
            setString( chopped );
            return true;
        } 
        
        // Otherwise the character before the caret is removed and the caret moves back: "abc" with
        // caret 2 becomes "ac" with caret 1.
        if( caretPos > 0 ) {
            String chopped = new StringBuffer().append( string.substring( 0, caretPos - 1 ) ).append( string.substring( caretPos ) ).toString();
            caretPos--;
            this.caretPos = caretPos;
            setString( chopped );
            refreshState();
            return true;
        } 
        
        // With nothing before the caret and nothing pending, the key is not handled.
        return false;
    }

    //----------------------------------------------------------------------//
     
    protected void showEditor() {
        // Created once and reused on later openings.
        if( editor == null ) {
            createEditor();
        }
        
        // remember the screen to return to when the editor closes
        if( AppContext.currentScreen != null ) {
            // The current screen becomes the one handleEvent returns to.
            screen = ( BaseForm )AppContext.currentScreen;
        } else  if( screen == null ) {
            screen = getScreen();    
        }
        DisplayManager.getInstance().show( editor );
    }
    
    //----------------------------------------------------------------------//
    
    public void handleEvent( Command cmd, SizeChangeListener sender ) {
        // Cancel resets the editor to this field's content, so the next opening starts from it.
        if( cmd == AppContext.cancelCommand ) {
            editor.setString( getString() );
            ignoreKey = true;
        } else if( !readOnly ) {
            // Submit copies the editor's text in, unless the field is read-only, and puts the
            // caret at the end.
            setString( editor.getString() );
            setCaretPosition( getSize() );
            refreshState();
            ignoreKey = true;
        }
        // Returns to the screen saved by showEditor or layout.
        DisplayManager.getInstance().show( screen );
    }
    
    //----------------------------------------------------------------------//
    
    public void setListener( CommandListener listener ) {
        // Takes commands that route does not handle itself.
        this.listener = listener;
    }
    
    public CommandListener getListener() {
        return listener;
    }
    
    public void route( Command cmd, Container source ) {
        // Deletes one character: before the caret when inline, otherwise the last one. On an empty
        // field nothing is deleted.
        if( cmd == inputCommand ) {
            if( text != null && text.length() > 0 ) {
                if( inlineMode ) {
                    handleClear( -8, 0 );
                } else {
                    String string = getString();
                    setString( string.substring( 0, string.length() - 1 ) );
                    refreshState();
                }
                return;
            }        
        } else if( cmd == clearCommand ) {
            // Empties the field and resets the caret.
            setString( null );
            refreshState();
        } else {
            // Other commands go to the listener when set, else to the screen's
            // ScreenEventListener.
            if( listener != null ) {
                listener.route( cmd, source );    
            } else {
                BaseForm screen = getScreen();
                if( screen != null ) {
                    ScreenEventListener listener = screen.getListener();
                    if( listener != null ) {
                        listener.handleEvent( cmd, screen );
                    }
                }
            }    
        }
        
        // caseCommand is forwarded above and then flips the shared capsLock.
        if( cmd == caseCommand ) {
            capsLock = !capsLock; 
        }
    }

    //----------------------------------------------------------------------//
    
    protected void loseFocus( ItemStyle defaults ) {
        super.loseFocus( defaults );
    
        // A pending character is committed when focus leaves.
        if( emptyChar != pendingChar ) {
            commitPendingChar();
            refreshState();
        }
    }
    
    //----------------------------------------------------------------------//
    
    protected ItemStyle gainFocus( ItemStyle style, int direction ) {
        // Inline focus puts the caret at the end of the content.
        if( inlineMode ) {
            updateInputMode();
            setCaretPosition( getString().length() );
        }
        
        ItemStyle newStyle = super.gainFocus( style, direction );
        updateCommands( text );
        
        return newStyle;
    }
    
    //----------------------------------------------------------------------//

    protected void refreshState() {
        // The command set is refreshed before the superclass refresh.
        updateCommands( text );
        super.refreshState();
    }

    //----------------------------------------------------------------------//

    protected void onHide() {
        // A pending character is committed before the field is hidden.
        if( pendingChar != emptyChar ) {
            commitPendingChar();
        }
        super.onHide();
    }

    //----------------------------------------------------------------------//
}
//----------------------------------------------------------------------------------//
