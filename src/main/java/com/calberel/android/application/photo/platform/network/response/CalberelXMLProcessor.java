/*
 * Parses XML reply strings into lists of image beans or album beans. Each method builds its own
 * namespace-aware SAX parser with external entity expansion turned off. It then runs the matching
 * handler over the whole string and returns the list that handler collected. Parser setup errors,
 * malformed XML and number errors from the handlers are all thrown to the caller.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.calberel.gallery.AlbumInfoBean;
import com.calberel.gallery.ImageInfoBean;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class CalberelXMLProcessor {
	
	public static ArrayList<ImageInfoBean> getImageList(String xmlResponse) throws Exception {
		
		SAXParserFactory saxParserFactoryb = SAXParserFactory.newInstance();
		// the handlers match on localName, which only a namespace-aware parser fills
		saxParserFactoryb.setNamespaceAware(true);
		// external entities are not resolved
		saxParserFactoryb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParserFactoryb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A new factory, parser and handler on every call means no handler state carries over
		// between parses.
		SAXParser saxParserb = saxParserFactoryb.newSAXParser();
		CalberelImageListResponseHandler saxParserHandlerb = new CalberelImageListResponseHandler();
		saxParserb.parse(new InputSource(new StringReader(xmlResponse)),saxParserHandlerb);				
		
		// The list is read only after parse has consumed the whole string; it is null when no
		// pictures element appeared.
		return saxParserHandlerb.getImageList();
	}
	
	public static ArrayList<AlbumInfoBean> getAlbumsList(String xmlResponse) throws Exception {
		
		SAXParserFactory saxParserFactoryb = SAXParserFactory.newInstance();
		// the handlers match on localName, which only a namespace-aware parser fills
		saxParserFactoryb.setNamespaceAware(true);
		// external entities are not resolved
		saxParserFactoryb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParserFactoryb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParserb = saxParserFactoryb.newSAXParser();
		CalberelAlbumListResponseHandler printFromWalgreenAlbumsXMLHandler = new CalberelAlbumListResponseHandler();
		// As with images, the whole string is parsed first; the result is null when no albums
		// element appeared.
		saxParserb.parse(new InputSource(new StringReader(xmlResponse)),printFromWalgreenAlbumsXMLHandler);				
		
		return printFromWalgreenAlbumsXMLHandler.getAlbumsList();
	}
	
}
