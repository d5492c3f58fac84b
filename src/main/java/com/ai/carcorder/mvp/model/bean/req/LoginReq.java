/*
 * Adds credential fields on top of Req, which supplies the action, and BaseEntity, which supplies
 * the account id and token. One class serves several actions, so any field a given action does not
 * use stays null and is left out of toJson.
 */
package com.ai.carcorder.mvp.model.bean.req;

/**
 * Login, register, SMS code and reset request; action comes from Req.
 */
public class LoginReq extends Req {

    private static final long serialVersionUID = 5083926270941458121L;

    private String username;
    private String password;
    private String jpush_id;
    private String code;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setJpush_id(String jpush_id) {
        this.jpush_id = jpush_id;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
