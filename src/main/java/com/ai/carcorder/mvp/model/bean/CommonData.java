package com.ai.carcorder.mvp.model.bean;

import java.util.List;

/**
 * One page of a list; hasMore tells whether a next page exists.
 */
public class CommonData<T> {
    private List<T> list;
    private boolean hasMore;

    public List<T> getList() {
        return list;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
