/*
 * Speaker bean with package-private fields and public accessors. Every value, including the
 * favourite flag, is a string that starts as null.
 */
package com.dalviro.models.speaker;

public class SpeakerModel {


    String SpeakerId;
    String SpeakerName;
    String SpeakerLastName;
    String SpeakerContent;
    String SpeakerPic;
    /**
     * This is a string, not a boolean, so callers compare its text rather than test it. It stays
     * null until setIsFav runs.
     */
    String isFav;

    public String getSpeakerLastName() {
        return SpeakerLastName;
    }

    public void setSpeakerLastName(String speakerLastName) {
        // The parameter name differs from the field only in the case of its first letter, so this
        // plain assignment still targets the field without this.
        SpeakerLastName = speakerLastName;
    }

    public String getSpeakerId() {
        return SpeakerId;
    }
    public void setSpeakerId(String speakerId) {
        SpeakerId = speakerId;
    }

    public String getSpeakerName() {
        return SpeakerName;
    }
    public void setSpeakerName(String speakerName) {
        SpeakerName = speakerName;
    }

    public String getSpeakerContent() {
        return SpeakerContent;
    }
    public void setSpeakerContent(String speakerContent) {
        SpeakerContent = speakerContent;
    }

    public String getIsFav() {
        return isFav;
    }
    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getSpeakerPic() {
        return SpeakerPic;
    }

    public void setSpeakerPic(String speakerPic) {
        SpeakerPic = speakerPic;
    }
}
