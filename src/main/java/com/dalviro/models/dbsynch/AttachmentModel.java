package com.dalviro.models.dbsynch;

import com.google.gson.annotations.SerializedName;

/**
 * Simple model-custom class for {@link Attachment} model.
 *
 */
public class AttachmentModel {

    /**
     * Wraps one Attachment under the JSON key "Attachment".
     */
    @SerializedName(value = "Attachment")
    public Attachment attachment;
}
