/*
 * A singleton that turns a request entity into a flat map of string parameters for Retrofit. Along
 * the way, it stamps in the current account's id and token. The entity is serialized to JSON and
 * read back as a Map with String values.
 */
package com.ai.carcorder.net;

import android.text.TextUtils;

import com.ai.carcorder.CarApplication;
import com.ai.carcorder.mvp.model.bean.BaseEntity;
import com.ai.carcorder.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsBuilder {
    private static RequestParamsBuilder instance = null;
    private Map<String, String> params;


    private RequestParamsBuilder() {
        params = new HashMap<>();
    }

    public static RequestParamsBuilder getInstance() {
        // Creates the instance on first use; the second check under the class lock stops two first
        // callers from each building one.
        if (instance == null) {
            synchronized (RequestParamsBuilder.class) {
                if (instance == null) {
                    instance = new RequestParamsBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 构造 Retrofit EntityMap
     */
    public Map<String, String> buildParams(BaseEntity entity) {
        // A null entity is replaced with an empty one, so account id and token are still sent.
        if (entity == null) {
            entity = new BaseEntity();
        }

        // The id is written only when it is positive, and the token only when it is non-empty;
        // otherwise the entity keeps its own values. The passed entity is modified in place.
        if (CarApplication.getInstance().accountInfo != null && CarApplication.getInstance().accountInfo.getId() > 0) {
            entity.setAccount_id(CarApplication.getInstance().accountInfo.getId());
        }

        if (CarApplication.getInstance().accountInfo != null && !TextUtils.isEmpty(CarApplication.getInstance().accountInfo.getToken())) {
            entity.setToken(CarApplication.getInstance().accountInfo.getToken());
        }

        // The anonymous TypeToken keeps the generic Map type that erasure would lose. Each
        // top-level JSON field becomes one key with a String value.
        return GsonUtils.fromJson(entity.toJson(),
                new TypeToken<Map<String, String>>(){}.getType()); // 解决泛型擦除
    }
}
