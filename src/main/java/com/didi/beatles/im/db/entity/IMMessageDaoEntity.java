/*
 * Holds one IM_MESSAGE row as plain fields. IMMessageDaoEntityDao fills these fields from a cursor
 * and binds them into statements by column position. Each field maps to the column of the same
 * name in upper case, except id, which maps to _id.
 */
package com.didi.beatles.im.db.entity;

/**
 * One stored chat message row.
 */
public class IMMessageDaoEntity {
    /**
     * Null until the row is inserted; the DAO treats a null id as no key and stores the generated
     * row id here after insert.
     */
    private Long id;
    /**
     * Primitive fields map to NOT NULL columns and start at 0 in a new object, so a value never
     * set is saved as 0, never as NULL.
     */
    private long message_id;
    private long session_id;
    private long sender_uid;
    private int type;
    /**
     * text_content, file_name and plugin are nullable TEXT columns; a null is written as SQL NULL
     * and read back as null.
     */
    private String text_content;
    private String file_name;
    private int status;
    private long create_time;
    private int is_read;
    private int business_id;
    private long unique_id;
    private String plugin;

    /**
     * Leaves id null and every other field at its default, ready for setters before insert.
     */
    public IMMessageDaoEntity() {
    }

    /**
     * Arguments come in column order, which the DAO's two-argument readEntity relies on when it
     * builds an object from a cursor.
     */
    public IMMessageDaoEntity(Long id, long message_id, long session_id, long sender_uid, int type, String text_content,
                              String file_name, int status, long create_time, int is_read, int business_id, long unique_id,
                              String plugin) {
        this.id = id;
        this.message_id = message_id;
        this.session_id = session_id;
        this.sender_uid = sender_uid;
        this.type = type;
        this.text_content = text_content;
        this.file_name = file_name;
        this.status = status;
        this.create_time = create_time;
        this.is_read = is_read;
        this.business_id = business_id;
        this.unique_id = unique_id;
        this.plugin = plugin;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getMessage_id() { return message_id; }
    public void setMessage_id(long message_id) { this.message_id = message_id; }
    public long getSession_id() { return session_id; }
    public void setSession_id(long session_id) { this.session_id = session_id; }
    public long getSender_uid() { return sender_uid; }
    public void setSender_uid(long sender_uid) { this.sender_uid = sender_uid; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getText_content() { return text_content; }
    public void setText_content(String text_content) { this.text_content = text_content; }
    public String getFile_name() { return file_name; }
    public void setFile_name(String file_name) { this.file_name = file_name; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getCreate_time() { return create_time; }
    public void setCreate_time(long create_time) { this.create_time = create_time; }
    public int getIs_read() { return is_read; }
    public void setIs_read(int is_read) { this.is_read = is_read; }
    public int getBusiness_id() { return business_id; }
    public void setBusiness_id(int business_id) { this.business_id = business_id; }
    public long getUnique_id() { return unique_id; }
    public void setUnique_id(long unique_id) { this.unique_id = unique_id; }
    public String getPlugin() { return plugin; }
    public void setPlugin(String plugin) { this.plugin = plugin; }
}
