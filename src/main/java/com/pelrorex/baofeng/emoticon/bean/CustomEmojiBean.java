/*
 * Holds one custom emoticon row; CustomEmojiDao builds it from the table and writes it back field
 * by field. Several setters are aliases for the same field, so beans filled from differently named
 * data end up alike. Identity rests on the id alone.
 */
package com.pelrorex.baofeng.emoticon.bean;

/**
 * A custom (GIF) emoticon of the stock settings, one row of custom_emoji_table. A bean made only to
 * fetch an emoticon the table does not know carries no team but a version, and its files are kept
 * under that version.
 */
public class CustomEmojiBean {
    private String id;
    private String teamId;
    private String title;
    private String checksum;
    private String sports;
    private String url;
    /**
     * Has no getter of its own; it only shows through getTeamId when no team is set.
     */
    private String version;
    private int status;
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * setEmojiId, setName and setSortIndex write the same fields as setId, setTitle and setSort.
     */
    public void setEmojiId(String emojiId) {
        this.id = emojiId;
    }

    public String getTeamId() {
        // With teamId null and version "v2" this returns "v2", and CustomEmojiDao then stores "v2"
        // in team_id.
        return teamId != null ? teamId : version;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getSports() {
        return sports;
    }

    public void setSports(String sports) {
        this.sports = sports;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSortIndex(int sortIndex) {
        this.sort = sortIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomEmojiBean)) {
            return false;
        }
        CustomEmojiBean other = (CustomEmojiBean) o;
        // Two beans with the same id are equal whatever their team, title or status, so hash-based
        // collections hold at most one bean per id; two beans with null ids are equal too.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "CustomEmojiBean{id=" + id + ", teamId=" + getTeamId() + ", title=" + title + ", status=" + status + "}";
    }
}
