package com.ai.carcorder.mvp.model.bean;

import com.ai.carcorder.mvp.model.bean.resp.FileResp;

/**
 * One page of files.
 */
public class FileData extends CommonData<FileResp> {
}
