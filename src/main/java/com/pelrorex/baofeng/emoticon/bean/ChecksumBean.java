/*
 * Plain holder for one checksum row, filled by ChecksumDao from the table and written back by it.
 */
package com.pelrorex.baofeng.emoticon.bean;

/**
 * The package checksum of one team's resources of one type ("customemoji" or "property"), one row
 * of checksum_table. A bean made only to name the temporary resources has no team but a checksum,
 * and stands for the directory of that name.
 */
public class ChecksumBean {
    private String teamId;
    private String checksum;
    private String type;
    private int status;
    private long timestamp;

    public String getTeamId() {
        // Falls back to the checksum when no team is set, so a bean with only checksum "c1"
        // reports team "c1", and ChecksumDao stores and deletes it under that id.
        return teamId != null ? teamId : checksum;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints the raw team field, not getTeamId, so a bean without a team shows teamId=null.
        return "ChecksumBean{teamId=" + teamId + ", type=" + type + ", checksum=" + checksum + ", status=" + status + "}";
    }
}
