/*
 * Declares the store's operations: table row counts, the data version, booth and exhibitor-booth
 * lookups by booth id or hall id, a partial-text search returned as a raw Cursor, and syncing with
 * imported CesData.
 */
package com.radiusnetworks.cesmobilemaps.data;

import android.database.Cursor;

import com.radiusnetworks.cesmobilemaps.data.importer.CesData;

import java.util.ArrayList;
import java.util.List;

public interface Database {

    long getExhibitorCount();

    long getBoothCount();

    long getExhibitorBoothCount();

    String getCESDataVersion();

    Booth getBoothWithId(String boothId);

    void syncWithCESData(CesData cesData);

    List<ExhibitorBooth> getExhibitorBoothsWithBoothId(String boothId);

    Cursor searchByPartialExhibitorOrBoothId(String searchText);

	ArrayList<Booth> getBoothsMatchingHallId(String hallId);
	
	ArrayList<Booth> getBoothsMatchingHallId(String hallId, String exludeBoothId);
	

}
