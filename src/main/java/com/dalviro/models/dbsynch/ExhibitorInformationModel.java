/*
 * Wrapper Gson fills from a response nesting one record under ExhibitorInformation.
 */
package com.dalviro.models.dbsynch;

import com.google.gson.annotations.SerializedName;

public class ExhibitorInformationModel {

    @SerializedName("ExhibitorInformation")
    public ExhibitorInformation exhibitorInformation;
}
