package com.ai.carcorder.net;

/**
 * Http 回调
 */

public interface ResultCallback<T> {
	/**
	 * 成功获取响应数据
	 * 
	 * @param data
	 *            数据
	 */
	void onSuccess(T data);

	/**
	 * 出现异常
	 * 
	 * @param errCode
	 *            错误码
	 * @param error
	 *            错误信息
	 */
	void onFailure(int errCode, String error);

}
