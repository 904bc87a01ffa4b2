package com.obvavel.wallpapers_lib;

/**
 * Photo record kept in lists and passed between screens. Every field is a plain string, and any of
 * them may be null.
 */
public class MyPhoto {
	private String title;
	private String phototId;
	private String photoSetId;
	private String imageL;
	private String imageM;
	private String imageO;
	private String imageS;
	private String description;
	
	/*
	 * Constructor
	 * 
	 * @param title the name of photo
	 * @param phototId id of photo 
	 * @param photoSetId id of photoset
	 * @param imageL string representing URL to large size photo
	 * @param imageM string representing URL to medium size photo
	 * @param imageS string representing URL to small size photo
	 * @param imageO string representing URL to original size photo
	 * @param description description of photo
	 */
	public MyPhoto(String title, String phototId, String photoSetId,
			String imageL, String imageM, String imageS, String imageO, String description) {
		// The argument order puts imageS before imageO, which differs from the field order.
		// Callers must follow the parameter list.
		super();
		
		this.description = description;
		this.title = title;
		this.phototId = phototId;
		this.photoSetId = photoSetId;
		this.imageL = imageL;
		this.imageM = imageM;
		this.imageO = imageO;
		this.imageS = imageS;
	}
	
	/*
	 * Setters
	 */
	public void setDescription (String description) {
		this.description = description;
	}
	
	public void setImageL (String ImageL) {
		imageL = ImageL;
	}
	
	public void setImageO (String ImageO) {
		imageO = ImageO;
	}
	
	public void setImageM (String ImageM) {
		imageM = ImageM;
	}
	
	public void setImageS (String ImageS) {
		imageS = ImageS;
	}
	
	public void setPhotoSetId (String PhotoSetId) {
		photoSetId = PhotoSetId;
	}
	
	public void setPhototId (String PhototId) {
		phototId = PhototId;
	}
	
	public void setTitle (String Title) {
		title = Title;
	}
	
	/*
	 * Getters
	 */
	public String getDescription () {
		return description;
	}
	
	/**
	 * Gets the image URL matching the photo quality from the settings menu
	 * 
	 * @return image URL
	 */
	public String getImageUrl (){
		// Picks the size from the global quality setting. "low" gives the small URL, "medium" the
		// medium one, and any other value gives the large one. The comparison ignores case, and a
		// null setting throws.
		return (FlickrGallery.photo_view_quality.equalsIgnoreCase("low")) ? getImageS() : (FlickrGallery.photo_view_quality
				.equalsIgnoreCase("medium")) ? getImageM() : getImageL();
	}
	
	public String getImageL () {
		return imageL;
	}
	
	public String getImageO () {
		return imageO;
	}
	
	public String getImageM () {
		return imageM;
	}
	
	public String getImageS () {
		return imageS;
	}
	
	public String getPhotoSetId () {
		return photoSetId;
	}
	
	public String getPhototId () {
		return phototId;
	}
	
	public String getTitle () {
		return title;
	}
}
