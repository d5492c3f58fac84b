/*
 * A read-only response item filled from JSON, with getters only. id is boxed, so an entry that has
 * no id reads as null rather than 0.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * Education level offered in the profile editor.
 */
public class EducateEntity extends BaseEntity {

    private static final long serialVersionUID = 4598113725760386312L;
    private Integer id;
    private String title;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
