/*
 * A read-only file entry, as listed in one page of FileData. It carries three address fields, url,
 * thumb_url and file_url, each passed through as received. lock is a string, so callers compare it
 * with "1" rather than test it as a boolean.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * One recorded file; lock "1" means locked.
 */
public class FileResp extends BaseEntity {

    private static final long serialVersionUID = 8075301726554198396L;
    private String filename;
    private String url;
    private String thumb_url;
    private String lock;
    private String file_url;

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getLock() {
        return lock;
    }

    public String getFile_url() {
        return file_url;
    }
}
