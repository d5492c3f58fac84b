/*
 * Generic wrapper for a response payload. The type T fixes only what getList returns, while every
 * other field holds a fixed kind of value: the account info, the education and region lists, or
 * the same title lists and protocol and feedback objects that Accountinfo carries. All setters
 * store the given reference as is, so lists may be null and are shared with whoever passed them
 * in.
 */
package com.ai.carcorder.mvp.model.bean;

import com.ai.carcorder.mvp.model.bean.resp.AppProtocolResp;
import com.ai.carcorder.mvp.model.bean.resp.EducateEntity;
import com.ai.carcorder.mvp.model.bean.resp.FeedTypeResp;
import com.ai.carcorder.mvp.model.bean.resp.RegionEntity;
import com.ai.carcorder.mvp.model.bean.resp.TitleEntity;

import java.util.List;

public class Data<T> extends BaseEntity{
    private static final long serialVersionUID = -600201872307319881L;
    private AppProtocolResp doc_type;
    private FeedTypeResp feedback_type;
    /**
     * Typed by T, unlike the other lists; a Data<DeviceEntity>, for example, returns
     * List<DeviceEntity> here.
     */
    private List<T> list;
    private List<TitleEntity> device_file_type;
    private List<TitleEntity> warning_type;
    private List<TitleEntity> file_type;
    private String car_id;
    private String device_id;
    private String code;
    private String url;
    /**
     * setInfo only keeps this reference, so it does not go through Accountinfo.setUsername or
     * touch the username storage.
     */
    private Accountinfo info;
    private List<EducateEntity> edu;
    private List<RegionEntity> region;

    public List<T> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, in contrast with Accountinfo.setList, which copies into its
     * own list. Later edits by either side show in both.
     */
    public void setList(List<T> list) {
        this.list = list;
    }

    public List<TitleEntity> getDevice_file_type() {
        return device_file_type;
    }

    public void setDevice_file_type(List<TitleEntity> device_file_type) {
        this.device_file_type = device_file_type;
    }

    public List<TitleEntity> getWarning_type() {
        return warning_type;
    }

    public void setWarning_type(List<TitleEntity> warning_type) {
        this.warning_type = warning_type;
    }

    public List<TitleEntity> getFile_type() {
        return file_type;
    }

    public void setFile_type(List<TitleEntity> file_type) {
        this.file_type = file_type;
    }

    public AppProtocolResp getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(AppProtocolResp doc_type) {
        this.doc_type = doc_type;
    }

    public FeedTypeResp getFeedback_type() {
        return feedback_type;
    }

    public void setFeedback_type(FeedTypeResp feedback_type) {
        this.feedback_type = feedback_type;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Accountinfo getInfo() {
        return info;
    }

    public void setInfo(Accountinfo info) {
        this.info = info;
    }

    public List<EducateEntity> getEdu() {
        return edu;
    }

    public void setEdu(List<EducateEntity> edu) {
        this.edu = edu;
    }

    public List<RegionEntity> getRegion() {
        return region;
    }

    public void setRegion(List<RegionEntity> region) {
        this.region = region;
    }

}
