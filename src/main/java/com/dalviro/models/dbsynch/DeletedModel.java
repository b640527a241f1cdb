/*
 * Gson wrapper holding one DeletedRecord from the "DeletedRecord" JSON key.
 */
package com.dalviro.models.dbsynch;

import com.google.gson.annotations.SerializedName;

public class DeletedModel {

	/**
	 * Table name kept with the wrapper; nothing in it uses the constant.
	 */
	public static final String TABLE_NAME = "deleted_records"; 
	@SerializedName("DeletedRecord")
    public DeletedRecord deletedRecord;
	
}
