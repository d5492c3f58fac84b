/*
 * Describes one mission as listed for a user: its text, schedule, reward, participation limits and
 * the user's own status with it. All timestamps and the reward are strings stored unconverted.
 * Counts and flags such as partake_limit, partake_count, read_status and can_partake are boxed
 * Integers that read as null when absent. Each status is a pair of a code and a matching _text
 * field, set independently, so nothing here keeps the two in step.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

public class MissionResp extends BaseEntity {
    private static final long serialVersionUID = 9160240604944474014L;
    private Integer id;
    private String name;
    private String illustration;
    private String content;
    private String task_content;
    /**
     * begin_at, end_at, receive_at, submit_at, created_at and conclude_at are raw strings. This
     * class does no date handling, so comparing or sorting them needs parsing by the caller.
     */
    private String begin_at;
    private String end_at;
    private String need_time;
    private String receive_at;
    private String submit_at;
    /**
     * A String, unlike MissionReq.reward, which is an Integer, so moving a value from one to the
     * other needs an explicit conversion.
     */
    private String reward;
    private String created_at;
    /**
     * partake_limit and partake_count are separate boxed values that nothing here compares.
     * Checking whether the limit is reached is left to the caller, who must also handle nulls.
     */
    private Integer partake_limit;
    /**
     * The code and its display text have separate setters, so updating one leaves the other as it
     * was; the same holds for task_progress_status and its text.
     */
    private String user_task_status;
    private String user_task_status_text;
    private String conclude_at;
    private String conclusion;
    private Integer partake_count;
    private Integer read_status;
    /**
     * A boxed Integer, not a boolean, with no values defined here; unboxing a null throws
     * NullPointerException.
     */
    private Integer can_partake;
    private String task_progress_status;
    private String task_progress_status_text;

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIllustration() {
        return illustration;
    }

    public void setIllustration(String illustration) {
        this.illustration = illustration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTask_content() {
        return task_content;
    }

    public void setTask_content(String task_content) {
        this.task_content = task_content;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public String getNeed_time() {
        return need_time;
    }

    public void setNeed_time(String need_time) {
        this.need_time = need_time;
    }

    public String getReceive_at() {
        return receive_at;
    }

    public void setReceive_at(String receive_at) {
        this.receive_at = receive_at;
    }

    public String getSubmit_at() {
        return submit_at;
    }

    public void setSubmit_at(String submit_at) {
        this.submit_at = submit_at;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public Integer getPartake_limit() {
        return partake_limit;
    }

    public void setPartake_limit(Integer partake_limit) {
        this.partake_limit = partake_limit;
    }

    public String getUser_task_status() {
        return user_task_status;
    }

    public void setUser_task_status(String user_task_status) {
        this.user_task_status = user_task_status;
    }

    public String getUser_task_status_text() {
        return user_task_status_text;
    }

    public void setUser_task_status_text(String user_task_status_text) {
        this.user_task_status_text = user_task_status_text;
    }

    public String getConclude_at() {
        return conclude_at;
    }

    public void setConclude_at(String conclude_at) {
        this.conclude_at = conclude_at;
    }

    public Integer getPartake_count() {
        return partake_count;
    }

    public void setPartake_count(Integer partake_count) {
        this.partake_count = partake_count;
    }

    public Integer getRead_status() {
        return read_status;
    }

    public void setRead_status(Integer read_status) {
        this.read_status = read_status;
    }

    public Integer getCan_partake() {
        return can_partake;
    }

    public void setCan_partake(Integer can_partake) {
        this.can_partake = can_partake;
    }

    public String getTask_progress_status() {
        return task_progress_status;
    }

    public void setTask_progress_status(String task_progress_status) {
        this.task_progress_status = task_progress_status;
    }

    public String getTask_progress_status_text() {
        return task_progress_status_text;
    }

    public void setTask_progress_status_text(String task_progress_status_text) {
        this.task_progress_status_text = task_progress_status_text;
    }

}
