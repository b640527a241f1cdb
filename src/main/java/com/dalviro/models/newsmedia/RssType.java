package com.dalviro.models.newsmedia;

import java.util.ArrayList;
import java.util.List;

/**
 * A press RSS 2.0 feed: rss/channel with its item elements (utils.SimpleXMLConverter fills it).
 */
public class RssType {

    public Channel channel;

    public static class Channel {

        public List<Item> items = new ArrayList<Item>();
    }

    public static class Item {

        public String title;
        public String link;
        public String pubDate;
    }
}
