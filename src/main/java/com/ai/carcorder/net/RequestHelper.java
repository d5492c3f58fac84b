/*
 * Sends a form request with an optional image on a background thread and delivers the parsed
 * result on the main thread. request sets the account id and shows a loading dialog according to
 * its tag, then runs uploadFile. uploadFile builds a query string from RequestParamsBuilder and
 * writes a multipart POST through HttpURLConnection. The returned JSON text is parsed into
 * ComResponseBody and routed to the ResultCallback by the same code rules that ResponseObserver
 * uses.
 */
package com.ai.carcorder.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.mvp.model.bean.BaseEntity;
import com.ai.carcorder.mvp.model.bean.ComResponseBody;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.GsonUtils;
import com.ai.carcorder.util.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 网络请求管理类
 */
public class RequestHelper {
	// 有弹框
	public final static int HAS_DIALOG = 2;
	// 有登录
	public final static int HAS_LOGIN = 1;
	// 有登录和弹框
	public final static int HAS_LOGIN_DIALOG = 3;

	// 是否显示对话框
	private boolean showLoading = false;
	/**
	 * The reference is weak, so activityRef.get() may return null once the activity is gone; the
	 * dialog and string lookups then receive null.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * This is kept across calls: once a dialog tag has set it, later requests on the same helper
	 * show it too, whatever their tag.
	 */
	private LoadingDialog loadingDialog;

	public RequestHelper(Activity context) {
		this.activityRef = new WeakReference<>(context);
	}

	/**
	 * 请求网络
	 */

	public void request(int loginTypeTag, final String methodCode,
			BaseEntity requestEntity, final File file,
			final ResultCallback callbackListener) {
		// A null entity is replaced with an empty one so the account id can still be set and the
		// params built.
		if (requestEntity == null) {
			requestEntity = new BaseEntity();
		}
		// Tag 1 adds the account id, 2 shows a dialog and 3 does both; any other value does
		// neither. Tags 1 and 3 read accountInfo, so they need a logged-in account.
		switch (loginTypeTag) {
		case HAS_LOGIN:
			requestEntity.setAccount_id(CarApplication.getInstance().accountInfo
					.getId());
			break;
		case HAS_DIALOG:
			loadingDialog = LoadingDialog
					.getInstance(activityRef.get(), false);
			break;
		case HAS_LOGIN_DIALOG:
			loadingDialog = LoadingDialog
					.getInstance(activityRef.get(), false);
			requestEntity.setAccount_id(CarApplication.getInstance().accountInfo
					.getId());
			break;
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}

		final BaseEntity finalRequestEntity = requestEntity;
		// uploadFile runs on an IO thread and its result is observed on the main thread, so the
		// callbacks can touch views. A null result, as with no file or a non-200 status, is
		// rejected by fromCallable and arrives through onError.
		Observable
				.fromCallable(new Callable() {
					public Object call() throws Exception {
						return upload();
					}

					public String upload() throws Exception {
						return uploadFile(file, methodCode, finalRequestEntity);
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {
					public void onSubscribe(Disposable d) {
					}

					public void onNext(Object o) {
						onResponse((String) o);
					}

					public void onError(Throwable e) {

						// Network failures and null upload results both report code 10000 with the
						// net_exception string.
						callbackListener
								.onFailure(
										10000,
										AppUtils.getString(activityRef.get(),
												R.string.net_exception));
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					public void onComplete() {

					}

					public void onResponse(String jsonStr) {
						ComResponseBody<Data> response = GsonUtils.fromJson(jsonStr,
								new TypeToken<ComResponseBody<Data>>() {
								}.getType());
						// A null parse result gives a 400 system error. An errcode of 200 calls
						// onSuccess. Any other errcode passes on the server's code and message, or
						// a 400 system error if the message is empty. A missing errcode also gives
						// a 400 system error.
						if (response == null) {
							callbackListener.onFailure(
									400,
									AppUtils.getString(activityRef.get(),
											R.string.net_system_error));
						} else {
							Integer respCode = response.getErrcode();
							if (ResponseObserver.successCode.equals(respCode)) {
								callbackListener.onSuccess(response.getData());
							} else if (respCode != null
									&& !ResponseObserver.successCode
											.equals(respCode)) {
								if (!TextUtils
										.isEmpty(response.getMessage())) {
									callbackListener.onFailure(respCode,
											response.getMessage());
								} else {
									callbackListener
											.onFailure(
													400,
													AppUtils.getString(
															activityRef.get(),
															R.string.net_system_error));
								}
							} else {
								callbackListener
										.onFailure(
												400,
												AppUtils.getString(
														activityRef.get(),
														R.string.net_system_error));
							}
						}
						// The dialog is dismissed after the callback, on every path through
						// onResponse.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});

	}

	/**
	 * Fields go URL-encoded into the query string and the image into the multipart body. With a null
	 * file nothing is written or read, and null is returned.
	 */
	public String uploadFile(File file, String actionUrl, BaseEntity requestEntity) {
		// 链接
		String request_url = ApiUrls.baseUrl + actionUrl;
		// 各个边界
		String boundary = UUID.randomUUID().toString();

		// Every field from buildParams goes into the query string, URL-encoded, in the map's
		// iteration order; for example, {a=1, b=x y} gives "?a=1&b=x+y".
		Map params = RequestParamsBuilder.getInstance().buildParams(
			requestEntity);
		try {
			StringBuilder paramBuilder = new StringBuilder();
			Iterator iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// A null field value throws here; the catch below then makes the method return
				// null.
				paramBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"))
						.append("&");
			}
			// This drops the trailing '&' left by the loop. With no params the query string stays
			// empty and no '?' is added.
			if (paramBuilder.length() > 0) {
				int index = paramBuilder.lastIndexOf("&");
				paramBuilder.deleteCharAt(index);
			}
			String paramStr = paramBuilder.length() > 0 ? "?" + paramBuilder.toString() : "";
			URL url = new URL(request_url + paramStr);
			Logger.d(url);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data ;boundary=" + boundary);

			if (file != null) {
				/**
				 * 当文件不为空时执行上传
				 */
				// 读取图片，压缩处理
				Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The image is re-encoded as JPEG at quality 50 whatever its source format,
				// matching the image/jpeg part header.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				InputStream bitmapInputStream = new ByteArrayInputStream(
						baos.toByteArray());

				OutputStream outputSteam = conn.getOutputStream();
				DataOutputStream dataOutputSteam = new DataOutputStream(
						outputSteam);
				StringBuffer sb = new StringBuffer();
				sb.append("--");
				sb.append(boundary);
				sb.append("\r\n");
				// The part name is the file name before its first dot; for example,
				// "car.photo.png" gives name "car" and filename "car.photo.png".
				sb.append("Content-Disposition: form-data; name=\""
						+ file.getName().split("\\.")[0]
						+ "\"; filename=\""
						+ file.getName()
						+ "\"\r\n");
				sb.append("Content-Type: image/jpeg" + "\r\n");
				sb.append("\r\n");
				dataOutputSteam.write(sb.toString().getBytes());
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = bitmapInputStream.read(buffer)) != -1) {
					dataOutputSteam.write(buffer, 0, len);
				}
				bitmapInputStream.close();
				dataOutputSteam.write("\r\n".getBytes());
				// The closing boundary carries a trailing "--", which marks the end of the
				// multipart body.
				byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
				dataOutputSteam.write(end_data);
				dataOutputSteam.flush();
				dataOutputSteam.close();

				Logger.d("response code:" + conn.getResponseCode());
				// Only status 200 counts as success; any other status, including other 2xx codes,
				// disconnects and returns null.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					StringBuilder strBuilder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						// Each line is rejoined with "\n", so the returned text always ends with a
						// newline.
						strBuilder.append(line).append("\n");
					}
					reader.close();
					Logger.d(strBuilder.toString());
					return strBuilder.toString();
				} else {
					conn.disconnect();
					return null;
				}
			}
		} catch (Exception e) {
			if (e != null) {
				Logger.d(e.getMessage());
			}
		}
		return null;
	}
}
