/*
 * greenDAO entity with the same columns as SearchRecord but kept as its own class and therefore
 * its own table, so this keyword history never mixes with the other. The one-argument constructor
 * leaves id null for the database to assign on insert, and the other two constructors serve
 * greenDAO when it loads rows.
 */
package net.lanritor.base_module.table;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A search keyword kept for the history list.
 */
@Entity
public class SearchSelfRecord {

    @Id(autoincrement = true)
    private Long id;

    private String item;

    public SearchSelfRecord(String item) {
        this.item = item;
    }

    public SearchSelfRecord(Long id, String item) {
        this.id = id;
        this.item = item;
    }

    public SearchSelfRecord() {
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
