/*
 * Reads expo data from three caret-delimited text files in the app's map-updates folder and serves
 * them as pages of field maps. Each find method parses its file on the first call and caches the
 * full record list in a field. It then returns a slice of that list through sliceArray. Parsing
 * first detects the file's character encoding, then maps each value position to a fixed list of
 * field keys. The version is the newest modification time among the three files, so replacing any
 * of them changes it.
 */
package com.radiusnetworks.cesmobilemaps.data.importer;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.universalchardet.UniversalDetector;

public class CesDataDemo implements CesData {
	private static String TAG = "CesData";
	private Context mContext = null;
	private String mUpdatesDir = "/map-updates/";
	private List<Map<String, String>> booths;
	private List<Map<String, String>> exhibitors;
	private List<Map<String, String>> boothCoords;
	
	boolean assetsCopied = false;
	
	public CesDataDemo(Context context) {
		mContext = context;
	}
	
	@Override
	public String getVersion() {
		// File.lastModified gives 0 for a missing file, so the version is "0" when none of the
		// files exist; otherwise the largest of the three wins, e.g. 100, 300 and 200 give "300".
		Long latestTime = modifiedTimeForFile("booth_cords.txt");
		Long time = modifiedTimeForFile("exhibitors.txt");
		if (time > latestTime) {
			latestTime = time;
		}
		time = modifiedTimeForFile("booths.txt");
		if (time > latestTime) {
			latestTime = time;
		}
		return latestTime.toString();
	}
	@Override
	public List<Map<String, String>> findExhibitorsStartingAtIndex(int startIndex, int count) {
		Log.d(TAG, "Getting exhibitor data");
		// Loaded once and cached for the life of this object; later calls slice the same list even
		// if the file on disk has since been replaced.
		if (exhibitors == null) {
			// Field order matches value position in each line: value 0 becomes exhibitorId and
			// value 1 exhibitorName, and any further values are ignored.
			List<String> fields = Arrays.asList(EXHIBITOR_ID, EXHIBITOR_NAME);
			exhibitors = recordsFromFile("exhibitors.txt", fields);
			Log.d(TAG, "exhibitors has "+exhibitors.size()+" records");
		}
		return sliceArray(exhibitors, startIndex, count);
	}
	
	@Override
	public List<Map<String, String>> findBoothsStartingAtIndex(int startIndex, int count) {
		if (booths == null) {
			List<String> fields = Arrays.asList(BOOTH_EXHIBITOR_ID, "type", BOOTH_BOOTH_ID, "pavillionId", HALL_ID, "altBooth");
			booths = recordsFromFile("booths.txt", fields);
			Log.d(TAG, "booths has "+booths.size()+" records");
		}
		return sliceArray(booths, startIndex, count);

	}

	@Override
	public List<Map<String, String>> findBoothCoordsStartingAtIndex(int startIndex, int count) {
		if (boothCoords == null) {
			// The first and third values land under "id" and "boothId" respectively, so a
			// coordinate record carries both.
			List<String> fields = Arrays.asList(BOOTH_BOOTH_ID, BOOTH_COORD_HALL_ID, BOOTH_COORD_BOOTH_ID, BOOTH_COORD_START_XY, BOOTH_COORD_POINTS, BOOTH_COORD_ROTATE, "squareFt", BOOTH_COORD_OBJECT_TYPE, "value", "altValue");
			boothCoords = recordsFromFile("booth_cords.txt", fields);	
			Log.d(TAG, "booth coords has "+boothCoords.size()+" records");
		}
		return sliceArray(boothCoords, startIndex, count);
	}
	private static Map<String, String> createHallMap(String hall, String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(HALL_ID, hall);
		map.put(HALL_DESCRIPTION, name);
		return map;
	}
	/**
	 * Returns the whole list when startIndex is 0 and count covers it, and an empty list when
	 * startIndex is past the end. Otherwise the end is clamped to the list size: with 10 records,
	 * start 8 and count 5 give subList(8, min(2, 5) + 8), i.e. records 8 and 9. A sliced result is
	 * a view backed by the cached list.
	 */
	private static List<Map<String, String>> sliceArray(List<Map<String, String>> array, int startIndex, int count) {
		if (startIndex != 0 || count < array.size() ) {
			if (startIndex > array.size()-1) {
				array = new ArrayList<Map<String,String>>();
			}
			else {
				// A negative start is treated as 0, and the end is computed from the clamped
				// start.
				startIndex = Math.max(0,  startIndex);
				array = array.subList(startIndex, Math.min(array.size()-startIndex, count)+startIndex);
			}
		}
		return array;
	}
	
	private long modifiedTimeForFile(String filename) {
		File file = new File(new File(mContext.getFilesDir(), "map-updates"), filename);
		if (file != null) {
			return file.lastModified();
		}
		return 0;
	}
	
	/**
	 * Skips the first (header) line. Every later line must begin with "^" and split on "^|^" into
	 * at least as many values as there are fields; otherwise it is counted as bad and dropped.
	 * Each kept value has all carets removed, e.g. "^12^|^Acme^" yields 12 and Acme. A missing or
	 * unreadable file raises RuntimeException.
	 */
	private List<Map<String,String>> recordsFromFile(String filename, List<String> fields) {
		File file = new File(new File(mContext.getFilesDir(), "map-updates"), filename);
		ArrayList<Map<String, String>> records = new ArrayList<Map<String,String>>();
		Log.d(TAG, "Reading from "+file+", exists? "+file.exists()+", size= "+file.length());
		
		String fileEncoding = detectCharacterEncoding(file);
		Log.d(TAG, "File encoding is "+fileEncoding);
		
		BufferedReader br = null;
		InputStream is = null;
		int count = 0;
		int badRecordCount = 0;
		String line = null; 
		boolean isFirstLine = true;
		
		try {
			is = new FileInputStream(file);
			// With no detected encoding the reader uses the platform default charset.
			if (fileEncoding == null) {
				br = new BufferedReader(new InputStreamReader((is)));
			}
			else {
				br = new BufferedReader(new InputStreamReader((is), fileEncoding));
			}
			line = br.readLine();
			while (line != null) {
				count ++;
				// The first line is a header
				if (isFirstLine) {
					isFirstLine = false;
				}
				else {
					if (line.length() == 0 || line.indexOf("^") != 0) {
						badRecordCount ++;
					}
					else {
						String[] values = line.split("\\^\\|\\^");
						if (values.length >= fields.size()) {
							HashMap<String, String> record = new HashMap<String, String>();
							for (int i = 0; i < fields.size(); i++) {
								String value = values[i];
								value = value.replace("^", "");
								record.put(fields.get(i), value);
							}
							records.add(record);
						}
						else {
							badRecordCount ++;
						}
					}
				}				
				line = br.readLine();
			}
			}
		catch (IOException e) {
			Log.e(TAG,  "failed to read from file "+filename, e);
			throw new RuntimeException("failed to read from file "+filename, e);
		}
		finally {
			// Close failures are ignored, including when the reader was never created because
			// opening the file failed.
			try { br.close(); } catch (Exception e2) {}
			try { is.close(); } catch (Exception e2) {}				
		}
		Log.d(TAG, "Done reading from "+filename+".  It had "+count+" lines and "+badRecordCount+" bad lines.");
		if (count == 1) {
			Log.d(TAG, "First line was "+line);
		}
		return records;

	}
	
	/**
	 * Feeds the file to the detector in 1024-byte chunks until it reports a result or the file
	 * ends. Returns null when no charset is found or reading fails, and the caller then uses the
	 * default encoding.
	 */
	private String detectCharacterEncoding(File file) {
		String encoding = null;
		byte[] buff = new byte[1024];
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			UniversalDetector detector = new UniversalDetector(null);

			int nread;
			while ((nread = fis.read(buff)) > 0 && !detector.isDone()) {
				detector.handleData(buff, 0, nread);
			}
			detector.dataEnd();
			encoding = detector.getDetectedCharset();
			detector.reset();
		}
		catch (IOException e) { 
			Log.d(TAG, "Cannot detect file encoding", e);
		}
		finally {
			try { if (fis != null) fis.close(); } catch (IOException e2) {}
		}
		
		Log.d(TAG, "Detected encoding:"+encoding);
		return encoding;
	}
}
