/*
 * Serializable holder for one event's shortcut row: the outer object carries the row type and
 * event id, and the static inner Data class describes each entry. All fields have getters and
 * setters, and no logic ties them together.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The shortcut row of an event's channel: each Data is a page of the event (schedule, ranking,
 * program...) the row opens.
 */
public class ShortCutItem implements Serializable {
    private String type;
    private long event_id;
    private List<Data> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Static, so entries can be built without an outer ShortCutItem; it is also Serializable,
     * which Java requires for the data list to serialize with its owner.
     */
    public static class Data implements Serializable {
        private String name;
        private String target;
        private long ref_id;
        private int stress;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public long getRef_id() {
            return ref_id;
        }

        public void setRef_id(long ref_id) {
            this.ref_id = ref_id;
        }

        public int getStress() {
            return stress;
        }

        public void setStress(int stress) {
            this.stress = stress;
        }
    }
}
