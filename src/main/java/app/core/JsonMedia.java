/*
 * Holds the media type for JSON with a UTF-8 charset, parsed once.
 */
package app.core;

import okhttp3.MediaType;

public class JsonMedia {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
}
