/*
 * Holds radio track details parsed from JSON by Gson: track, category and author text, integer
 * duration, start and fade values, desktop and mobile image references, and a rate flag. The
 * fields are read-only after parsing and are read only through their getters.
 */
package lt.zalvanor.app.Models;

import com.google.gson.annotations.SerializedName;

public class RadioInfo {

    @SerializedName("track")
    private String track;

    @SerializedName("category")
    private String category;

    @SerializedName("author")
    private String author;

    /**
     * Primitive ints default to 0 when the JSON key is missing, so 0 cannot be told apart from an
     * absent value.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("starts")
    private int starts;

    @SerializedName("fade")
    private int fade;

    @SerializedName("image")
    private String image;

    @SerializedName("image_mobile")
    private String image_mobile;

    @SerializedName("rate")
    private boolean rate;

    public String getTrack() {
        return track;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthor() {
        return author;
    }

    public int getDuration() {
        return duration;
    }

    public int getStarts() {
        return starts;
    }

    public int getFade() {
        return fade;
    }

    public String getImage() {
        return image;
    }

    public String getImage_mobile() {
        return image_mobile;
    }

    /**
     * The getter uses the "get" prefix rather than "is", and a missing "rate" key reads as false.
     */
    public boolean getRate() {
        return rate;
    }
}
