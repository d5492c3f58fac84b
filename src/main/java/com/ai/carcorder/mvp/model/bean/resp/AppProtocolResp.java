package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * Document types: about and help are the doc_type values of the About and Help pages,
 * agreement is the user agreement text.
 */
public class AppProtocolResp extends BaseEntity {

    private static final long serialVersionUID = -6871730496231744120L;
    private String about;
    private String help;
    private String agreement;

    public String getAbout() {
        return about;
    }

    public String getHelp() {
        return help;
    }

    public String getAgreement() {
        return agreement;
    }
}
