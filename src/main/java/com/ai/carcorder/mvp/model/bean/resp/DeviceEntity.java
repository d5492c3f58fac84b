/*
 * Describes one device as returned in a user's device list, which Accountinfo and Data hold as
 * List<DeviceEntity>. Every field is stored exactly as received: flags such as is_record and
 * is_cloud stay strings and the position stays a string array. No setter validates or converts its
 * input.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

public class DeviceEntity extends BaseEntity {

    private static final long serialVersionUID = -1457146994008173268L;
    private Integer id;// 设备id
    private String name; // 设备名字
    private String plate_number;  // 车牌号
    private String image_url; // 图
    private String last_address; // 最后一次的定位地址描述
    private String flow_rest; // 剩余流量
    private String is_record; // 录制是否开
    private String is_cloud;
    private String sn; // 设备
    /**
     * Holds the coordinates as strings. The array is stored and returned by reference, so callers
     * share one array, and neither its length nor the order of its elements is checked here.
     */
    private String[] device_latlng; // 设备经纬度
    /**
     * Boxed, so an absent status reads as null; callers that unbox it to int must test for null
     * first.
     */
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String[] getDevice_latlng() {
        return device_latlng;
    }

    public void setDevice_latlng(String[] device_latlng) {
        this.device_latlng = device_latlng;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIs_cloud() {
        return is_cloud;
    }

    public void setIs_cloud(String is_cloud) {
        this.is_cloud = is_cloud;
    }

    public String getIs_record() {
        return is_record;
    }

    public void setIs_record(String is_record) {
        this.is_record = is_record;
    }

    public String getFlow_rest() {
        return flow_rest;
    }

    public void setFlow_rest(String flow_rest) {
        this.flow_rest = flow_rest;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLast_address() {
        return last_address;
    }

    public void setLast_address(String last_address) {
        this.last_address = last_address;
    }
}
