/*
 * greenDAO entity that stores one search keyword per row with an auto-increment id. The
 * one-argument constructor leaves id null so the database assigns it on insert, while the (id,
 * item) and no-argument constructors are the forms greenDAO uses when loading rows.
 */
package net.lanritor.base_module.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A search keyword kept for the history list.
 */
@Entity
public class SearchRecord {

    @Id(autoincrement = true)
    private Long id;

    private String item;

    public SearchRecord(String item) {
        this.item = item;
    }

    public SearchRecord(Long id, String item) {
        this.id = id;
        this.item = item;
    }

    public SearchRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
