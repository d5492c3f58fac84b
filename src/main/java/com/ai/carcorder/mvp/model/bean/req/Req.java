/*
 * Holds the query fields shared by many calls. There are no getters: each field is written by its
 * setter and read only when the object is serialized. Subclasses such as DeviceInfoReq, LoginReq
 * and EfenceReq add their own fields, and BaseEntity adds the account id and token, so a caller
 * fills only what its call needs.
 */
package com.ai.carcorder.mvp.model.bean.req;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * General request. Every field is boxed, so an unset one stays null and is not sent.
 */
public class Req extends BaseEntity {

    private static final long serialVersionUID = -3532287095140476313L;

    private Integer device_id;
    /**
     * is_cloud and is_record are strings, not booleans, so the value sent is exactly the text the
     * caller sets.
     */
    private String is_cloud;
    private String is_record;
    /**
     * Time bounds are passed through as strings; nothing here parses them or checks that
     * start_time comes before end_time.
     */
    private String start_time;
    private String end_time;
    private Integer file_type_id;
    /**
     * Boxed so that a request that does not page sends no page key at all, instead of 0.
     */
    private Integer page;
    private String action;
    private String file_id;
    private Integer warning_type_id;
    private Integer type_id;
    private String content;
    private String type;

    public void setDevice_id(Integer device_id) {
        this.device_id = device_id;
    }

    public void setIs_cloud(String is_cloud) {
        this.is_cloud = is_cloud;
    }

    public void setIs_record(String is_record) {
        this.is_record = is_record;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFile_type_id(Integer file_type_id) {
        this.file_type_id = file_type_id;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setWarning_type_id(Integer warning_type_id) {
        this.warning_type_id = warning_type_id;
    }

    public void setType_id(Integer type_id) {
        this.type_id = type_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
