package com.ai.carcorder.net;

import com.ai.carcorder.mvp.model.bean.ComResponseBody;
import com.ai.carcorder.mvp.model.bean.CommonData;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.FileData;
import com.ai.carcorder.mvp.model.bean.MissionData;
import com.ai.carcorder.mvp.model.bean.resp.AppProtocolResp;
import com.ai.carcorder.mvp.model.bean.resp.DeviceEntity;
import com.ai.carcorder.mvp.model.bean.resp.EfenceResp;
import com.ai.carcorder.mvp.model.bean.resp.FeedResp;
import com.ai.carcorder.mvp.model.bean.resp.LocationEntity;
import com.ai.carcorder.mvp.model.bean.resp.TokenResp;
import com.ai.carcorder.mvp.model.bean.resp.WarningResp;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 网络请求
 */
public interface ApiService<T> {

    /**
     * 查询APP协议
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("system/app")
    Observable<ComResponseBody<AppProtocolResp>> getAppProtocol(@FieldMap Map<String, String> map);

    /**
     * 文件下载
     * @param fileUrl 文件请求地址
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 按方法名请求任务数据
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("{methodCode}")
    Observable<ComResponseBody<MissionData>> callMethod(@Path(value = "methodCode", encoded = true) String methodCode, @FieldMap Map<String, String> map);

    /**
     * 获取 token
     */
    @GET("secure")
    Observable<ComResponseBody<TokenResp>> getToken(@QueryMap Map<String, String> map);

    /**
     * 按方法名请求电子围栏数据
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("{methodCode}")
    Observable<ComResponseBody<EfenceResp>> callEfence(@Path(value = "methodCode", encoded = true) String methodCode, @FieldMap Map<String, String> map);

    /**
     * 登录接口
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("login")
    Observable<ComResponseBody<Data>> login(@FieldMap Map<String, String> map);

    /**
     * 操作文件
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/fileOperate")
    Observable<ComResponseBody<FileData>> fileOperate(@Query("file_id[]")Integer[] file_id_array,@FieldMap Map<String, String> map);

    /**
     * 操作文件
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/fileOperate")
    Observable<ResponseBody> fileOperateRaw(@Query("file_id[]")Integer[] file_id_array,@FieldMap Map<String, String> map);

    /**
     * 注册接口
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("register")
    Observable<ComResponseBody<Data>> register(@FieldMap Map<String, String> map);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("code")
    Observable<ComResponseBody<Data>> sendCode(@FieldMap Map<String, String> map);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("reset")
    Observable<ComResponseBody<Data>> resetPassword(@FieldMap Map<String, String> map);

    /**
     * 获取反馈列表
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("feedback/list")
    Observable<ComResponseBody<CommonData<FeedResp>>> getFeedList(@FieldMap Map<String, String> map);

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("feedback/commit")
    Observable<ComResponseBody<Data<FeedResp>>> commitFeedback(@FieldMap Map<String, String> map);

    /**
     * 获取用户下面的设备列表
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/list")
    Observable<ComResponseBody<Data<DeviceEntity>>> getDeviceList(@FieldMap Map<String, String> map);

    /**
     * 设置信息
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("setInfo")
    Observable<ComResponseBody<Data>> setInfo(@FieldMap Map<String, String> map);

    /**
     * 查询设备下面文件列表
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/file")
    Observable<ComResponseBody<FileData>> getFileList(@FieldMap Map<String, String> map);

    /**
     * 查询任务列表
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("task/list")
    Observable<ComResponseBody<MissionData>> getMissionList(@FieldMap Map<String, String> map);

    /**
     * 查询设备告警列表
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/warning")
    Observable<ComResponseBody<List<WarningResp>>> getWarningList(@FieldMap Map<String, String> map);

    /**
     * 解除设备绑定
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/unbind")
    Observable<ComResponseBody<Data>> unbindDevice(@FieldMap Map<String, String> map);

    /**
     * 校验imei是否绑定
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/checkIMEI")
    Observable<ComResponseBody<Data>> checkImei(@FieldMap Map<String, String> map);

    /**
     * 云服务设置
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/cloud")
    Observable<ComResponseBody<Data>> updateCloud(@FieldMap Map<String, String> map);

    /**
     * 录音设置
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/record")
    Observable<ComResponseBody<Data>> updateRecord(@FieldMap Map<String, String> map);

    /**
     * 设备实时定位
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/gps")
    Observable<ComResponseBody<LocationEntity>> getLocation(@FieldMap Map<String, String> map);

    /**
     * 查询设备轨迹
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("device/orbit")
    Observable<ComResponseBody<List<LocationEntity>>> getOrbit(@FieldMap Map<String, String> map);

}
