package com.brivitia.sharingpost.helper.items;

/**
 * A saved job: its id, the names of its groups as judul, its message or link as content, and its
 * time in milliseconds as a string.
 */
public class ItemPosts {
    private final String id;
    private final String judul;
    /**
     * content is the message, or the link when the message was absent.
     */
    private final String content;
    /**
     * getPosts passes the job id here, since a job id is its creation time in milliseconds.
     */
    private final String timeMillis;
    private boolean selected;

    public ItemPosts(String id, String judul, String content, String timeMillis) {
        this.id = id;
        this.judul = judul;
        this.content = content;
        this.timeMillis = timeMillis;
    }

    public String getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getContent() {
        return content;
    }

    public String getTimeMillis() {
        return timeMillis;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
