/*
 * Read-only Gson target for a category listing: body is a list of named groups, each with its own
 * team list. With no setters, only deserialization fills them.
 */
package com.pelrorex.baofeng.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson form of the team categories: each body entry is a category name and its teams.
 */
public class CategoryList {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String name;
        private ArrayList<TeamItem> list;

        public String getName() {
            return name;
        }

        public ArrayList<TeamItem> getList() {
            return list;
        }
    }
}
