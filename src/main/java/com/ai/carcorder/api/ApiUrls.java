package com.ai.carcorder.api;

/**
 * 所有接口
 */
public class ApiUrls {
	/****************** 外部 ************************/

	// 基址
	public static String baseUrl = "https://apis.example:88/api/v1/";
	// 普通注册
	public static String registerPath = "register";
	// 用户登录
	public static String loginPath = "login";
	// 信息设置
	public static String setInfoPath = "setInfo";
	// 设备绑定
	public static String bindDevicePath = "device/bind";
	// 实时定位
	public static String gpsPath = "device/gps";
	// 行车轨迹
	public static String orbitPath = "device/orbit";
	// 设置 pen
	public static String penSetPath = "pen/set";
	// 查询 pen
	public static String penGetPath = "pen/get";
	// 订阅任务
	public static String taskPartakePath = "task/partake";
	// 查询任务
	public static String taskReadPath = "task/read";
	// 提交任务
	public static String taskSubmitPath = "task/submit";
	// 取消任务
	public static String taskCancelPath = "task/cancel";
	// 任务奖励接口
	public static String taskRewardPath = "task/reward";
	// 领取任务
	public static String taskPickupPath = "task/pickup";
}
