/*
 * Carries one social feed post as public string fields and is Parcelable, so it can pass between
 * Android components. writeToParcel writes eleven strings, and the private Parcel constructor
 * reads them back in the same order. That order is the only link between the two methods, so
 * adding or moving a field needs the same change in both. The date field is never written, so a
 * copy rebuilt from a parcel has date null.
 */
package com.dalviro.models.socialfeed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SocialFeedData implements Parcelable{

    /**
     * Android uses CREATOR to rebuild instances, and newArray returns an array of nulls of the
     * given size.
     */
    public static final Parcelable.Creator<SocialFeedData> CREATOR = new Parcelable.Creator<SocialFeedData>(){

        @Override
        public SocialFeedData createFromParcel(Parcel in){
            return new SocialFeedData(in);
        }

        @Override
        public SocialFeedData [] newArray(int size){
            return new SocialFeedData[size];
        }
    };

    /**
     * Field initializers run first, but each string is then overwritten, so a null written to the
     * parcel comes back as null rather than an empty default.
     */
    private SocialFeedData(Parcel in){
        social_name = in.readString();
        foreign_id = in.readString();
        created_at = in.readString();
        text = in.readString();
        user_name = in.readString();
        user_screen_name = in.readString();
        user_profile_image = in.readString();
        media_type = in.readString();
        media_url = in.readString();
        thumb_link = in.readString();
        image_link = in.readString();
    }

    @Override
    public int describeContents(){
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){

        dest.writeString(social_name);
        dest.writeString(foreign_id);
        dest.writeString(created_at);
        dest.writeString(text);
        dest.writeString(user_name);
        dest.writeString(user_screen_name);
        dest.writeString(user_profile_image);
        dest.writeString(media_type);
        dest.writeString(media_url);
        dest.writeString(thumb_link);
        dest.writeString(image_link);
    }

    public SocialFeedData(){
    }

    public String social_name = "";
    public String foreign_id = "";
    public String created_at = "";
    public String text = "";
    public String user_name = "";
    public String user_screen_name = "";
    public String user_profile_image = "";
    public String media_type  = "";
    public String media_url  = "";
    public String thumb_link  = "";
    public String image_link  = "";
    /**
     * Has no initializer and is not parcelled, so it stays null until set.
     */
    public Date date;
}
