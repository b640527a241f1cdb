/*
 * Holds one explore-grid post, and every field defaults to an empty string rather than null.
 */
package com.dalviro.adaptors.exhibitor;

public class ExploreData {
	public String headline = "";
	public String postType = "";
	public String actionUrl = "";
	public String dir = "";
	public String filename = "";

	public String sponsored_id = "";
	public String is_high = "";
	public String ex_id = "";

}
