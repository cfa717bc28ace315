/*
 * Collects albums from an album-list XML reply through SAX callbacks. Opening albums creates the
 * result list, and opening album creates a fresh AlbumInfoBean. The text of id, name, firsttnurl
 * and numberImages is copied into that bean as each element closes, and closing album appends the
 * bean to the list that getAlbumsList returns. Every startElement resets the text buffer, so only
 * leaf elements carry usable text.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.calberel.gallery.AlbumInfoBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalberelAlbumListResponseHandler extends DefaultHandler {

	private String tempString;
	private ArrayList<AlbumInfoBean> calberelAlbumList;
	private AlbumInfoBean albumInfoBean;
	private StringBuilder stringBuilderb;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {

		stringBuilderb = new StringBuilder();
		tempString = "";

		// An albums element must open before any album closes, since the list is still null until
		// then.
		if (localName.equals("albums")) {
			calberelAlbumList = new ArrayList<AlbumInfoBean>();
		} else if (localName.equals("album")) {
			albumInfoBean = new AlbumInfoBean();
 		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		
		// text of one element may arrive in several chunks, so it is collected in "stringBuilderb"
		if(stringBuilderb != null){
			for (int i = start; i < start + length; i++) {
				stringBuilderb.append(ch[i]);
			}
			tempString = stringBuilderb.toString().trim();
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equals("total") || localName.equals("owned") || localName.equals("shared")) {
		}else if (localName.equals("albums")) {
		}else if(localName.equals("album")){
			this.calberelAlbumList.add(albumInfoBean);
		} else if(localName.equals("id")){
			albumInfoBean.setAlbumID(tempString);
		}else if(localName.equals("name")){
			albumInfoBean.setAlbumName(tempString);
		}else if(localName.equals("acl")){
			//acl is ignored
		}else if(localName.equals("firsttnurl")){
			albumInfoBean.setAlbumImagePath(tempString);
		}else if(localName.equals("numberImages")){
			// An empty numberImages leaves the count unset. Non-numeric text makes Integer.valueOf
			// throw NumberFormatException, which ends the whole parse.
			if (tempString.length() > 0) {
				albumInfoBean.setTotalImageCount(Integer.valueOf(tempString));
			}
		}
	
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	/**
	 * Returns null when the reply had no albums element.
	 */
	public ArrayList<AlbumInfoBean> getAlbumsList(){
		return this.calberelAlbumList;
	}

}
