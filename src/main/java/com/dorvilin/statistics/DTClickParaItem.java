/*
 * Holds the parameters of one click statistics event as a mutable, Serializable set of
 * package-private fields, filled through constructors and setters; only channel, page, location
 * and thiratype have getters here. Several setters with different names write the same field, so
 * whichever of them runs last decides the stored value. copy() builds a new item from the
 * constructor fields plus location, leaving every other field at its default.
 */
package com.dorvilin.statistics;

import java.io.Serializable;

public class DTClickParaItem implements Serializable {

    String channel;
    String page;
    String firatype;
    String secatype;
    String contenttype;
    String contentid;
    String location;
    String thiratype;
    int refresh_num;
    /**
     * Starts at 1, and setFiniTypeToTwo is the only method here that changes it, so through this
     * class's methods it holds 1 or 2.
     */
    int fini_type = 1;
    String fini_rate;
    String se_contenttype;
    int obj_ct;
    String sub_page;
    String recommend_ids;
    /**
     * refresh_id and renovate_id start as empty strings while the other String fields start as
     * null; a setter called with null replaces that default.
     */
    String refresh_id = "";
    String renovate_id = "";
    String relat_grp_type;
    String relat_grp_id;
    String obj_id;
    String curstatus;

    public DTClickParaItem() {
    }

    /**
     * The four- and five-argument constructors fill firatype and secatype with the fixed value
     * "content"; the longer constructors take both from the caller.
     */
    public DTClickParaItem(String channel, String page, String contenttype, String contentid) {
        this.channel = channel;
        this.page = page;
        this.firatype = "content";
        this.secatype = "content";
        this.contenttype = contenttype;
        this.contentid = contentid;
    }

    public DTClickParaItem(String channel, String page, String contenttype, String contentid, String location) {
        this.channel = channel;
        this.page = page;
        this.firatype = "content";
        this.secatype = "content";
        this.contenttype = contenttype;
        this.contentid = contentid;
        this.location = location;
    }

    public DTClickParaItem(String channel, String page, String firatype, String secatype, String contenttype, String contentid) {
        this.channel = channel;
        this.page = page;
        this.firatype = firatype;
        this.secatype = secatype;
        this.contentid = contentid;
        this.contenttype = contenttype;
    }

    /**
     * The only constructor that sets relat_grp_type and relat_grp_id, which is why copy() goes
     * through it.
     */
    public DTClickParaItem(String channel, String page, String firatype, String secatype, String contenttype, String contentid,
                 String relatGrpType, String relatGrpId) {
        this.channel = channel;
        this.page = page;
        this.firatype = firatype;
        this.secatype = secatype;
        this.contenttype = contenttype;
        this.contentid = contentid;
        this.relat_grp_type = relatGrpType;
        this.relat_grp_id = relatGrpId;
    }

    public final void setRefreshId(String refreshId) {
        this.refresh_id = refreshId;
    }

    public final void setRenovateId(String renovateId) {
        this.renovate_id = renovateId;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getPage() {
        return page;
    }

    public final void setPage(String page) {
        this.page = page;
    }

    public final void setFiratype(String firatype) {
        this.firatype = firatype;
    }

    public final void setSecatype(String secatype) {
        this.secatype = secatype;
    }

    public final void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public final void setRelatGrpType(String relatGrpType) {
        this.relat_grp_type = relatGrpType;
    }

    public final void setRelatGrpId(String relatGrpId) {
        this.relat_grp_id = relatGrpId;
    }

    public final void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setObjId(String obj_id) {
        this.obj_id = obj_id;
    }

    public final void setCurstatus(String curstatus) {
        this.curstatus = curstatus;
    }

    public final String getThiratype() {
        return thiratype;
    }

    public final void setThiratype(String thiratype) {
        this.thiratype = thiratype;
    }

    public final void setRefreshNum(int refreshNum) {
        this.refresh_num = refreshNum;
    }

    /**
     * Takes no argument, and no method here sets fini_type back to 1; only a new item or a copy
     * starts at 1 again.
     */
    public final void setFiniTypeToTwo() {
        this.fini_type = 2;
    }

    public final void setFiniRate(String fini_rate) {
        this.fini_rate = fini_rate;
    }

    public final void setSeContenttype(String seContenttype) {
        this.se_contenttype = seContenttype;
    }

    /**
     * obj_ct has no other setter here, so through these methods it only ever returns to its
     * default of 0.
     */
    public final void resetObjCt() {
        this.obj_ct = 0;
    }

    public final void setSubPage(String sub_page) {
        this.sub_page = sub_page;
    }

    public final void setRecommendIds(String recommend_ids) {
        this.recommend_ids = recommend_ids;
    }

    /**
     * Carries over channel, page, firatype, secatype, contenttype, contentid, relat_grp_type,
     * relat_grp_id and location; everything else starts fresh, so an item with fini_type 2 and
     * refresh_id "r7" copies to one with fini_type 1 and an empty refresh_id.
     */
    public final DTClickParaItem copy() {
        DTClickParaItem item = new DTClickParaItem(channel, page, firatype, secatype, contenttype, contentid,
                relat_grp_type, relat_grp_id);
        item.location = location;
        return item;
    }

    /*
     * The same fields under the names some screens set them by.
     */

    public void setPageType(String channel) {
        this.channel = channel;
    }

    /**
     * setType and setFuncType both write firatype, so setType("a") followed by setFuncType("b")
     * leaves "b".
     */
    public void setType(String firatype) {
        this.firatype = firatype;
    }

    public void setFuncType(String firatype) {
        this.firatype = firatype;
    }

    /**
     * setAction and setFuncName share secatype in the same way.
     */
    public void setAction(String secatype) {
        this.secatype = secatype;
    }

    public void setFuncName(String secatype) {
        this.secatype = secatype;
    }

    public void setExtra(String thiratype) {
        this.thiratype = thiratype;
    }

    /**
     * Writes the same field as setContenttype; the two names differ only in letter case.
     */
    public void setContentType(String contenttype) {
        this.contenttype = contenttype;
    }

    public void setItemId(String contentid) {
        this.contentid = contentid;
    }

    public void setDisplayType(String seContenttype) {
        this.se_contenttype = seContenttype;
    }

    /** The page reached from this one (sub_page). */
    public void setCategory(String subPage) {
        this.sub_page = subPage;
    }

    /** How many items a refresh brought (refresh_num). */
    public void setCount(int refreshNum) {
        // Overwrites any value set by setRefreshNum, and the reverse.
        this.refresh_num = refreshNum;
    }

    /** The id of the last item before a refresh (refresh_id). */
    public void setLastId(String refreshId) {
        // setLastId and setIds write the same fields as setRefreshId and setRenovateId; passing
        // null to either replaces the empty-string default.
        this.refresh_id = refreshId;
    }

    /** The ids of the items shown (renovate_id). */
    public void setIds(String renovateId) {
        this.renovate_id = renovateId;
    }
}
