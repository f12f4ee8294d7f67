/*
 * A form item that shows a date, a time or both as text built from a pattern, and lets the user
 * edit it digit by digit in place or in a native DateField editor. The text is split into digit
 * runs separated by non-digits. caretIndex, fieldStart and fieldIndex track the digit being
 * edited, where its run begins and which run it is. Moving the caret across a separator calls
 * commitField, which parses the run, clamps it, writes it into the shared calendar and calls
 * setDate, which reformats text from the pattern. getDate and loseFocus commit every run through
 * updateFields, so the stored date matches what is shown.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Graphics;

/**
 * @see javax.microedition.lcdui.DateField
 */
public class DateItem extends InfoItem implements CommandListener, ScreenEventListener {

    /**
     * Null means no value; text then holds a placeholder, and only digit keys can start editing.
     */
    private Date date;
    
    private int inputMode;
    private TimeZone timeZone;
    private boolean cursorVisible;
    private int laidOutWidth;
    private int laidOutHeight;
    private long lastBlinkTime;
    private Calendar calendar;
    
    /**
     * Upper day limit for each zero-based month, used to clamp a typed day; February allows 29
     * here, and commitField lowers it to 28 only if the calendar rejects the date.
     */
    private static final int[] DAYS_IN_MONTH =
        {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    
    /**
     * Index into text of the character under the caret; paint and handleInput read text at this
     * index, so it must stay below text.length().
     */
    private int caretIndex;
    private int cursorColor;
    
    /**
     * Sequence number of current field.
     */
    private int fieldIndex;
    /**
     * Index in text where the digit run holding the caret begins; commitField parses from here.
     */
    private int fieldStart;
    
    /**
     * Receives every routed command except the clear command.
     */
    private CommandListener listener;
    
    /**
     * Native editor and its form, built on first use by openEditor and reused after that.
     */
    private DateField dateField;
    private CommandForm editorForm;
    
    private String pattern;
    
    /**
     * Position of each token in pattern, or -1 when the token is absent; recomputed whenever
     * setPattern runs.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    private int hourIndex;
    private int minuteIndex;
    
    public DateItem(String label, int inputMode) {
        this(label, inputMode, null, null);
    }
    
    public DateItem(String label, int inputMode, ItemStyle style) {
        this(label, inputMode, null, style);
    }
    
    public DateItem(String label, int inputMode, TimeZone timeZone, ItemStyle style) {
        super(label, null, 3, style);
        this.inputMode = inputMode;
        if (timeZone != null) {
            this.timeZone = timeZone;
        } else {
            this.timeZone = TimeZone.getDefault();
        }
        // Starting with no date fills text with the placeholder for the mode before the item is
        // shown.
        setDate((Date)null);
        // Add clear command
        if (StringTable.get(297) != TextInputField.clearCommand.getLabel()) {
            TextInputField.clearCommand = new Command(
                StringTable.get(297), Command.ITEM, 2);
        }
        addCommand(TextInputField.clearCommand);
        
        commandListener = this;
        // getPattern builds the default pattern on its first call, and setPattern then fills in
        // the token indices.
        setPattern(getPattern());
    }
    
    public Date getDate() {
        // While focused, text may hold typed digits not yet committed, so every run is committed
        // before the date is returned.
        if (focused && date != null) {
            updateFields();
        }
        return date;
    }
    
    public void setDate(Date date) {
        // In TIME mode, a date more than one day past the epoch (86400000 ms = 24 h) is cut to its
        // time of day in this item's zone by rewriting the passed Date itself; e.g. 10:30 on any
        // day becomes 37800000 ms.
        if (date != null && inputMode == DateField.TIME && date.getTime() > 86400000L) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
                calendar.setTimeZone(timeZone);
            }
            calendar.setTime(date);
            date.setTime(calendar.get(Calendar.MILLISECOND)
                + (calendar.get(Calendar.SECOND)) * 1000
                + (calendar.get(Calendar.MINUTE)) * 60 * 1000
                + (calendar.get(Calendar.HOUR_OF_DAY)) * 60 * 60 * 1000);
        }
        this.date = date;
        // Keeps the native editor in step once it exists.
        if (dateField != null) {
            dateField.setDate(date);
        }
        if (date == null) {
            if (inputMode == DateField.DATE || inputMode == DateField.DATE_TIME) {
                text = StringTable.get(294);
                if (inputMode == DateField.DATE_TIME) {
                    text += " hh:mm";
                }
            } else if (inputMode == DateField.TIME) {
                text = "hh:mm";
            }
            
        } else {
            if (calendar == null) {
                calendar = Calendar.getInstance();
                calendar.setTimeZone(timeZone);
            }
            calendar.setTime(date);
            // text is rebuilt from the pattern, so any typed digits that were not committed are
            // replaced.
            text = StringTable.formatDate(calendar, getPattern());
        }
        // Layout is invalidated only after the first initialization, and the repaint happens
        // either way.
        if (initialized) {
            dirty = true;
            invalidate();
        }
        repaint();
    }
    
    public void setPattern(String pattern) {
        this.pattern = pattern;
        yearIndex = pattern.indexOf("yyyy");
        monthIndex = pattern.indexOf("MM");
        dayIndex = pattern.indexOf("dd");
        hourIndex = pattern.indexOf("HH");
        minuteIndex = pattern.indexOf("mm");
    }
    
    public String getPattern() {
        if (pattern == null) {
            pattern = createDefaultPattern();
        }
        return pattern;
    }
    
    protected String createDefaultPattern() {
        if (inputMode == DateField.TIME) {
            return "HH:mm";
        }
        String result = StringTable.getDefaultPattern();
        if (inputMode == DateField.DATE_TIME && result.indexOf("HH") == -1) {
            result += " HH:mm";
        }
        return result;
    }
    
    public void paint(
        int x, int y, int left, int right, Graphics g)
    {
        super.paint(x, y, left, right, g);
        if (focused) {
            // The highlight box sits under the caret character, offset by the width of the text
            // before it, and shifted to where centering or right alignment places the whole
            // string.
            int charX = getStringWidth(text.substring(0, caretIndex));
            char ch = text.charAt(caretIndex);
            int chWidth = getCharWidth(ch);
            int textX = x;
            // left and right are the horizontal bounds for centering or right-aligning.
            if(centered) {
                textX = left + ((right - left)/2) - (getStringWidth(text)/2);
            }
            else if(rightAligned) {
                textX = right - getStringWidth(text);
            }
            g.fillRect(textX + charX - 1, y - 1, chWidth + 1, getFontHeight());
            if (cursorVisible) { // Blink cursor
                g.setColor(cursorColor);
                g.drawChar(ch, textX + charX, y + getFontHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    protected void layout(int firstWidth, int availWidth, int availHeight) {
        // A missing date resets text to the placeholder for the mode, so the measured size covers
        // it.
        if (date == null) {
            setDate((Date)null);
        }
        super.layout(firstWidth, availWidth, availHeight);
        laidOutWidth = contentWidth;
        laidOutHeight = contentHeight;        
    }
    
    protected String getTagName() {
        return "datefield";
    }
    
    public void applyAttributes(ItemStyle style) {
        super.applyAttributes(style);
        // The cursor glyph is drawn in a color that contrasts with the item's color.
        cursorColor = ColorUtil.contrastColor(color);
    }
    
    public boolean animate() {
        // Flips cursor visibility at most once every 500 ms and returns true only when it flipped.
        long now = System.currentTimeMillis();
        if (now - lastBlinkTime > 500) {
            lastBlinkTime = now;
            cursorVisible = !cursorVisible;
            return true;
        }
        return false;
    }
    
    protected void loseFocus(ItemStyle style) {
        super.loseFocus(style);
        // Losing focus hides the cursor and commits every typed run into date.
        cursorVisible = false;
        if (date != null) {
            updateFields();
        }
    }
    
    private void updateFields() {
        // Each commit calls setDate, which rewrites text, so text is put back after every run to
        // keep the later run boundaries in place. In HH:mm mode with text 09:45, the run 09 is
        // committed as fieldIndex 0 (hour) and 45 as fieldIndex 1 (minute), and the caret state is
        // then reset to the start.
        String origText = text;
        fieldIndex = 0;
        int i = 0;
        int nextField;
        while (i < text.length()) {
            nextField = findFieldEnd(i);
            caretIndex = nextField - 1;
            fieldStart = i;
            commitField(nextField, false);
            text = origText;
            ++fieldIndex;
            i = nextField + 1;
        }
        fieldIndex = 0;
        fieldStart = 0;
        caretIndex = 0;
    }
    
    private int findFieldEnd(int start) {
        // Returns the index of the first non-digit after start, or text.length() when the run
        // reaches the end.
        for (int i = start; i < text.length(); ++i) {
            if (!Character.isDigit(text.charAt(i)) && i > start) {
                return i;
            }
        }
        return text.length();
    }
    
    protected synchronized boolean handleInput(int keyCode, int gameAction) {
        int chCode = -1;
        int backSpace = -8; /* Backspace */
        // A digit key overwrites the character under the caret and moves on. E.g. text 09:45 with
        // the caret at 1 and key 7 gives 07:45; stepForward then crosses the colon, commits 07 as
        // the hour and leaves the caret at 3.
        if ((keyCode >= '0' && keyCode <= '9') || chCode != -1) {
            // With no date there are no digits to overwrite, so the current date is set first to
            // produce formatted text.
            if (date == null) {
                setDate(Clock.getCurrentDate());
            }
            char digit;
            if (chCode != -1) {
                digit = Integer.toString(chCode).charAt(0);
            } else {
                digit = Integer.toString(keyCode - '0').charAt(0);
            }
            String newText = text.substring(0, caretIndex) + digit;
            // When the caret is on the last character, nothing follows the new digit.
            if (caretIndex < text.length() - 1) {
                newText += text.substring(caretIndex + 1);
            }
            setText(newText);
            stepForward(true);
        } else if (date != null
            && (gameAction == Canvas.LEFT || keyCode == backSpace))
        {
            stepBackward(true);
        } else if (date != null && gameAction == Canvas.RIGHT) {
            stepForward(true);
        } else if (gameAction == Canvas.FIRE) {
            // FIRE is consumed without any change.
            return true;
        } else {
            // Any other key commits the current run, puts the caret back at the first digit and
            // returns false so the key goes on to the superclass.
            if (date != null) {
                stepForward(true);
                fieldIndex = 0;
                fieldStart = 0;
                caretIndex = 0;
            }
            return false;
        }
        return true;
    }
    
    protected boolean handleKeyReleased(int keyCode, int gameAction) {
        // The backspace release is consumed here instead of being passed on.
        if (keyCode == -8) {
            return true;
        } else {
            return super.handleKeyReleased(keyCode, gameAction);
        }
    }
    
    private void stepBackward(boolean moveCursor) {
        if (date == null) {
            return;
        }
        // index ends at the separator after the caret's run, or 0 when that run reaches the end of
        // text; commitField reads 0 as up to the end.
        int index = caretIndex;
        // Find current field end
        while (Character.isDigit(text.charAt(index))) {
            ++index;
            if (index == text.length()) {
                index = 0;
                break;
            }
        }
        int i = caretIndex - 1;
        while (true) {
            // Crossing the start commits the current run and jumps to the last character, setting
            // fieldIndex to the last field of the mode: 2 for DATE, 1 for TIME, 4 for DATE_TIME.
            if (i < 0) {
                // Wrap around to the last field
                commitField(index, moveCursor);
                i = text.length() - 1;
                if (inputMode == DateField.DATE) {
                    fieldIndex = 2;
                } else if (inputMode == DateField.TIME) {
                    fieldIndex = 1;
                } else {
                    fieldIndex = 4;
                }
            }
            if (Character.isDigit(text.charAt(i))) {
                caretIndex = i;
                // The new run's start is found by scanning left over digits; i stops at the
                // separator before the run, or at -1 at the start of text.
                if (i == 0) {
                    fieldStart = 0;
                } else {
                    --i;
                    while (Character.isDigit(text.charAt(i))) {
                        --i;
                        if (i == -1) {
                            break;
                        }
                    }
                    fieldStart = i + 1;
                }
                return;
            }
            // Each separator crossed commits the run the caret left and counts fieldIndex down to
            // the previous field.
            commitField(index, moveCursor);
            --fieldIndex;
            --i;
        }
    }
    
    /**
     * Moves the caret to the next digit. Each separator crossed commits the field before it and
     * advances fieldIndex, and passing the end wraps to field 0.
     */
    private void stepForward(boolean moveCursor) {
        int i = caretIndex + 1;
        while (true) {
            if (i >= text.length()) {
                // Wrap around to the first field
                i = 0;
                // commitField(0) commits from fieldStart to the end of text, which is the last
                // run.
                commitField(i, moveCursor);
                fieldIndex = 0;
                fieldStart = 0;
            }
            if (Character.isDigit(text.charAt(i))) {
                caretIndex = i;
                return;
            }
            // The crossed separator ends the current run, and the next run starts right after it.
            commitField(i, moveCursor);
            fieldStart = ++i;
            ++fieldIndex;
        }
    }
    
    /**
     * fieldIndex picks the Calendar field by mode, day/month/year then hour/minute. Text that does
     * not parse, or a fieldIndex with no field, leaves the date as it is.
     */
    private void commitField(int fieldEnd, boolean moveCursor) {
        String valueString;
        // A fieldEnd of 0 stands for the end of text, used when the last run is committed on a
        // wrap.
        if (fieldEnd == 0) {
            valueString = text.substring(fieldStart);
        } else {
            valueString = text.substring(fieldStart, fieldEnd);
        }
        int value;
        // An empty or non-numeric run leaves the date unchanged.
        try {
            value = Integer.parseInt(valueString);
        } catch (NumberFormatException ex) {
            return;
        }
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTimeZone(timeZone);
        }
        // calendar.setTime needs a date, which every caller checks or sets before stepping.
        calendar.setTime(date);
        
        int field = -1;
        if (inputMode == DateField.DATE || inputMode == DateField.DATE_TIME) {
            switch (fieldIndex) {
                case 0:
                    field = Calendar.DAY_OF_MONTH;
                    break;
                case 1:
                    field = Calendar.MONTH;
                    break;
                case 2:
                    field = Calendar.YEAR;
                    break;
            }
        }
        if (inputMode == DateField.DATE_TIME) {
            switch (fieldIndex) {
                case 3:
                    field = Calendar.HOUR_OF_DAY;
                    break;
                case 4:
                    field = Calendar.MINUTE;
                    break;
            }
        } else if (inputMode == DateField.TIME) {
            switch (fieldIndex) {
                case 0:
                    field = Calendar.HOUR_OF_DAY;
                    break;
                case 1:
                    field = Calendar.MINUTE;
                    break;
            }
        }
        if (field == -1) {
            return;
        }
        switch (field) {
            // Typed months are 1-based and are clamped to 1..12, then made zero-based for
            // Calendar; e.g. 13 becomes 12 and then 11.
            case Calendar.MONTH:
                if (value < 1) {
                    value = 1;
                } else if (value > 12) {
                    value = 12;
                }
                --value;
                break;
                
            // Days are clamped to at least 1 and to the month's limit in DAYS_IN_MONTH, with 29
            // for February.
            case Calendar.DAY_OF_MONTH:
                if (value < 1) {
                    value = 1;
                } else {
                    int month = calendar.get(Calendar.MONTH);
                    int maxDay = DAYS_IN_MONTH[month];
                    if (value > maxDay) {
                        value = maxDay;
                    }
                }
                break;
            // An hour of 24 means midnight and wraps to 0; anything above 24 is clamped to 23.
            case Calendar.HOUR_OF_DAY:
                if (value == 24) {
                    value = 0;
                } else if (value > 24) {
                    value = 23;
                }
                break;
                
            case Calendar.MINUTE:
                if (value > 59) {
                    value = 59;
                }
                break;
        }
        calendar.set(field, value);
        boolean ok = false;
        try {
            setDate(calendar.getTime());
            ok = true;
        } catch (IllegalArgumentException ex) {
            // If the calendar rejects the combination, the day is cut to the month's length, with
            // February at 28, and set again. E.g. typing month 04 while the day is 31 is retried
            // with day 30.
            if (field == Calendar.DAY_OF_MONTH || field == Calendar.MONTH) {
                // Adjust day of month
                int month;
                int day;
                if (field == Calendar.MONTH) {
                    month = value;
                } else {
                    month = calendar.get(Calendar.MONTH);
                }
                if (field == Calendar.DAY_OF_MONTH) {
                    day = value;
                } else {
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }
                int maxDay = DAYS_IN_MONTH[month];
                if (month == 1) { // February
                    maxDay = 28;
                }
                if (day > maxDay) {
                    calendar.set(Calendar.DAY_OF_MONTH, maxDay);
                    try {
                        setDate(calendar.getTime());
                        ok = true;
                    } catch (IllegalArgumentException ex2) {}
                }
            }
        }
        // refreshState runs only for commits that move the cursor and that stored a date.
        if (moveCursor && ok) {
            refreshState();
        }
    }
    
    private void openEditor() {
        // The editor is created once and reused, and its form reports back through handleEvent.
        if (dateField == null) {
            dateField = new DateField(getLabel(), inputMode, timeZone);
            dateField.setDate(date);
            editorForm = new CommandForm(AppContext.currentScreen.getTitle());
            editorForm.append(dateField);
            editorForm.addCommand(AppContext.okCommand);
            editorForm.addCommand(AppContext.cancelCommand);
            editorForm.setEventListener(this);
        }
        // Remembers the screen to show again after the editor closes.
        screen = (BaseForm) AppContext.currentScreen;
        DisplayManager.getInstance().show(editorForm);
    }
    
    public void handleEvent(Command c, SizeChangeListener source) {
        if (c == AppContext.cancelCommand) {
            // Cancel puts the item's date back into the editor, dropping its change; any other
            // command takes the editor's date.
            dateField.setDate(date);
        } else {
            setDate(dateField.getDate());
            refreshState();
        }
        DisplayManager.getInstance().show(screen);
    }
    
    public void setListener(CommandListener listener) {
        this.listener = listener;
    }
    
    public void route(Command c, Container source) {
        // Clear moves the caret to the start and removes the date, which brings back the
        // placeholder.
        if (c == TextInputField.clearCommand) {
            caretIndex = 0;
            fieldIndex = 0;
            fieldStart = 0;
            setDate((Date)null);
        } else if (listener != null) {
            listener.route(c, source);
        }
    }
    
    /**
     * The select key opens the native date editor; digits and LEFT/RIGHT edit the date in place.
     */
    protected boolean handleKeyPressed(int keyCode, int gameAction) {
        if (isSelectKey(keyCode, gameAction)) {
            openEditor();
            return true;
        } else {
            return handleInput(keyCode, gameAction) || super.handleKeyPressed(keyCode, gameAction);
        }
    }
    
}
