/*
 * Holds a stream address and a repeat count parsed from JSON by Gson, returning the address with
 * surrounding whitespace removed.
 */
package lt.zalvanor.app.Models;

import com.google.gson.annotations.SerializedName;

public class StreamLink {

    @SerializedName("streamlink")
    private String streamlink;

    @SerializedName("repeat")
    private int repeat;

    public String getStreamlink() {
        // Trimming runs on every call, so a missing "streamlink" key leaves the field null and
        // this getter then throws.
        return streamlink.trim();
    }

    public int getRepeat() {
        return repeat;
    }
}
