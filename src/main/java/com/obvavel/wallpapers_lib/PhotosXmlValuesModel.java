/*
 * Holds one photo's title, id, original format and four image URLs, and can fetch and parse an XML
 * list of photos into myList. loadRecent and loadbyset each build a URL from the datarooturl
 * string resource and read the response as UTF-8. They parse it with PhotoXMLParser through a SAX
 * reader whose external entities resolve to empty input, and store the parsed list in myList. On
 * any exception they log it and leave myList as it was, null if nothing has loaded yet.
 */
package com.obvavel.wallpapers_lib;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PhotosXmlValuesModel {

	/**
	 * Empty-string defaults mean a photo element lacking one of these child elements leaves that
	 * field empty rather than null.
	 */
	private String title = "";
	private String id = "";
	private String originalformat = "";
	private String url_small="";
	private String url_medium="";
	private String url_large="";
	private String url_original="";

	List<PhotosXmlValuesModel> myList = null;

	public void settitle(String title){
		this.title  = title;

	}

	public void setid(String id){
		this.id  = id;

	}
	public void setoriginalformat(final String originalformat) {

		this.originalformat = originalformat;
	}
	public void seturl_small(final String url_small) {

		this.url_small = url_small;
	}
	public void seturl_medium(final String url_medium) {

		this.url_medium = url_medium;
	}
	public void seturl_large(final String url_large) {

		this.url_large = url_large;
	}
	public void seturl_original(final String url_original) {

		this.url_original = url_original;
	}
	
	
	public String geturl_small() {
		return this.url_small;
	}
	public String geturl_medium() {
		return this.url_medium;
	}
	public String geturl_large() {
		return this.url_large;
	}
	public String geturl_original() {
		return this.url_original;
	}

	public String getid() {
		return this.id;
	}
	public String getoriginalformat() {
		return this.originalformat;
	}
	public String gettitle() {
		return this.title;
	}

	/**
	 * Overwrites all seven fields of this instance with those of clone; myList is not copied.
	 */
	public void copy(PhotosXmlValuesModel clone){
		this.setoriginalformat(clone.getoriginalformat());
		this.setid(clone.getid());
		this.settitle(clone.gettitle());
		this.seturl_small(clone.geturl_small());
		this.seturl_medium(clone.geturl_medium());
		this.seturl_large(clone.geturl_large());
		this.seturl_original(clone.geturl_original());

	}

	// external entities resolve to nothing
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};


	public void loadRecent(Context context)
	{
		try{
			// The "unused" query parameter gets a number from random(), so repeated calls usually
			// request different URLs for the same file.
			String url=context.getResources().getString(R.string.datarooturl)+"recent.xml"+"?unused="+random();
			URLConnection conn = new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			InputSource is = new InputSource(br);
			PhotoXMLParser parser=new PhotoXMLParser();
			SAXParserFactory factory = SAXParserFactory.newInstance();                
			SAXParser sp = factory.newSAXParser();                 
			XMLReader reader = sp.getXMLReader();                
			reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			reader.setContentHandler(parser);                
			try {
				reader.parse(is);
			} finally {
				// Closed in finally so the stream is released even when parsing throws.
				br.close();
			}
			myList=parser.getParsedData();

		}
		catch(Exception e)
		{
			Log.e("Notification","Exception parse xml :"+e);
		}


	}
	public String random()
	{
		// nextInt(96) gives 0 to 95, so the result is a decimal string from "32" to "127".
		return ""+(new Random().nextInt(96)+32);
	}
	
	public void loadbyset(Context context,String photosetid)
	{
		try{
			// photosetid is put into the path as given, e.g. "sets/123.xml" for id "123"; unlike
			// loadRecent, no query parameter is added.
			String url=context.getResources().getString(R.string.datarooturl)+"sets/"+photosetid+".xml";
			URLConnection conn = new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			InputSource is = new InputSource(br);
			PhotoXMLParser parser=new PhotoXMLParser();
			SAXParserFactory factory = SAXParserFactory.newInstance();                
			SAXParser sp = factory.newSAXParser();                 
			XMLReader reader = sp.getXMLReader();                
			reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			reader.setContentHandler(parser);                
			try {
				reader.parse(is);
			} finally {
				br.close();
			}
			myList=parser.getParsedData();

		}
		catch(Exception e)
		{
			Log.e("Notification","Exception parse xml :"+e);
		}


	}
}
