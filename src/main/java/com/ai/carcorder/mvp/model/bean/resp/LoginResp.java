/*
 * Declares no fields beyond its serialVersionUID, so any content comes from BaseEntity.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

public class LoginResp extends BaseEntity {

    private static final long serialVersionUID = 6008531382250498828L;

}
