/*
 * Holds one show entry parsed from JSON by Gson: start and end values, a name, a color string and
 * two image references. All fields are set only by deserialization and read through getters.
 */
package lt.zalvanor.app.Models;

import com.google.gson.annotations.SerializedName;

public class Show {

    @SerializedName("start")
    private long start;

    @SerializedName("end")
    private long end;

    @SerializedName("name")
    private String name;

    /**
     * The JSON key "image2" is kept as a separate field from "image", so each can be present or
     * absent on its own.
     */
    @SerializedName("image2")
    private String image2;

    @SerializedName("color")
    private String color;

    @SerializedName("image")
    private String image;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    public String getImage2() {
        return image2;
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }
}
