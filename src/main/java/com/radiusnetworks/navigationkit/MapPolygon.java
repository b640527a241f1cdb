/*
 * Holds the drawing data for one named polygon: a points string kept exactly as given, fill/stroke
 * and text styles in SVG style-attribute syntax, and a text rotation.
 */
package com.radiusnetworks.navigationkit;

public class MapPolygon {

    private String mID = "";
    /**
     * The default is a half-transparent fill with the even-odd rule and a black outline one unit
     * wide.
     */
    private String mStyle = "fill:#6666DD;fill-rule:evenodd;fill-opacity:0.5;stroke:black;stroke-width:1;";
    private String mTextStyle = "fill:black;";
    private String mPointsString;
    private double mTextRotation;
    private String mName = "";

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public String getTextStyle() {
        return mTextStyle;
    }

    public void setTextStyle(String style) {
        mTextStyle = style;
    }

    public void setPointsString(String pointsString) {
        mPointsString = pointsString;
    }

    public String getPointsString() {
        return mPointsString;
    }

    public void setTextRotation(double rotation) {
        mTextRotation = rotation;
    }

    public double getTextRotation() {
        return mTextRotation;
    }

    /**
     * Uses Double.toString, so a rotation of 45 becomes "45.0".
     */
    public String getTextRotationString() {
        return Double.toString(mTextRotation);
    }

}
