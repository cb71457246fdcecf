/*
 * Holds one prop row for the stock settings. Alias accessors read the same fields under other
 * names: getName for the title, getAltChecksum for the checksum and getPayType for the type.
 * Unlike the emoticon and checksum beans, getTeamId has no fallback and may return null.
 */
package com.pelrorex.baofeng.emoticon.bean;

/**
 * A prop (gift) of the stock settings, one row of property_table. Its type ("coin" or "diamond")
 * is also the currency it is paid in; its title is the name shown for it.
 */
public class PropertyBean {
    private String id;
    private String teamId;
    private String title;
    private String checksum;
    private String sports;
    /**
     * Kept as the text it came in, with no parsing or range check here.
     */
    private String price;
    private String type;
    private String url;
    private int status;
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamId() {
        return teamId;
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

    public String getAltChecksum() {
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the type unchanged, so the currency is "coin" or "diamond" just as the type is.
     */
    public String getPayType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
        if (!(o instanceof PropertyBean)) {
            return false;
        }
        PropertyBean other = (PropertyBean) o;
        // Equality and hash rest only on the id, so a changed price or title does not make a
        // different bean.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Lists the fields shown in logs; checksum, sports, url and sort are left out.
        return "PropertyBean{id=" + id + ", teamId=" + teamId + ", title=" + title + ", type=" + type
                + ", price=" + price + ", status=" + status + "}";
    }
}
