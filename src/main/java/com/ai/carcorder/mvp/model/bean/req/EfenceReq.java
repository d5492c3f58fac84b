package com.ai.carcorder.mvp.model.bean.req;

/**
 * Electronic fence save request; device_id comes from Req. pen_id, latitude and longitude stay
 * null, and are not sent, until set.
 */
public class EfenceReq extends Req {

    private static final long serialVersionUID = -1902254513774020565L;

    private String address;
    private Integer pen_id;
    private Float latitude;
    private Float longitude;
    private Integer radius;
    private String status;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPen_id(Integer pen_id) {
        this.pen_id = pen_id;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
