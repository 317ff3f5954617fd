/*
 * Stores one search history row for greenDAO. HistoryItemDao maps the four fields to columns in
 * the order they are declared, and fills them either through the all-fields constructor or through
 * the setters.
 */
package cn.com.daltator.om.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One search history entry: the searched text, the user it belongs to and when it was searched
 * (wall-clock milliseconds).
 */
@Entity
public class HistoryItem {

    /**
     * A null id means the row is not stored yet. On insert the database assigns the next row id,
     * and the DAO writes it back through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String text;
    private String userId;
    private long time;

    public HistoryItem(Long id, String text, String userId, long time) {
        this.id = id;
        this.text = text;
        this.userId = userId;
        this.time = time;
    }

    /**
     * Leaves every field at its default: id, text and userId are null and time is 0.
     */
    public HistoryItem() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
