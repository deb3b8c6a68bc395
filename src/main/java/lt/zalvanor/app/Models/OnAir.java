/*
 * Holds one on-air entry parsed from JSON by Gson: a start and end value, a title and an artist,
 * plus rating and title id fields that can arrive with any JSON type.
 */
package lt.zalvanor.app.Models;

import com.google.gson.annotations.SerializedName;

public class OnAir {

    @SerializedName("start")
    private long start;

    @SerializedName("end")
    private long end;

    @SerializedName("title")
    private String title;

    @SerializedName("artist")
    private String artist;

    /**
     * Typed as Object, so Gson keeps whatever JSON type arrives here (number, string, object or
     * null), and callers must check the type before use.
     */
    @SerializedName("rating")
    private Object rating;

    @SerializedName("titleid")
    private Object titleid;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public Object getRating() {
        return rating;
    }

    public Object getTitleid() {
        return titleid;
    }
}
