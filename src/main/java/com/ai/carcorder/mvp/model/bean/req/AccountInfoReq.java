/*
 * Carries the profile fields a profile edit sends, plus the account id and token inherited from
 * BaseEntity. There are only setters: the object is filled once and then read field by field by
 * the JSON serializer. Every field is a reference type, so one left unset stays null and is
 * dropped from toJson, letting a caller send only the fields it changed.
 */
package com.ai.carcorder.mvp.model.bean.req;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * Profile edit request.
 */
public class AccountInfoReq extends BaseEntity {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class layout changes.
     */
    private static final long serialVersionUID = 2210685447131650934L;

    private String real_name;
    private String id_card;
    private String bank_card;
    private String email;
    private String address;
    private Integer edu_bg_id;
    private Integer region_id;
    private Integer integral;

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEdu_bg_id(Integer edu_bg_id) {
        this.edu_bg_id = edu_bg_id;
    }

    public void setRegion_id(Integer region_id) {
        this.region_id = region_id;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }
}
