package com.jm.toolkit.manager.organization.entity;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * In JSON the value is the lower-case constant name (a number is read as the ordinal); anything
 * unknown reads as SHOW.
 */
public enum ShowMode {
    SHOW, HIDE, MASK;

    /**
     * The lower-case name used in JSON and in call numbers' show mode: "show", "hide", "mask".
     */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static ShowMode fromString(String value) {
        if (value != null) {
            for (ShowMode item : values()) {
                if (item.name().equalsIgnoreCase(value.trim())) {
                    return item;
                }
            }
            try {
                int i = Integer.parseInt(value.trim());
                if (i >= 0 && i < values().length) {
                    return values()[i];
                }
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return SHOW;
    }

    public static class JSONCodec implements ObjectSerializer, ObjectDeserializer {
        @Override
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType,
                          int features) {
            if (object == null) {
                serializer.writeNull();
            } else {
                serializer.write(((ShowMode) object).name().toLowerCase(Locale.ROOT));
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            Object value = parser.parse();
            return (T) fromString(value == null ? null : value.toString());
        }

        @Override
        public int getFastMatchToken() {
            return JSONToken.LITERAL_STRING;
        }
    }
}
