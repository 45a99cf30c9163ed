/*
 * Declares the server endpoints as Retrofit methods that return RxJava 1 Observables. Most are
 * form-encoded POSTs whose fields come from a HashMap passed with @FieldMap, the shape
 * HttpPrarmsUtils.Build.getParms() produces, and relative paths resolve against the Retrofit base
 * URL. uploadFile sends a multipart body instead. The three videoLink methods post the same path
 * with a boolean body and differ only in the type the response is parsed into. download takes an
 * absolute URL plus a RANGE header, so a caller can ask for part of a file.
 */
package com.quanozo.wyrq.http;

import com.quanozo.wyrq.bean.model.BaseResultEntity;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.AccountDetailResult;
import com.quanozo.wyrq.bean.result.AccountListResult;
import com.quanozo.wyrq.bean.result.AddressResult;
import com.quanozo.wyrq.bean.result.ApprenticeSkillResult;
import com.quanozo.wyrq.bean.result.BaseUrlResult;
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.bean.result.CashRecordListResult;
import com.quanozo.wyrq.bean.result.ChargeInfoResult;
import com.quanozo.wyrq.bean.result.CommonInfo;
import com.quanozo.wyrq.bean.result.HomeResult;
import com.quanozo.wyrq.bean.result.InviteListResult;
import com.quanozo.wyrq.bean.result.LoginResult;
import com.quanozo.wyrq.bean.result.MessageListResult;
import com.quanozo.wyrq.bean.result.MyTaskListResult;
import com.quanozo.wyrq.bean.result.PayLinkResult;
import com.quanozo.wyrq.bean.result.RetrofitEntity;
import com.quanozo.wyrq.bean.result.ServiceTimeResult;
import com.quanozo.wyrq.bean.result.SignResult;
import com.quanozo.wyrq.bean.result.SubjectResulte;
import com.quanozo.wyrq.bean.result.TaskDetailResult;
import com.quanozo.wyrq.bean.result.TaskListResult;
import com.quanozo.wyrq.bean.result.TokenResult;
import com.quanozo.wyrq.bean.result.UploadImageResult;
import com.quanozo.wyrq.bean.result.UserInfoResult;
import com.quanozo.wyrq.bean.result.UserListResult;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService {

    //获取baseurl
    @GET("version")
    Observable<BaseUrlResult> getBaseUrl();

    //获取测试baseurl
    @GET("version_test")
    Observable<BaseUrlResult> getTestBaseUrl();

    //获取登录的token
    @FormUrlEncoded
    @POST("auth")
    Observable<TokenResult> getToken(@FieldMap HashMap<String, String> map);

    //注册
    @FormUrlEncoded
    @POST("register")
    Observable<Result> register(@FieldMap HashMap<String, String> map);

    //获取验证码
    @FormUrlEncoded
    @POST("sendsms")
    Observable<Result> getSMSCode(@FieldMap HashMap<String, String> map);

    //设置密码
    @FormUrlEncoded
    @POST("setpassword")
    Observable<Result> setPassword(@FieldMap HashMap<String, String> map);

    //登录
    @FormUrlEncoded
    @POST("login")
    Observable<LoginResult> login(@FieldMap HashMap<String, String> map);

    //忘记密码
    @FormUrlEncoded
    @POST("forgetpwd")
    Observable<Result> forgetPassword(@FieldMap HashMap<String, String> map);

    //签到
    @FormUrlEncoded
    @POST("sign")
    Observable<SignResult> sign(@FieldMap HashMap<String, String> map);

    //获取用户信息
    @FormUrlEncoded
    @POST("userinfo")
    Observable<UserInfoResult> getUserInfo(@FieldMap HashMap<String, String> map);

    //获取地址详情
    @FormUrlEncoded
    @POST("setregion")
    Observable<AddressResult> setAddress(@FieldMap HashMap<String, String> map);

    //提交地址信息
    @FormUrlEncoded
    @POST("submitregion")
    Observable<Result> commitAddress(@FieldMap HashMap<String, String> map);

    //获取账号信息
    @FormUrlEncoded
    @POST("bindmaihao")
    Observable<AccountListResult> getAccoutList(@FieldMap HashMap<String, String> map);

    //添加账号
    @FormUrlEncoded
    @POST("setmaihao")
    Observable<Result> addAccount(@FieldMap HashMap<String, String> map);

    //设置QQ、用户名或支付宝
    @FormUrlEncoded
    @POST("setuserqq")
    Observable<Result> setUserQqOrUsernameOrAlipay(@FieldMap HashMap<String, String> map);

    //获取任务列表
    @FormUrlEncoded
    @POST("taobao_task")
    Observable<TaskListResult> getTaobaoTask(@FieldMap HashMap<String, String> map);

    //获取我的任务列表
    @FormUrlEncoded
    @POST("mytasks")
    Observable<MyTaskListResult> getMyTaskList(@FieldMap HashMap<String, String> map);

    //获取消息列表
    @FormUrlEncoded
    @POST("getnotice")
    Observable<MessageListResult> getMessage(@FieldMap HashMap<String, String> map);

    //接取任务
    @FormUrlEncoded
    @POST("receive_task")
    Observable<Result> receiveTask(@FieldMap HashMap<String, String> map);

    //获取任务详情
    @FormUrlEncoded
    @POST("task_details")
    Observable<TaskDetailResult> geTaskDetail(@FieldMap HashMap<String, String> map);

    //放弃接取任务
    @FormUrlEncoded
    @POST("renounce_task")
    Observable<Result> renounceTask(@FieldMap HashMap<String, String> map);

    //获取买家帐号
    @FormUrlEncoded
    @POST("get_account")
    Observable<BuyerAccountResult> getAccount(@FieldMap HashMap<String, String> map);

    //修改账号备注
    @FormUrlEncoded
    @POST("update_account")
    Observable<Result> updateAccount(@FieldMap HashMap<String, String> map);

    //确认收货
    @FormUrlEncoded
    @POST("confirm_receipt")
    Observable<Result> confirmReceipt(@FieldMap HashMap<String, String> map);

    //申请后台介入
    @FormUrlEncoded
    @POST("apply_interven")
    Observable<Result> apply_interven(@FieldMap HashMap<String, String> map);

    //上传文件
    @POST("uploadfile")
    Observable<UploadImageResult> uploadFile(@Body MultipartBody body);

    //提交中差评信息
    @FormUrlEncoded
    @POST("recordingbug")
    Observable<Result> recordBug(@FieldMap HashMap<String, String> map);

    //检查url是否有效
    @FormUrlEncoded
    @POST("check_url")
    Observable<Result> checkUrl(@FieldMap HashMap<String, String> map);

    //提交任务
    @FormUrlEncoded
    @POST("submittask")
    Observable<Result> submitTask(@FieldMap HashMap<String, String> map);

    //提现记录
    @FormUrlEncoded
    @POST("cashlog")
    Observable<CashRecordListResult> getCashRecordList(@FieldMap HashMap<String, String> map);

    //获取抽成和提现详情
    @FormUrlEncoded
    @POST("commision_detail")
    Observable<ChargeInfoResult> getChargeInfo(@FieldMap HashMap<String, String> map);

    //提现
    @FormUrlEncoded
    @POST("cash_in")
    Observable<Result> withdrawals(@FieldMap HashMap<String, String> map);

    //支付连接
    @FormUrlEncoded
    @POST("pay_url")
    Observable<PayLinkResult> getPayLinkUrl(@FieldMap HashMap<String, String> map);

    //获取服务时间
    @FormUrlEncoded
    @POST("keepline")
    Observable<ServiceTimeResult> getServiceTime(@FieldMap HashMap<String, String> map);

    //获取帐号详情
    @FormUrlEncoded
    @POST("account_detail")
    Observable<AccountDetailResult> getAccountDetail(@FieldMap HashMap<String, String> map);

    //获取首页图片
    @FormUrlEncoded
    @POST("banner")
    Observable<HomeResult> home(@FieldMap HashMap<String, String> map);

    //获取收徒技巧
    @FormUrlEncoded
    @POST("shoutu_skill")
    Observable<ApprenticeSkillResult> getApprenticeSkill(@FieldMap HashMap<String, String> map);

    //获取我的徒弟
    @FormUrlEncoded
    @POST("invite_list")
    Observable<InviteListResult> getInviteList(@FieldMap HashMap<String, String> map);

    //获取通用对象
    @FormUrlEncoded
    @POST("common_object")
    Observable<CommonInfo> getCommonInfo(@FieldMap HashMap<String, String> map);

    //提交用户反馈
    @FormUrlEncoded
    @POST("feedback")
    Observable<Result> feedback(@FieldMap HashMap<String, String> map);

    //赚钱排行榜
    @FormUrlEncoded
    @POST("make_money_list")
    Observable<UserListResult> getMoneyCharts(@FieldMap HashMap<String, String> map);

    //用户退出
    @FormUrlEncoded
    @POST("signout")
    Observable<Result> logout(@FieldMap HashMap<String, String> map);

    //获取视频链接
    @POST("AppFiftyToneGraph/videoLink")
    Observable<RetrofitEntity> getAllVedio(@Body boolean info);

    //获取视频链接
    @POST("AppFiftyToneGraph/videoLink")
    Observable<RetrofitEntity> getAllVedioBy(@Body boolean info);

    //获取视频链接
    @POST("AppFiftyToneGraph/videoLink")
    Observable<BaseResultEntity<List<SubjectResulte>>> getAllVedioBys(@Body boolean info);

    //下载文件
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String range, @Url String url);
}
