package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * Electronic fence. radius_range is [min, max] in metres; a latitude or longitude of 0 means
 * unset. pen_id is the reply of pen/set.
 */
public class EfenceResp extends BaseEntity {

    private static final long serialVersionUID = 3970244514638621735L;
    private Integer id;
    private Integer radius;
    private int[] radius_range;
    private Double latitude;
    private Double longitude;
    private String address;
    private String status;
    private Integer pen_id;

    public Integer getId() {
        return id;
    }

    public Integer getRadius() {
        return radius;
    }

    public int[] getRadius_range() {
        return radius_range;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public Integer getPen_id() {
        return pen_id;
    }
}
