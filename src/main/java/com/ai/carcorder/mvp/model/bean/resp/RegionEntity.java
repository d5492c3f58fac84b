/*
 * A read-only region item filled from a response, with getters only. id is boxed, so an entry that
 * has no id reads as null rather than 0.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * Region offered in the profile editor.
 */
public class RegionEntity extends BaseEntity {

    private static final long serialVersionUID = -2951357742368025470L;
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
