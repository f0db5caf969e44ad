/*
 * Carries the descriptive fields of a movie reply as Gson fills them from the JSON keys named in
 * each annotation. Only getters are offered, so the values are read, never changed, and a key
 * missing from the reply leaves its field null.
 */
package at.brivotor.player.xtream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "info" object of a VOD reply. Every value is kept as the string sent.
 */
public class XMovieDetail {

    @SerializedName("movie_image")
    @Expose
    private String movieImage;
    @SerializedName("genre")
    @Expose
    private String genre;
    @SerializedName("cast")
    @Expose
    private String cast;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("director")
    @Expose
    private String director;
    /**
     * The JSON key is "releasedate" with no separator, unlike the Java field name; a key that
     * differs from the reply would leave this field null on every reply.
     */
    @SerializedName("releasedate")
    @Expose
    private String releaseDate;
    @SerializedName("plot")
    @Expose
    private String plot;

    public String getMovieImage() {
        return movieImage;
    }

    public String getGenre() {
        return genre;
    }

    public String getCast() {
        return cast;
    }

    public String getRating() {
        return rating;
    }

    public String getDirector() {
        return director;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getPlot() {
        return plot;
    }
}
