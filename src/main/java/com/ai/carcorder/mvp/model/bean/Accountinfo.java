/*
 * Holds a user's account profile plus the device list and title lists sent with it, as plain
 * getters and setters. Only the username touches device storage: setUsername saves it through
 * PreferenceUtil under "username", and getUsername reads it back whenever the field is null or
 * empty. The four lists start empty, and their setters refill them in place rather than replacing
 * them.
 */
package com.ai.carcorder.mvp.model.bean;

import com.ai.carcorder.mvp.model.bean.resp.AppProtocolResp;
import com.ai.carcorder.mvp.model.bean.resp.DeviceEntity;
import com.ai.carcorder.mvp.model.bean.resp.FeedTypeResp;
import com.ai.carcorder.mvp.model.bean.resp.TitleEntity;
import com.ai.carcorder.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class Accountinfo extends BaseEntity {
    private int id;
    private String username;
    private String nickname;
    private String real_name;
    private String id_card;
    private String email;
    private String headimg;
    private String bank_card;
    private String mobile;
    private String gender;
    private String address;
    private String last_login_at;
    private String created_at;
    private String edu_bg_id;
    private String region_id;
    /**
     * device_count is stored on its own and is not derived from list.size(), so the two can
     * differ.
     */
    private int device_count;
    private int integral;

    /**
     * Each list object lives as long as the account. Getters return it live, so edits by a caller
     * change the account, and setters copy into it.
     */
    private List<DeviceEntity> list = new ArrayList<>();
    private List<TitleEntity> device_file_type = new ArrayList<>();
    private List<TitleEntity> warning_type = new ArrayList<>();
    private List<TitleEntity> file_type = new ArrayList<>();

    /**
     * These two are replaced by reference on set, may be null, and are left out of toString.
     */
    private FeedTypeResp feedback_type;
    private AppProtocolResp doc_type;

    public AppProtocolResp getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(AppProtocolResp doc_type) {
        this.doc_type = doc_type;
    }

    public FeedTypeResp getFeedback_type() {
        return feedback_type;
    }

    public void setFeedback_type(FeedTypeResp feedback_type) {
        this.feedback_type = feedback_type;
    }

    public List<DeviceEntity> getList() {
        return list;
    }

    public void setList(List<DeviceEntity> list) {
        // Clearing first keeps the object that earlier getList callers hold. The argument must be
        // non-null, or ArrayList.addAll throws after the list is already emptied. It must also not
        // be this same list, or clear empties the source before the copy.
        this.list.clear();
        this.list.addAll(list);
    }

    public List<TitleEntity> getDevice_file_type() {
        return device_file_type;
    }

    public void setDevice_file_type(List<TitleEntity> device_file_type) {
        // Copies into the existing list as setList does, and so do setWarning_type and
        // setFile_type, with the same preconditions.
        this.device_file_type.clear();
        this.device_file_type.addAll(device_file_type);
    }

    public List<TitleEntity> getWarning_type() {
        return warning_type;
    }

    public void setWarning_type(List<TitleEntity> warning_type) {
        this.warning_type.clear();
        this.warning_type.addAll(warning_type);
    }

    public List<TitleEntity> getFile_type() {
        return file_type;
    }

    public void setFile_type(List<TitleEntity> file_type) {
        this.file_type.clear();
        this.file_type.addAll(file_type);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        // Example: on a new instance with no username set, this returns what was last stored under
        // "username" and caches it in the field. If storage also gives null or an empty string,
        // the lookup repeats on each call.
        if(username == null || "".equals(username)){
            username = PreferenceUtil.getString("username");
        }
        return username;
    }

    public void setUsername(String username) {
        // Storage is written first, so the name outlives this object and is what any other
        // instance falls back to.
        PreferenceUtil.putString("username", username);
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLast_login_at() {
        return last_login_at;
    }

    public void setLast_login_at(String last_login_at) {
        this.last_login_at = last_login_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getEdu_bg_id() {
        return edu_bg_id;
    }

    public void setEdu_bg_id(String edu_bg_id) {
        this.edu_bg_id = edu_bg_id;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public int getDevice_count() {
        return device_count;
    }

    public void setDevice_count(int device_count) {
        this.device_count = device_count;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    @Override
    public String toString() {
        // Uses the username field, not getUsername, so a name held only in storage prints as null.
        return "Accountinfo{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", real_name='" + real_name + '\'' +
                ", id_card='" + id_card + '\'' +
                ", email='" + email + '\'' +
                ", headimg='" + headimg + '\'' +
                ", bank_card='" + bank_card + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender='" + gender + '\'' +
                ", address='" + address + '\'' +
                ", last_login_at='" + last_login_at + '\'' +
                ", created_at='" + created_at + '\'' +
                ", edu_bg_id='" + edu_bg_id + '\'' +
                ", region_id='" + region_id + '\'' +
                ", device_count=" + device_count +
                ", integral=" + integral +
                ", list=" + list +
                ", device_file_type=" + device_file_type +
                ", warning_type=" + warning_type +
                ", file_type=" + file_type +
                '}';
    }
}
