package com.brivitia.sharingpost.helper.items;

/**
 * One post of a job: id is the job's id, postId the post's own id in POST_LIST, fbId the group it
 * went to and fbPostId the id Facebook gave the post (null when it failed).
 */
public class ItemLogs {
    private final String id;
    private final String postId;
    private final String fbId;
    private final String fbPostId;
    /**
     * judul is the group's name, or its id when no name is saved. content is the raw response or,
     * on failure, the error message.
     */
    private final String judul;
    private final String content;
    /**
     * ResultActivity passes the post id here, a millisecond time.
     */
    private final String timeMillis;
    private boolean selected;

    public ItemLogs(String id, String postId, String fbId, String fbPostId, String judul, String content, String timeMillis) {
        this.id = id;
        this.postId = postId;
        this.fbId = fbId;
        this.fbPostId = fbPostId;
        this.judul = judul;
        this.content = content;
        this.timeMillis = timeMillis;
    }

    public String getId() {
        return id;
    }

    public String getPostId() {
        return postId;
    }

    public String getFbId() {
        return fbId;
    }

    public String getFbPostId() {
        return fbPostId;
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
