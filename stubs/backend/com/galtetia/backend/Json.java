/*
 * Part of the stand-in for the app's own backend (see BackendServer): a minimal JSON reader and
 * writer, because the server keeps to the plain JDK and org.json is only on the test class path.
 */
package com.galtetia.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects are LinkedHashMaps (key order kept, so seed selections stay in file order), arrays are
 * Lists, numbers are Long or Double.
 */
final class Json {

    private final String mText;
    private int mPos;

    private Json(String text) {
        mText = text;
    }

    /**
     * A JSON object that returns itself from with(), so replies can be built in one expression.
     */
    static final class Dict extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        Dict with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.value();
        json.skipSpace();
        if (json.mPos != text.length())
            throw new IllegalArgumentException("Trailing text at " + json.mPos);
        return value;
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first)
                    out.append(',');
                first = false;
                quote(out, String.valueOf(entry.getKey()));
                out.append(':');
                write(out, entry.getValue());
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first)
                    out.append(',');
                first = false;
                write(out, item);
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            quote(out, value.toString());
        }
    }

    private static void quote(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20)
                        out.append(String.format("\\u%04x", (int) c));
                    else
                        out.append(c);
            }
        }
        out.append('"');
    }

    private void skipSpace() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
            mPos++;
    }

    private Object value() {
        skipSpace();
        char c = mText.charAt(mPos);
        if (c == '{') {
            Dict map = new Dict();
            mPos++;
            skipSpace();
            if (mText.charAt(mPos) == '}') {
                mPos++;
                return map;
            }
            while (true) {
                skipSpace();
                String key = string();
                skipSpace();
                expect(':');
                map.put(key, value());
                skipSpace();
                // Unlike standard JSON, the character after a member value is not checked for a
                // comma: any character other than '}' is taken as the separator.
                if (mText.charAt(mPos++) == '}')
                    return map;
            }
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            mPos++;
            skipSpace();
            if (mText.charAt(mPos) == ']') {
                mPos++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                // As with objects, any character other than ']' after an item is taken as the
                // separator, where standard JSON requires a comma.
                if (mText.charAt(mPos++) == ']')
                    return list;
            }
        }
        if (c == '"')
            return string();
        if (mText.startsWith("true", mPos)) {
            mPos += 4;
            return Boolean.TRUE;
        }
        if (mText.startsWith("false", mPos)) {
            mPos += 5;
            return Boolean.FALSE;
        }
        if (mText.startsWith("null", mPos)) {
            mPos += 4;
            return null;
        }
        int start = mPos;
        while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0)
            mPos++;
        String number = mText.substring(start, mPos);
        if (number.isEmpty())
            throw new IllegalArgumentException("Unexpected '" + c + "' at " + start);
        // An integer with too many digits for a long throws NumberFormatException here, while
        // standard JSON sets no size limit.
        return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        while (true) {
            char c = mText.charAt(mPos++);
            if (c == '"')
                return out.toString();
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char e = mText.charAt(mPos++);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u':
                    out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
                    mPos += 4;
                    break;
                // An unknown escape such as \x gives the bare character here, where standard JSON
                // rejects it.
                default: out.append(e);
            }
        }
    }

    private void expect(char c) {
        if (mText.charAt(mPos) != c)
            throw new IllegalArgumentException("Expected '" + c + "' at " + mPos);
        mPos++;
    }
}
