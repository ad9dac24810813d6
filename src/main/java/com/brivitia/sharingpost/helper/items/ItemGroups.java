package com.brivitia.sharingpost.helper.items;

/**
 * A Facebook group, or an app ID, as a list row; privacy is null when the group has none.
 */
public class ItemGroups {
    private final String id;
    private final String name;
    private final String privacy;
    /**
     * Starts false, so a newly built list has nothing selected. The choice lives only in this
     * object and isn't saved.
     */
    private boolean selected;

    public ItemGroups(String id, String name, String privacy) {
        this.id = id;
        this.name = name;
        this.privacy = privacy;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrivacy() {
        return privacy;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
