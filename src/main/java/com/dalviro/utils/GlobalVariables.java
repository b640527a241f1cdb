package com.dalviro.utils;

/**
 * Enums shared across the app: the mode a server call is tagged with, and the image options.
 */
public class GlobalVariables {

    /**
     * Tags each request, so the one RetrofitCallback of a screen or sync can tell the replies
     * apart.
     */
    public enum SERVICE_MODE {
        Event, Document, POST, EVENT_SPEAKER, EVENT_DOCUMENTS, EVENT_BOOTHS, Notification, NotificationsUser,
        INSERT_NOTIFICATION, UsersEventsRating, Favorite, Leaderboard, UserBadge, DELETED_RECORD,
        INSERT_ACTIVITY_LOG_MODEL, EXHIBITOR_Ad, EXPLORE, GET_ALL_NOTES, SAVE_ALL_NOTES, SAVE_NOTES,
        SAVE_IMAGE, NOTE, GET_CES_BLOG, GET_PRESS_RELEASE, INSTALL_DEVICE
    }

    /** Screens opened through OnFragmentChangeListener. */
    public enum SCREEN_MODE {
    }

    /** URL: a web address; URI: a local content:// or file:// Uri text. */
    public enum IMAGE_TYPE {
        URL, URI
    }

    /** Folders under the show's CDN address. */
    public enum IMAGE_URL_MODES {
        USER, SPEAKER, EVENT, POST
    }

    public enum LIBRARY_TYPE {
        PICASSO
    }

    public enum IMAGE_SCALE_TYPE {
        CENTER_INSIDE
    }
}
