/*
 * Stand-in for the longevitysoft android-xml-plist parser, which no registry serves: a small
 * working plist reader with only the members that the app's ConfigParser calls. It parses with
 * the platform's SAX parser and hands the tree to its PListXMLHandler.
 */
package com.longevitysoft.android.xml.plist;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {

	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public void parse(InputStream is) throws IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("plist: " + e.getMessage(), e);
		}
	}

	public void parse(String path) throws IOException {
		try (InputStream is = new FileInputStream(path)) {
			parse(is);
		}
	}
}
