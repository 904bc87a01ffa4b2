/*
 * Holds one photo set's title and id, both empty strings until set; copy overwrites both from
 * another instance, and myList starts null.
 */
package com.obvavel.wallpapers_lib;

import java.util.List;

public class SetsXmlValuesModel {


	private String title = "";
	private String id = "";

	List<SetsXmlValuesModel> myList = null;

	public void settitle(String title){
		this.title  = title;

	}

	public void setid(String id){
		this.id  = id;

	}



	public String getid() {
		return this.id;
	}
	public String gettitle() {
		return this.title;
	}

	public void copy(SetsXmlValuesModel clone){
		this.setid(clone.getid());
		this.settitle(clone.gettitle());

	}


}
