package com.jm.gzb.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Html.fromHtml helper for one custom tag (e.g. &lt;myfont color="#ff0000"&gt;), whose text gets
 * the tag's colour.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final String mTag;
    private int mStart;
    private String mColor;

    public HtmlTagHandler(String tag) {
        mTag = tag;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!mTag.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            mStart = output.length();
            mColor = attributes(xmlReader).get("color");
        } else if (mColor != null) {
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(mColor)), mStart, output.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
                // not a colour
            }
        }
    }

    /** The current element's attributes (the framework's parser keeps them privately). */
    private static Map<String, String> attributes(XMLReader xmlReader) {
        Map<String, String> out = new HashMap<>();
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);
            for (int i = 0; i < len; i++) {
                out.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception ignored) {
            // another parser: no attributes
        }
        return out;
    }
}
