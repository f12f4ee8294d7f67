package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * The user interface texts of one language, read from a .loc resource in the jar
 * (/ru_RU.loc or /tj_TJ.loc).
 *
 * The resource is UTF-8 text with one entry per line, written INDEX=text. Blank lines and lines
 * starting with '#' are skipped. Everything after the first '=' is the text, trailing spaces
 * included; in it "\n" stands for a line break and "\\" for a backslash.
 */
public class StringTable {

    /** Decimal separator that number fields insert. */
    public static char decimalSeparator = '.';
    /** Separator that number fields insert between digit groups. */
    public static char groupingSeparator = ',';

    private static String[] texts;

    private StringTable() {
    }

    /**
     * Returns the text with the given index, or "" before the first load and for an index that
     * the table does not hold.
     */
    public static String get(int index) {
        // texts is read once, so the checks and the return use the same array even if load
        // replaces it meanwhile.
        String[] table = texts;
        if (table == null || index < 0 || index >= table.length || table[index] == null) {
            return "";
        }
        return table[index];
    }

    /**
     * Replaces the table with the texts of the given resource.
     */
    public static void load(String path) throws IOException {
        InputStream in = StringTable.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("resource not found: " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        String content = new String(bytes.toByteArray(), "UTF-8");

        // The table grows to the highest index plus one; indexes with no line stay null, and get
        // returns "" for them.
        String[] table = new String[0];
        int start = 0;
        // A UTF-8 byte order mark decodes to U+FEFF and would otherwise spoil the index of the
        // first line.
        if (content.length() > 0 && content.charAt(0) == '\uFEFF') {
            start = 1;
        }
        while (start < content.length()) {
            int end = content.indexOf('\n', start);
            if (end == -1) {
                end = content.length();
            }
            String line = content.substring(start, end);
            start = end + 1;
            // Lines ending in CRLF lose the '\r' too.
            if (line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
                line = line.substring(0, line.length() - 1);
            }
            int equals = line.indexOf('=');
            // A line without '=' or with '=' first (no index) is skipped.
            if (line.length() == 0 || line.charAt(0) == '#' || equals <= 0) {
                continue;
            }
            int index;
            try {
                // The index is trimmed, so " 12 =x" is read as 12; the text is not trimmed.
                index = Integer.parseInt(line.substring(0, equals).trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (index < 0) {
                continue;
            }
            // Indexes 5 then 3 give a length of 6 first, and 3 then fits. A repeated index
            // overwrites the earlier text.
            if (index >= table.length) {
                String[] grown = new String[index + 1];
                System.arraycopy(table, 0, grown, 0, table.length);
                table = grown;
            }
            table[index] = unescape(line.substring(equals + 1));
        }
        // Assigned only after the whole resource is parsed, so a failed read keeps the old table
        // and readers never see a partial one.
        texts = table;
    }

    private static String unescape(String text) {
        if (text.indexOf('\\') == -1) {
            return text;
        }
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Other escapes and a trailing lone backslash are kept as written: "\t" stays two
            // characters.
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(i + 1);
                if (next == 'n') {
                    result.append('\n');
                    i++;
                    continue;
                }
                if (next == '\\') {
                    result.append('\\');
                    i++;
                    continue;
                }
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Date pattern of the date items: day, month and year, each with a fixed width.
     */
    public static String getDefaultPattern() {
        // Must use only the tokens formatDate knows.
        return "dd.MM.yyyy";
    }

    /**
     * Writes the date in the pattern: yyyy, MM, dd, HH and mm become zero-padded numbers of the
     * same width, and every other character is copied. For example "dd.MM.yyyy" gives
     * "05.03.2024".
     */
    public static String formatDate(Calendar calendar, String pattern) {
        StringBuffer result = new StringBuffer(pattern.length());
        int i = 0;
        while (i < pattern.length()) {
            // Tokens are case sensitive: "MM" is month, "mm" minute, "HH" hour; "hh", "ss" and any
            // other letters are copied as they are.
            if (pattern.startsWith("yyyy", i)) {
                appendPadded(result, calendar.get(Calendar.YEAR), 4);
                i += 4;
            } else if (pattern.startsWith("MM", i)) {
                appendPadded(result, calendar.get(Calendar.MONTH) + 1, 2);
                i += 2;
            } else if (pattern.startsWith("dd", i)) {
                appendPadded(result, calendar.get(Calendar.DAY_OF_MONTH), 2);
                i += 2;
            } else if (pattern.startsWith("HH", i)) {
                appendPadded(result, calendar.get(Calendar.HOUR_OF_DAY), 2);
                i += 2;
            } else if (pattern.startsWith("mm", i)) {
                appendPadded(result, calendar.get(Calendar.MINUTE), 2);
                i += 2;
            } else {
                result.append(pattern.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    private static void appendPadded(StringBuffer result, int value, int width) {
        String digits = String.valueOf(value);
        // Pads but never truncates: a five-digit year keeps all five digits.
        for (int i = digits.length(); i < width; i++) {
            result.append('0');
        }
        result.append(digits);
    }
}
