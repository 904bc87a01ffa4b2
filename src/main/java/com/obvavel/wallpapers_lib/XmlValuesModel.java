/*
 * Holds a notification's title, content and show-icon flag, read from an XML string, along with
 * the raw string. parseNotification stores the raw text first, SAX-parses it with XMLParser, then
 * copies the fields of each parsed row in list order. Parse errors are logged and leave the
 * earlier field values in place.
 */
package com.obvavel.wallpapers_lib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlValuesModel {
	/**
	 * Fields start as empty strings, so getters return null only after a setter is given null.
	 */
	private String title = "";
	private String showicon = "";
	private String content = "";
	private String notificationMessage = "";

	public void settitle(String title) {
		this.title = title;
	}

	public void setshowicon(String showicon) {
		this.showicon = showicon;
	}

	public void setcontent(String content) {
		this.content = content;
	}

	public void setnotificationMessage(String notificationMessage) {
		this.notificationMessage = notificationMessage;
	}

	public String getnotificationMessage() {
		return notificationMessage;
	}

	public String getshowicon() {
		return showicon;
	}

	public String getcontent() {
		return content;
	}

	public String gettitle() {
		return title;
	}

	public void parseNotification(String notificationMessage) {
		// Set before the try, so the raw text is kept even when parsing fails.
		setnotificationMessage(notificationMessage);
		try {
			BufferedReader bReader = new BufferedReader(new StringReader(
					notificationMessage));
			InputSource is = new InputSource(bReader);
			XMLParser myXMLHandler = new XMLParser();
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(myXMLHandler);
			xr.parse(is);
			List<XmlValuesModel> myData = myXMLHandler.list;
			if (myData != null) {
				// Each non-null row overwrites the last: with rows A then B, all three fields end
				// up from B.
				for (XmlValuesModel xmlRowData : myData) {
					if (xmlRowData != null) {
						settitle(xmlRowData.gettitle());
						setcontent(xmlRowData.getcontent());
						setshowicon(xmlRowData.getshowicon());
					} else
						Log.e("Notification", "Notification value null");
				}
			}
		} catch (Exception e) {
			Log.e("Notification", "Exception parse xml :" + e);
		}

	}

}
