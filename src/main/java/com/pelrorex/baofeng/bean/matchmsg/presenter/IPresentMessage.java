/*
 * Base payload of a presenter message: an id and a type code that subclasses share, with plain
 * getters and setters.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

import java.io.Serializable;

/**
 * The payload of a presenter (type 104) message of a match room; type tells which subclass it is
 * (image, topic, news, prop, rank, lucky draw, ad, active event...).
 */
public class IPresentMessage implements Serializable {
    private int id;
    /**
     * Read this before casting to a subclass, since the base class itself carries no other
     * content.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
