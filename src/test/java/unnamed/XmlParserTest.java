package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

/** The reply parser the handlers read with: what they see after they have moved past a start tag. */
public class XmlParserTest {

    @Test
    public void attributesStayUntilTheNextStartTagAndEmptyTextIsEmpty() throws Exception {
        XmlParser parser = new XmlParser(new StringReader(
                "<response><payment trn='100003' resultCode='181'/><resultCode></resultCode><name>Demo</name></response>"));
        // In these asserts 2 is a start tag, 3 an end tag and 1 the end of the document.
        assertEquals(2, parser.next());
        assertEquals("response", parser.getName());
        assertEquals(2, parser.next());
        assertEquals("payment", parser.getName());

        // the cancel reply is read one event after its start tag
        assertEquals(3, parser.next());
        // A self-closing tag gives an end event, and its attributes can still be read there.
        assertEquals("100003", parser.getAttribute("trn"));
        assertEquals("181", parser.getAttribute("resultCode"));

        assertEquals(2, parser.next());
        assertEquals("resultCode", parser.getName());
        // The next start tag drops the earlier tag's attributes.
        assertNull(parser.getAttribute("trn"));
        parser.next();
        // An element with no content gives empty text, not null.
        assertEquals("", parser.getText());

        assertEquals(2, parser.next());
        parser.next();
        assertEquals("Demo", parser.getText());
        assertEquals(3, parser.next());
        assertEquals(3, parser.next());
        assertEquals(1, parser.next());
    }
}
