package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;

/**
 * Pull parser over kxml2. next() returns the XmlPullParser event type: END_DOCUMENT (1) at the end
 * of the document and START_TAG (2) on a start tag. The attributes of the last start tag stay
 * readable until the next start tag, and getText() gives "" where there is no text.
 */
public class XmlParser {

	private KXmlParser parser = new KXmlParser();
	private Hashtable attributes = new Hashtable();

	public XmlParser(Reader reader) throws IOException {
		try {
			parser.setInput(reader);
		} catch (Exception e) {
			// Any setup failure becomes an IOException carrying only the message; the cause is
			// dropped.
			throw new IOException(e.getMessage());
		}
	}

	public int next() {
		int type;
		try {
			type = parser.next();
		} catch (Exception e) {
			// Parse errors become unchecked, with only the message kept, so next() declares
			// nothing.
			throw new RuntimeException(e.getMessage());
		}
		if (type == KXmlParser.START_TAG) {
			// XmlPullParser reports attributes only while on START_TAG. This copy keeps them
			// readable on later events.
			attributes.clear();
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
		}
		return type;
	}

	public String getName() {
		return parser.getName();
	}

	public String getText() {
		String text = parser.getText();
		if (text == null) {
			return "";
		}
		return text;
	}

	public String getAttribute(String name) {
		// Null when the last start tag lacked this attribute.
		return (String) attributes.get(name);
	}
}
