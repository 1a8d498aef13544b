/*
 * Gives SAX parsing over one item type, plus static helpers that write the same tags as strings.
 * An element whose local name matches getRootElement, ignoring case, starts a new item from
 * createItem. Other elements go to onStartElement and onEndElement with that item. Text is
 * collected between callbacks and handed over on each end tag. When the root closes, the finished
 * item goes to the listener and is cleared, so elements outside a root receive a null item.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlSaxHandler<E> extends DefaultHandler {

    /*
     * 콜백 인터페이스
     */
    public interface ParseListener<E> {

        void onParsed(E item);
    }

    private Context context = null;

    private E current = null;

    private ParseListener<E> listener = null;

    private String currentTag = null;

    /**
     * Replaced at every start tag, so on an end tag it holds only the text read since the most
     * recent start tag, including text after a child has closed.
     */
    private StringBuffer textBuffer = null;

	private static String closeTag(String _name) {
		// Open and close tags end with a newline, but element does not, so each full element stays
		// on one line with its enclosing tags.
		return "</" + _name + ">\n";
	}

    public static void appendCloseTag(StringBuffer _buffer, String _content) {
        _buffer.append(closeTag(_content));
    }

	private static String element(String _name, String _value) {
		// The value is inserted as given, so callers pass text that is already valid XML content.
		return "<" + _name + ">" + _value + "</" + _name + ">";
	}

    public static void appendIntElement(StringBuffer _buffer, String _name, int _value) {
        _buffer.append(element(_name, Integer.toString(_value)));
    }

    public static void appendLongElement(StringBuffer _buffer, String _name, long _value) {
        _buffer.append(element(_name, Long.toString(_value)));
    }

    public static void appendElement(StringBuffer _buffer, String _name, String _value) {
        _buffer.append(element(_name, _value));
    }

    public static void appendBooleanElement(StringBuffer _buffer, String _name, boolean _value) {
        // A boolean is written as 1 or 0, e.g. true becomes <_IS_FAVORITE>1</_IS_FAVORITE>.
        _buffer.append(element(_name, Integer.toString(_value ? 1 : 0)));
    }

    private static String openTag(String _name) {
        return "<" + _name + ">\n";
    }

    public static void appendOpenTag(StringBuffer _buffer, String _content) {
        _buffer.append(openTag(_content));
    }

    /*
     * 문서구분 요소의 이름을 돌려줍니다.
     */
    protected abstract String getRootElement();

    protected abstract void onText(E _item, String _input);

    protected abstract void onStartElement(E _item, String _tag);

    protected abstract void onEndElement(E _item, String _tag, String _input);

    /*
     * 파싱을 위한 객체를 생성합니다.
     */
    protected abstract E createItem();

    protected Context getContext() { return this.context; }

    public void setContext(Context _context) {
        this.context = _context;
    }

    public void setListener(ParseListener<E> _listener) {
        this.listener = _listener;
    }
    
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);    
        this.textBuffer = new StringBuffer();
        if(localName.equalsIgnoreCase(getRootElement())) {
            this.current = createItem();
        } else {
            this.currentTag = localName;
            onStartElement(this.current, localName);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)throws SAXException {
        super.characters(ch, start, 0);
        // SAX may deliver one text node in several chunks, so the chunks are appended instead of
        // replacing each other; onText receives the current tag name, not these characters.
        this.textBuffer.append(ch, start, length);
        onText(this.current, this.currentTag);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if(localName.equalsIgnoreCase(getRootElement())) {
            // The listener is called only if one is set, and the item is cleared after the call,
            // so the next root starts fresh from createItem.
            if (this.listener != null) this.listener.onParsed(this.current);
            this.current = null;
        } else {
            this.currentTag = localName;
            // The collected text goes to the subclass untrimmed; handlers such as Layout's trim it
            // themselves.
            onEndElement(this.current, localName, this.textBuffer.toString());                      
            this.currentTag = null;
        }
    }
}
