/*
 * Base class holding only the id, which is protected so subclasses can set it directly without the
 * setter.
 */
package com.pelrorex.baofeng.bean.Post;

import java.io.Serializable;

/**
 * What every post of a list shares: its id (negative ids mark section title rows).
 */
public class BasePost implements Serializable {

    protected long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
