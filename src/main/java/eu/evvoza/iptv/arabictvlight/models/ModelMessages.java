/*
 * Holds one message with subject, content and date as strings and two integer codes, flag and
 * status. The only constructor takes all six message values, so no instance is created without
 * them, while id is left at 0 for a later setId. Setters can replace any value afterwards, and
 * nothing is validated.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelMessages {
    private long id;
    private String message_id, message_subject, message_content,message_date;
    /**
     * Stored as plain int codes; this class gives no meaning to any particular value.
     */
    private int message_flag, message_status;

    /**
     * Flag and status come fourth and fifth, both int, so passing them in swapped order still
     * compiles and silently stores each in the other field.
     */
    public ModelMessages(String message_id, String message_subject, String message_content, int message_flag, int message_status, String message_date) {
        this.message_id = message_id;
        this.message_subject = message_subject;
        this.message_content = message_content;
        this.message_flag = message_flag;
        this.message_status = message_status;
        this.message_date = message_date;
    }

    /**
     * Returns 0 unless setId has been called, since the constructor does not set it.
     */
    public long getId() { return id; }

    public String getMessage_content() {
        return message_content;
    }

    public String getMessage_date() {
        return message_date;
    }

    public int getMessage_flag() {
        return message_flag;
    }

    public String getMessage_id() {
        return message_id;
    }

    public int getMessage_status() {
        return message_status;
    }

    public String getMessage_subject() {
        return message_subject;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public void setMessage_date(String message_date) {
        this.message_date = message_date;
    }

    public void setMessage_flag(int message_flag) {
        this.message_flag = message_flag;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public void setMessage_status(int message_status) {
        this.message_status = message_status;
    }

    public void setMessage_subject(String message_subject) {
        this.message_subject = message_subject;
    }
}
