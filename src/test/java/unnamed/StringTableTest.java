/*
 * Scans the main Java sources with two regular expressions for literal string indices. It then
 * loads each language table and fails with the list of used indices whose text is blank. Each load
 * replaces the table in use, as the last asserts show by reading index 190 after each load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The two string tables against the indices the code asks for; no app is started. */
public class StringTableTest {

    @Test
    public void bothLanguagesHaveATextForEveryIndexTheCodeUses() throws IOException {
        TreeSet<Integer> used = usedIndices();
        // These bounds make a broken pattern or a wrong source path fail here instead of passing
        // with an empty set.
        assertTrue(used.toString(), used.size() > 200 && used.contains(0) && used.contains(367));
        for (String table : new String[] {"/ru_RU.loc", "/tj_TJ.loc"}) {
            StringTable.load(table);
            TreeSet<Integer> missing = new TreeSet<>();
            for (int index : used) {
                // A text that is blank after trim counts as missing.
                if (StringTable.get(index).trim().isEmpty()) {
                    missing.add(index);
                }
            }
            // Comparing the set's text with [] puts the missing indices into the failure message.
            assertEquals(table + " lacks texts for", "[]", missing.toString());
        }
        // The loop loads tj_TJ last, so this reads its text; loading ru_RU afterwards gives a
        // different text for the same index.
        assertEquals("Менюи асосӣ", StringTable.get(190));
        StringTable.load("/ru_RU.loc");
        assertEquals("Главное меню", StringTable.get(190));
    }

    /** Every literal index in src/main/java: StringTable.get(n), TableCommand(n, ..) and ItemDetails' label array. */
    private static TreeSet<Integer> usedIndices() throws IOException {
        // Needs an integer literal right after the opening parenthesis, followed by a comma or a
        // closing parenthesis; an index passed as a variable or expression is not found.
        Pattern call = Pattern.compile("(?:StringTable\\.get|TableCommand)\\(\\s*(\\d+)\\s*[,)]");
        // Captures the integers inside an accountLabels = {...} initializer.
        Pattern array = Pattern.compile("accountLabels\\s*=\\s*\\{([\\d,\\s]+)\\}");
        TreeSet<Integer> used = new TreeSet<>();
        // The path is relative, so the test has to run from the project root.
        for (File file : sources(new File("src/main/java"), new TreeSet<>())) {
            String code = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Matcher m = call.matcher(code);
            while (m.find()) {
                used.add(Integer.valueOf(m.group(1)));
            }
            m = array.matcher(code);
            while (m.find()) {
                for (String n : m.group(1).split(",")) {
                    used.add(Integer.valueOf(n.trim()));
                }
            }
        }
        return used;
    }

    /**
     * Recurses through subdirectories and collects .java files into the shared sorted set;
     * listFiles gives null for a path that is not a directory, and the loop would then throw.
     */
    private static TreeSet<File> sources(File dir, TreeSet<File> found) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                sources(f, found);
            } else if (f.getName().endsWith(".java")) {
                found.add(f);
            }
        }
        return found;
    }
}
