/*
 * Stand-in for the longevitysoft plist SAX handler (see PListXMLParser): builds dict, array,
 * string, integer, real and true/false elements and tells its listener when the document ends.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListValue;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {

	public enum ParseMode {
		START_TAG, END_TAG
	}

	public interface PListParserListener {
		void onPListParseDone(PList list, ParseMode mode);
	}

	private PListParserListener parseListener;
	private final Deque<Object> open = new ArrayDeque<Object>();
	private final Deque<String> keys = new ArrayDeque<String>();
	private final StringBuilder text = new StringBuilder();
	private String key;
	private PList pList;

	public void setParseListener(PListParserListener parseListener) {
		this.parseListener = parseListener;
	}

	@Override
	public void startDocument() {
		pList = new PList();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("dict".equals(qName) || "array".equals(qName)) {
			keys.push(key == null ? "" : key);
			key = null;
			open.push("dict".equals(qName) ? new Dict() : new ArrayList<PListObject>());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		text.setLength(0);
		PListObject done;
		switch (qName) {
		case "key":
			key = value;
			return;
		case "string":
			done = new PListValue<String>(value);
			break;
		case "integer":
			// Integer.valueOf limits plist integers to the 32-bit range, so a larger value throws
			// NumberFormatException out of the parse, although the plist format allows 64-bit
			// integers.
			done = new PListValue<Integer>(Integer.valueOf(value));
			break;
		case "real":
			done = new PListValue<Float>(Float.valueOf(value));
			break;
		case "true":
		case "false":
			done = new PListValue<Boolean>(Boolean.valueOf(qName));
			break;
		case "dict":
			done = (Dict) open.pop();
			key = keys.pop();
			break;
		case "array":
			done = new PListValue<java.util.List<PListObject>>((java.util.List<PListObject>) open.pop());
			key = keys.pop();
			break;
		// Plist date and data elements also end here and are dropped, so a dict key placed before
		// one of them gets no entry.
		default:
			return;
		}
		Object parent = open.peek();
		if (parent instanceof Dict) {
			((Dict) parent).getConfigMap().put(key, done);
		} else if (parent != null) {
			((java.util.List<PListObject>) parent).add(done);
		} else {
			pList.setRootElement(done);
		}
	}

	@Override
	public void endDocument() {
		if (parseListener != null) {
			parseListener.onPListParseDone(pList, ParseMode.END_TAG);
		}
	}
}
