/*
 * Defines a paged source of expo records and a version string. Each record is a map from the field
 * keys declared here to string values. Exhibitors, booths and booth coordinates are each fetched
 * as a slice from a start index for a given count.
 */
package com.radiusnetworks.cesmobilemaps.data.importer;

import java.util.List;
import java.util.Map;

public interface CesData {
	public static final String BOOTH_EXHIBITOR_ID = "exhibitorId";
	public static final String HALL_ID = "hallId";
	public static final String HALL_DESCRIPTION = "hallDescription";
	public static final String EXHIBITOR_NAME = "exhibitorName";
	public static final String MAP_FILE_PATH = "mapFilePath";
	/**
	 * Same key as BOOTH_EXHIBITOR_ID, so exhibitor and booth records share "exhibitorId";
	 * BOOTH_COORD_HALL_ID likewise equals HALL_ID.
	 */
	public static final String EXHIBITOR_ID = "exhibitorId";
	public static final String BOOTH_BOOTH_ID = "id";
	public static final String BOOTH_COORD_START_XY = "startXY";
	public static final String BOOTH_COORD_POINTS = "points";
	public static final String BOOTH_COORD_BOOTH_ID = "boothId";
	public static final String BOOTH_COORD_HALL_ID = "hallId";
	public static final String BOOTH_COORD_ROTATE = "rotate";
	public static final String BOOTH_COORD_OBJECT_TYPE = "objectType";

	public List<Map<String, String>> findExhibitorsStartingAtIndex(int startIndex, int count);
	public List<Map<String, String>> findBoothsStartingAtIndex(int startIndex, int count);
	public List<Map<String, String>> findBoothCoordsStartingAtIndex(int startIndex, int count);
	public String getVersion();
}
