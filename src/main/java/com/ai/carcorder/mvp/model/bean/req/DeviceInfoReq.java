/*
 * Adds device fields to the general request in Req. Inherited setters such as setAction and
 * setPage supply the rest, and the account id and token come from BaseEntity. buy_at and the other
 * fields are plain strings with no format check, and they stay null, and out of the JSON, until
 * set.
 */
package com.ai.carcorder.mvp.model.bean.req;

/**
 * Device bind and serial check request; action and page come from Req.
 */
public class DeviceInfoReq extends Req {

    private static final long serialVersionUID = 7425630658013942377L;

    private String device_name;
    private String sn;
    private String plate_number;
    private String car_model;
    private String buy_at;

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public void setBuy_at(String buy_at) {
        this.buy_at = buy_at;
    }
}
