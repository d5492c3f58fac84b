/*
 * Holds a device's last known position: an address text, a location time as a boxed Long, and
 * coordinates as a string array kept by reference.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

public class LocationEntity extends BaseEntity {

    private static final long serialVersionUID = -8290462347305505195L;

    private String device_address;
    /**
     * Boxed Long, so a missing time stays null; this class neither converts nor checks it.
     */
    private Long device_loctime;
    private String[] device_latlng;

    public String getDevice_address() {
        return device_address;
    }

    public void setDevice_address(String device_address) {
        this.device_address = device_address;
    }

    public Long getDevice_loctime() {
        return device_loctime;
    }

    public void setDevice_loctime(Long device_loctime) {
        this.device_loctime = device_loctime;
    }

    public String[] getDevice_latlng() {
        return device_latlng;
    }

    public void setDevice_latlng(String[] device_latlng) {
        this.device_latlng = device_latlng;
    }
}
