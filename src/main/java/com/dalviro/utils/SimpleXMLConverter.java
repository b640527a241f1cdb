/*
 * Turns an RSS reply body into an RssType for Retrofit by walking the pull-parser events once. A
 * channel tag creates the channel, and an item tag inside it starts an item. Title, link and
 * pubDate tags fill that item until its end tag appends it to the channel. Writing a body is
 * refused.
 */
package com.dalviro.utils;

import android.util.Xml;

import com.dalviro.models.newsmedia.RssType;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Reads the press RSS 2.0 feed (rss/channel/item with title, link and pubDate) into RssType
 * with the platform's pull parser. Requests of this service send no body.
 */
public class SimpleXMLConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // Any other declared reply type fails here, before the body stream is opened.
        if (type != RssType.class) {
            throw new ConversionException("Only RssType is read from XML, not " + type);
        }
        InputStream in = null;
        try {
            in = body.in();
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the XML declaration.
            parser.setInput(in, null);
            RssType rss = new RssType();
            RssType.Item item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("channel".equals(name)) {
                        rss.channel = new RssType.Channel();
                    } else if ("item".equals(name) && rss.channel != null) {
                        item = new RssType.Item();
                    } else if (item != null && "title".equals(name)) {
                        // nextText reads the element's text and moves to its end tag, so markup
                        // nested in a title raises an exception.
                        item.title = parser.nextText();
                    } else if (item != null && "link".equals(name)) {
                        item.link = parser.nextText();
                    } else if (item != null && "pubDate".equals(name)) {
                        item.pubDate = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                    // item is only set after a channel exists, so rss.channel is not null here.
                    rss.channel.items.add(item);
                    item = null;
                }
            }
            return rss;
        } catch (Exception e) {
            // Parser and I/O errors all reach Retrofit as a ConversionException.
            throw new ConversionException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        throw new UnsupportedOperationException("The press service sends no XML body");
    }
}
