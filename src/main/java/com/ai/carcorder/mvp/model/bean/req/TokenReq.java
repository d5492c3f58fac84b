/*
 * Query fields for the secure token call, plus the account id and token from BaseEntity. Unlike
 * the other request beans it has getters, so the fields can be read back after they are set.
 * signature is built from nonce and timestamp, so it can only be filled in after both of them have
 * been set.
 */
package com.ai.carcorder.mvp.model.bean.req;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * Query of GET secure: the signature is computed from nonce and timestamp.
 */
public class TokenReq extends BaseEntity {

    private static final long serialVersionUID = -4262173385012695717L;

    private String timestamp;
    private String nonce;
    private String authtype;
    private String signature;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getAuthtype() {
        return authtype;
    }

    public void setAuthtype(String authtype) {
        this.authtype = authtype;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
