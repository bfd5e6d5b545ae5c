/*
 * Holds the details of one video-on-demand movie as a plain mutable bean with twenty-three String
 * fields, each with a matching getter and setter, and no other logic. Only the implicit
 * no-argument constructor exists, so each field starts as null and its getter returns null until
 * its setter is called. Setters store the argument as given, with no trimming, parsing or checks,
 * so an empty or null string is kept exactly. Values such as movie_year, movie_price,
 * movie_purchaseCount and movie_duration stay as text, so any conversion to a number is left to
 * the code that reads them.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelVODMovieInfo {

    /**
     * The fields are declared in one order, while the getters and setters are sorted by name, so
     * adding a field means writing both accessors by hand.
     */
    private  String movie_id;
    private  String movie_ticket;
    private  String movie_name;
    private  String movie_director;
    private  String movie_purchaseCount;
    private  String movie_producer;
    private  String movie_actors;
    private  String movie_year;
    private  String movie_country;
    private  String movie_genre;
    private  String movie_description;
    private  String movie_contentRating;
    private  String movie_duration;
    private  String movie_poster;
    /**
     * movie_streamingURL and movie_movieUrlPath are separate values; nothing here derives one from
     * the other.
     */
    private  String movie_streamingURL;
    private  String movie_movieUrlPath;
    private  String movie_price;
    private  String movie_categoryName;
    private  String movie_trailerURL;
    private  String movie_contentRatingImage;
    /**
     * movie_series and movie_seriesID are set independently, so setting one leaves the other
     * unchanged.
     */
    private  String movie_series;
    private  String movie_seriesID;
    /**
     * Kept as a raw string; no date format is enforced or parsed.
     */
    private  String movie_DateEnd;

    /**
     * Returns the stored reference directly, or null if setMovie_DateEnd was never called.
     */
    public String getMovie_DateEnd() {
        return movie_DateEnd;
    }

    public String getMovie_actors() {
        return movie_actors;
    }

    public String getMovie_categoryName() {
        return movie_categoryName;
    }

    public String getMovie_contentRating() {
        return movie_contentRating;
    }

    public String getMovie_contentRatingImage() {
        return movie_contentRatingImage;
    }

    public String getMovie_country() {
        return movie_country;
    }

    public String getMovie_description() {
        return movie_description;
    }

    public String getMovie_director() {
        return movie_director;
    }

    public String getMovie_duration() {
        return movie_duration;
    }

    public String getMovie_genre() {
        return movie_genre;
    }

    public String getMovie_id() {
        return movie_id;
    }

    public String getMovie_movieUrlPath() {
        return movie_movieUrlPath;
    }

    public String getMovie_name() {
        return movie_name;
    }

    public String getMovie_poster() {
        return movie_poster;
    }

    public String getMovie_price() {
        return movie_price;
    }

    public String getMovie_producer() {
        return movie_producer;
    }

    public String getMovie_purchaseCount() {
        return movie_purchaseCount;
    }

    public String getMovie_series() {
        return movie_series;
    }

    public String getMovie_seriesID() {
        return movie_seriesID;
    }

    public String getMovie_streamingURL() {
        return movie_streamingURL;
    }

    public String getMovie_ticket() {
        return movie_ticket;
    }

    public String getMovie_trailerURL() {
        return movie_trailerURL;
    }

    public String getMovie_year() {
        return movie_year;
    }

    /**
     * Each setter overwrites the previous value, so only the last call counts, and passing null
     * clears the field.
     */
    public void setMovie_DateEnd(String movie_DateEnd) {
        this.movie_DateEnd = movie_DateEnd;
    }

    public void setMovie_actors(String movie_actors) {
        this.movie_actors = movie_actors;
    }

    public void setMovie_categoryName(String movie_categoryName) {
        this.movie_categoryName = movie_categoryName;
    }

    public void setMovie_contentRating(String movie_contentRating) {
        this.movie_contentRating = movie_contentRating;
    }

    public void setMovie_contentRatingImage(String movie_contentRatingImage) {
        this.movie_contentRatingImage = movie_contentRatingImage;
    }

    public void setMovie_country(String movie_country) {
        this.movie_country = movie_country;
    }

    public void setMovie_description(String movie_description) {
        this.movie_description = movie_description;
    }

    public void setMovie_director(String movie_director) {
        this.movie_director = movie_director;
    }

    public void setMovie_duration(String movie_duration) {
        this.movie_duration = movie_duration;
    }

    public void setMovie_genre(String movie_genre) {
        this.movie_genre = movie_genre;
    }

    public void setMovie_id(String movie_id) {
        this.movie_id = movie_id;
    }

    public void setMovie_movieUrlPath(String movie_movieUrlPath) {
        this.movie_movieUrlPath = movie_movieUrlPath;
    }

    public void setMovie_name(String movie_name) {
        this.movie_name = movie_name;
    }

    public void setMovie_poster(String movie_poster) {
        this.movie_poster = movie_poster;
    }

    public void setMovie_price(String movie_price) {
        this.movie_price = movie_price;
    }

    public void setMovie_producer(String movie_producer) {
        this.movie_producer = movie_producer;
    }

    public void setMovie_purchaseCount(String movie_purchaseCount) {
        this.movie_purchaseCount = movie_purchaseCount;
    }

    public void setMovie_series(String movie_series) {
        this.movie_series = movie_series;
    }

    public void setMovie_seriesID(String movie_seriesID) {
        this.movie_seriesID = movie_seriesID;
    }

    public void setMovie_streamingURL(String movie_streamingURL) {
        this.movie_streamingURL = movie_streamingURL;
    }

    public void setMovie_ticket(String movie_ticket) {
        this.movie_ticket = movie_ticket;
    }

    public void setMovie_trailerURL(String movie_trailerURL) {
        this.movie_trailerURL = movie_trailerURL;
    }

    public void setMovie_year(String movie_year) {
        this.movie_year = movie_year;
    }
}
