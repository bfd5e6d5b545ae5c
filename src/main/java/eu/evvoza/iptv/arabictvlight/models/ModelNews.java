/*
 * Holds one news item with subject, content and date strings and integer flag and status codes.
 * Its single constructor requires all six values, leaving id at 0 until setId, and the setters can
 * overwrite any of them without checks.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelNews {
    private long id;
    private String news_id, news_subject, news_content,news_date;
    private int news_flag, news_status;

    /**
     * Flag and status come fourth and fifth, both int, so swapping them still compiles and
     * silently stores each in the other field.
     */
    public ModelNews(String news_id, String news_subject, String news_content, int news_flag, int news_status, String news_date) {
        this.news_id = news_id;
        this.news_subject = news_subject;
        this.news_content = news_content;
        this.news_flag = news_flag;
        this.news_status = news_status;
        this.news_date = news_date;
    }

    /**
     * Returns 0 unless setId has been called.
     */
    public long getId() { return id; }

    public String getNews_content() {
        return news_content;
    }

    public String getNews_date() {
        return news_date;
    }

    public int getNews_flag() {
        return news_flag;
    }

    public String getNews_id() {
        return news_id;
    }

    public int getNews_status() {
        return news_status;
    }

    public String getNews_subject() {
        return news_subject;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNews_content(String news_content) {
        this.news_content = news_content;
    }

    public void setNews_date(String news_date) {
        this.news_date = news_date;
    }

    public void setNews_flag(int news_flag) {
        this.news_flag = news_flag;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public void setNews_status(int news_status) {
        this.news_status = news_status;
    }

    public void setNews_subject(String news_subject) {
        this.news_subject = news_subject;
    }
}
