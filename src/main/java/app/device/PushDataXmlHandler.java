/*
 * SAX handler that turns XML push data into push events by parsing each element's buffered text as
 * JSON. A MESSAGE element's event is held as pending until its PUSH_DATA element closes; it is
 * then appended to the list, and the pending slot is cleared. A PUSH_DATA_LAST_CHECKED event is
 * kept apart and read through getLastChecked.
 */
package app.device;

import java.util.ArrayList;

import com.zennenor.android.rasmobile.push.PushManager.PushEvent;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PushDataXmlHandler extends DefaultHandler {

    private ArrayList<PushEvent> items;

    private PushEvent current;
    private PushEvent parsedLastChecked;
    private StringBuilder text = new StringBuilder();

    public PushDataXmlHandler() {
        super();
        items = new ArrayList<PushEvent>();
        current = null;
        parsedLastChecked = null;
    }

    public PushEvent getLastChecked() {
        return this.parsedLastChecked;
    }

    /**
     * Swaps the target list, so events from PUSH_DATA elements that close later go into the
     * caller's list.
     */
    public void setItems(ArrayList<PushEvent> items) {
        this.items = items;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one element's text in several chunks, so chunks are appended.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // A parser that is not namespace-aware leaves localName empty, so the qualified name is
        // used.
        String tag = (localName == null || localName.length() == 0) ? name : localName;
        String value = text.toString();
        text.setLength(0);

        if (!value.trim().equals("") && tag.equals("MESSAGE")) {
            current = PushEvent.fromJson(value);
        }

        if (!value.trim().equals("") && tag.equals("PUSH_DATA_LAST_CHECKED")) {
            parsedLastChecked = PushEvent.fromJson(value);
        }

        // Unlike the other tags, this one is matched case-insensitively.
        if (tag.equalsIgnoreCase("PUSH_DATA")) {
            if (current != null)
                items.add(current);
            current = null;
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        text.setLength(0);
    }
}
