package com.ai.carcorder.mvp.view;

import com.ai.carcorder.mvp.model.bean.MissionData;

/**
 * Contract the mission presenter calls to hand one loaded page back to the screen.
 */
public interface MissionView {

    void showMissionData(MissionData data);
}
