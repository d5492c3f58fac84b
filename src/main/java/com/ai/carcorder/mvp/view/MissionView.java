package com.ai.carcorder.mvp.view;

import com.ai.carcorder.mvp.model.bean.MissionData;

/**
 * Contract the mission presenter calls to hand one loaded page, with the action it was requested
 * for, back to the screen.
 */
public interface MissionView {

    void showMissionData(String action, MissionData data);
}
