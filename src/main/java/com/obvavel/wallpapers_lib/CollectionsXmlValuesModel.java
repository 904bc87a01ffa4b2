/*
 * Plain model for one collection, plus a loader that downloads and parses the full collections
 * document. load builds the URL from a string resource, reads it as UTF-8, runs
 * CollectionXMLParser over it and stores the result in myList. copy and copysets give the parser
 * separate instances, so later changes to its working objects do not reach stored collections.
 */
package com.obvavel.wallpapers_lib;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CollectionsXmlValuesModel {
	private String title = "";

	private String id = "";

	private String description = "";

	List<SetsXmlValuesModel> sets= null;

	/**
	 * Set only by load; on failure it keeps its earlier value, which is null at first.
	 */
	List<CollectionsXmlValuesModel> myList = null;


	
	public void settitle(String setValues)
	{
		this.title=setValues;
	}
	public void setid(String setValues)
	{
		this.id=setValues;
	}
	public void setdescription(String setValues)
	{
		this.description=setValues;
	}

	public String getid() {
        return id;
    }
	
	public String getdescription() {
        return description;
    }
	
	public String gettitle() {
        return title;
    }
	
	public void copy(CollectionsXmlValuesModel clone)
	{
		this.setdescription(clone.getdescription());
		this.setid(clone.getid());
		
		this.settitle(clone.gettitle());

	}
	public void copysets(List<SetsXmlValuesModel> clone)
	{
		// Replaces any earlier sets with new copies of each element, so the parser can keep
		// reusing its own set list.
		sets=new ArrayList<SetsXmlValuesModel>();
		for (SetsXmlValuesModel tempclone : clone) {
		
			SetsXmlValuesModel tmpSetXML=new SetsXmlValuesModel();
			tmpSetXML.copy(tempclone);
			sets.add(tmpSetXML);
		}
	}
	
	public String random()
	{
		// nextInt(96) gives 0 to 95, so the result is a number from 32 to 127 as text.
		return String.valueOf(new Random().nextInt(96) + 32);
	}
	
	public void load(Context context) {
			try {

			// The appended random number changes the URL between calls.
			String urlString =context.getResources().getString(R.string.datarooturl) + "collections.xml" + "?unused=" + random();
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					in, "UTF-8"));
			InputSource is = new InputSource(br);

			CollectionXMLParser parser = new CollectionXMLParser();

			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser sp = factory.newSAXParser();

			XMLReader reader = sp.getXMLReader();
			reader.setContentHandler(parser);

			try {
				reader.parse(is);
			} finally {
				br.close();
			}

			myList = parser.getParsedData();
		} catch (Exception e) {
			Log.e("Notification", "Exception parse xml :" + e);
		}
		return ;
	
}
}
