/*
 * Declares the app's server endpoints as a Retrofit interface. ApiClient turns it into an
 * implementation bound to its base URL, Gson converter and OkHttp client, so every call here
 * carries the User-Agent and stored-token headers. Relative paths resolve against that base URL,
 * and each method returns an unexecuted Call that the caller must run with execute or enqueue.
 * Most responses are wrapped in BaseEntityV1 with the payload as its type argument, while
 * certification info and the three score endpoints decode straight into their own response types.
 * Most list endpoints send pageNum and pageSize as query parameters.
 */
package com.pelvofen.netcar.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.AppConfig;
import com.pelvofen.netcar.resp.CaptchaResp;
import com.pelvofen.netcar.resp.CheckChange;
import com.pelvofen.netcar.resp.CheckResult;
import com.pelvofen.netcar.resp.CommentModel;
import com.pelvofen.netcar.resp.DriverAuthenticationResp;
import com.pelvofen.netcar.resp.FaceH5Result;
import com.pelvofen.netcar.resp.ForgetPwdSms;
import com.pelvofen.netcar.resp.LoginRequest;
import com.pelvofen.netcar.resp.MessageResult;
import com.pelvofen.netcar.resp.OSSAuth;
import com.pelvofen.netcar.resp.OrderSettlement;
import com.pelvofen.netcar.resp.OverallAnalysisResp;
import com.pelvofen.netcar.resp.ProfileInfo;
import com.pelvofen.netcar.resp.RsaKeyResp;
import com.pelvofen.netcar.resp.ScoreDetailResp;
import com.pelvofen.netcar.resp.TodayChangeResp;
import com.pelvofen.netcar.resp.TransferReq;
import com.pelvofen.netcar.resp.VehicleConditionInfo;
import com.pelvofen.netcar.resp.account.AccountDetailVo;
import com.pelvofen.netcar.resp.account.AccountInfo;
import com.pelvofen.netcar.resp.history.HistoryOrderUnit;
import com.pelvofen.netcar.resp.index.IndexStatsVo;
import com.pelvofen.netcar.resp.index.OrderUnitVo;
import com.pelvofen.netcar.resp.index.PageInfo;
import com.pelvofen.netcar.resp.index.PersonMessageUnit;
import com.pelvofen.netcar.resp.login.AccessToken;
import com.pelvofen.netcar.resp.me.AssignDriverPo;
import com.pelvofen.netcar.resp.me.AssignMemberModel;
import com.pelvofen.netcar.resp.me.DriverHomeAddr;
import com.pelvofen.netcar.resp.me.WycAuthInfo;
import com.pelvofen.netcar.resp.order.OrderDetail;
import com.pelvofen.netcar.resp.order.WaitOrderUnit;
import com.pelvofen.netcar.resp.withdraw.AccountType;
import com.pelvofen.netcar.resp.withdraw.ContractingSignResult;
import com.pelvofen.netcar.resp.withdraw.ContractingUnSignResult;
import com.pelvofen.netcar.resp.withdraw.IdCardInfo;
import com.pelvofen.netcar.resp.withdraw.PayoutAuthorization;
import com.pelvofen.netcar.resp.withdraw.SendSmsResult;
import com.pelvofen.netcar.resp.withdraw.SignAccountInfo;
import com.pelvofen.netcar.resp.withdraw.TransferResult;
import com.pelvofen.netcar.resp.withdraw.WithdrawalApplyPo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ApiService {
    //登录
    @POST("v1/toLogin")
    Call<BaseEntityV1<AccessToken>> login(@Body LoginRequest request);

    // 获取验证码
    @GET("driver/captcha")
    Call<BaseEntityV1<CaptchaResp>> getCaptcha(@Query("loginName") String loginName);

    // 获取RSA公钥
    @GET("driver/rsaKey")
    Call<BaseEntityV1<RsaKeyResp>> getRsaKey();

    // 退出登录
    @GET("signOut")
    Call<BaseEntityV1<Boolean>> signOut();

    // 修改密码
    @POST("modify/pwd")
    Call<BaseEntityV1<Boolean>> modifyPassword(@Body Map<String, String> params);

    // 重置密码
    @POST("pwd/reset")
    Call<BaseEntityV1<Boolean>> resetPassword(@Body HashMap<String, String> params);
    
    //忘记密码时发送短信
    @GET("pwd_forget/sms")
    Call<BaseEntityV1<ForgetPwdSms>> sendForgetPwdSms(@Query("phone") String phone);

    //忘记密码时重置密码
    @POST("pwd_forget/reset")
    Call<BaseEntityV1<Boolean>> forgetPwd(@Body HashMap<String, String> params);

    // 获取用户信息
    @GET("profile")
    Call<BaseEntityV1<ProfileInfo>> getProfile();

    // 获取首页统计数据
    @GET("index/stats")
    Call<BaseEntityV1<IndexStatsVo>> getIndexStats();

    // 获取订单列表
    @GET("index/list")
    Call<BaseEntityV1<PageInfo<OrderUnitVo>>> getOrderList(
            @Query("pageNum") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("today") boolean today
    );

    //司机端-我的-历史订单
    @GET("order/history/list")
    Call<BaseEntityV1<PageInfo<HistoryOrderUnit>>> getHistoryOrders(
            @Query("pageNum") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("isQueryHistory") boolean isQueryHistory
    );

    // 司机首页-获取应答单列表
    @POST("order/v2/grab/list")
    Call<BaseEntityV1<PageInfo<WaitOrderUnit>>> getWaitOrderList(
            @Body Map<String, Object> param
    );

    // 根据订单id获取订单信息
    @GET("order/{orderId}/info")
    Call<BaseEntityV1<OrderDetail>> getOrderDetail(@Path("orderId") String orderId);

    // 获取订单结算信息
    @GET("order/{orderId}/settlement")
    Call<BaseEntityV1<OrderSettlement>> getOrderSettlement(@Path("orderId") String orderId);

    // 查询订单是否变更
    @GET("order/{orderId}/change")
    Call<BaseEntityV1<Boolean>> checkOrderChange(@Path("orderId") String orderId);

    // 订单是否被别人抢单
    @GET("order/v1/{orderId}/check")
    Call<BaseEntityV1<Boolean>> checkOrder(@Path("orderId") String orderId);

    // 锁定订单
    @GET("order/v1/{orderId}/locking")
    Call<BaseEntityV1<Boolean>> lockOrder(@Path("orderId") String orderId);

    // 到达途经点
    @GET("order/{orderId}/waypoint/arrive")
    Call<BaseEntityV1<Boolean>> markWaypointArrived(@Path("orderId") String orderId);


    // 添加高速费
    @POST("order/highway/fee/add")
    Call<BaseEntityV1<Boolean>> addHighwayFee(@Body Map<String, Object> params);


    //获取司机家庭地址
    @GET("home/profile")
    Call<BaseEntityV1<DriverHomeAddr>> getDriverHomeAddr();

    //修改个人信息
    @POST("home/profile")
    Call<BaseEntityV1<Boolean>> updateProfile(@Body Map<String, Object> params);


    // 设置支付密码
    @POST("account/transfer/set/payPwd")
    Call<BaseEntityV1<Boolean>> setPayPassword(@Body HashMap<String, String> params);


    //获取账户信息
    @GET("account/v1/info")
    Call<BaseEntityV1<AccountInfo>> getAccountInfo();

    // 查询账户历史明细
    @GET("account/v1/balance/v3/list")
    Call<BaseEntityV1<AccountDetailVo>> getAccountDetails(
            @Query("pageNum") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("queryMonth") String queryMonth
    );

    // 获取账单数据日期
    @GET("account/v1/balance/v3/lastDate")
    Call<BaseEntityV1<String>> getBalanceLastDate();

    // 查询余额
    @GET("account/v1/query/balance")
    Call<BaseEntityV1<BigDecimal>> getBalance(@Query("walletType") Integer walletType);

    // 获取所有提现方式账号信息
    @GET("account/v1/wallet/support")
    Call<BaseEntityV1<List<AccountType>>> getSupportedWallets(@Query("walletType") Integer withdrawalType);

    // 查询用户身份信息（用于回填）
    @GET("account/withdrawal/idcard/preview")
    Call<BaseEntityV1<IdCardInfo>> getIdCardPreview();

    // 查询用户签约信息
    @GET("account/withdrawal/sign_info")
    Call<BaseEntityV1<SignAccountInfo>> getSignAccountInfo(@Query("walletType") Integer withdrawalType);

    // 微信提现-授权码申请
    @POST("account/withdrawal/authorization/apply")
    Call<BaseEntityV1<Boolean>> applyPayoutAuthorization(@Body PayoutAuthorization payoutAuthorization);

    // 查询微信提现-最新(上一次)的授权码申请记录
    @GET("account/withdrawal/authorization/last")
    Call<BaseEntityV1<PayoutAuthorization>> getLastPayoutAuthorization(@Query("walletType") Integer withdrawalType);

    // 发送提现短信验证码
    @GET("account/withdrawal/sms/send")
    Call<BaseEntityV1<SendSmsResult>> sendWithdrawalSms(@Query("smsType") Integer smsType);

    // 签约接口
    @Multipart
    @POST("account/withdrawal/sign/apply")
    Call<BaseEntityV1<ContractingSignResult>> applyContractingSign(
            @Part("idCard") RequestBody idCard,
            @Part("realName") RequestBody realName,
            @Part("phone") RequestBody phone,
            @Part("cardNo") RequestBody cardNo,
            @Part("agencyType") RequestBody agencyType,
            @Part("walletType") RequestBody walletType,
            @Part("smsCode") RequestBody smsCode,
            @Part MultipartBody.Part cardFront,
            @Part MultipartBody.Part cardBack
    );

    // 解签约接口
    @GET("account/withdrawal/sign/v1/user/release")
    Call<BaseEntityV1<ContractingUnSignResult>> releaseContractingSign(@Query("walletType") Integer withdrawalType);

    // 微信提现-活体检测表单
    @GET("account/withdrawal/face/verify/link")
    Call<BaseEntityV1<FaceH5Result>> getFaceVerifyLink(@Query("walletType") Integer withdrawalType);

    // 微信提现-查询活体是否可操作
    @GET("account/withdrawal/face/verify")
    Call<BaseEntityV1<Boolean>> checkFaceVerify(@Query("walletType") Integer withdrawalType);

    // 最近转账人接口
    @GET("account/transfer/last/info")
    Call<BaseEntityV1<Map<String, String>>> getLastTransferInfo();

    // 提现申请
    @POST("account/withdrawal/apply")
    Call<BaseEntityV1<Boolean>> applyWithdrawal(@Body WithdrawalApplyPo withdrawalApplyPo);

    //转账支付确认
    @POST("account/transfer/confirm")
    Call<BaseEntityV1<TransferResult>> confirmTransfer(@Body TransferReq request);


    // 校验账号
    @POST("validator/account")
    Call<BaseEntityV1<Boolean>> validateAccount(@Body Map<String, String> params);



    // 查询当前司机是否设置过安心阅读
    @GET("listen/status")
    Call<BaseEntityV1<Boolean>> getListenStatus();

    // 设置安心阅读
    @POST("listen/status")
    Call<BaseEntityV1<Boolean>> updateListenStatus(@Body Map<String, Object> params);

    // 发送心跳数据
    @POST("listen/heartbeat")
    Call<BaseEntityV1<Boolean>> sendHeartbeat();

    //错峰配置
    @GET("app/config")
    Call<BaseEntityV1<AppConfig>> getAppConfig(@QueryMap Map<String, Object> params);

    // 用车评论接口
    @GET("v1/comment/list")
    Call<BaseEntityV1<PageInfo<CommentModel>>> getComments(
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    // 指派司机
    @POST("assign/order/assign/members")
    Call<BaseEntityV1<Boolean>> assignDrivers(@Body AssignDriverPo assignDriverPo);

    // 获取尾号车已指派的司机
    @GET("assign/order/team/v1/members")
    Call<BaseEntityV1<AssignMemberModel>> getAssignMembers(@Query("orderId") String orderId);

    // 接收改签信息
    @GET("assign/order/change/t/suggestion")
    Call<BaseEntityV1<Boolean>> submitAssignChangeSuggestion(
            @Query("orderId") String orderId,
            @Query("suggestion") boolean suggestion
    );


    // 是否有效证件检测
    @GET("virtual/certification/check")
    Call<BaseEntityV1<CheckResult>> checkVirtualCertification();

    // 无效证件申报
    @POST("virtual/certification/submit")
    Call<BaseEntityV1<Boolean>> submitVirtualCertification(@Body Map<String, Object> params);

    // 联行服务认证
    @GET("wyc/auth/info")
    Call<BaseEntityV1<WycAuthInfo>> getWycAuthInfo();

    // 联行服务认证-提交认证
    @POST("wyc/auth/update")
    Call<BaseEntityV1<Boolean>> updateWycAuth(@Body Map<String, Object> params);

    // 司机证件申报
    @GET("certification/info")
    Call<DriverAuthenticationResp> getCertificationInfo(@Query("type") String type);

    // 司机车况申报
    @GET("vehicle/condition/today")
    Call<BaseEntityV1<VehicleConditionInfo>> getVehicleConditionToday();

    // 司机车况申报-检测当天是否需要申报车况
    @GET("vehicle/condition/check/today")
    Call<BaseEntityV1<Boolean>> checkVehicleConditionToday();

    // 司机车况申报-提交车况接口
    @POST("vehicle/condition/submit")
    Call<BaseEntityV1<Boolean>> submitVehicleCondition(@Body Map<String, Object> params);

    // 上传司机位置
    @POST("location/upload")
    Call<BaseEntityV1<Boolean>> uploadLocation(@Body Map<String, Object> params);

    // 判断是否被投诉接口
    @GET("check/reported")
    Call<BaseEntityV1<Boolean>> isReported(@Query("orderId") String orderId);

    // 订单变更是否展示弹窗
    @GET("order/{orderId}/check/popConfirm")
    Call<BaseEntityV1<CheckChange>> getOrderPopConfirm(@Path("orderId") String orderId);

    // 获取司机端计分查询
    @GET("score/overall/analysis")
    Call<OverallAnalysisResp> getOverallScoreAnalysis();

    // 司机今日可能扣除的分查询
    @GET("score/change/today")
    Call<TodayChangeResp> getTodayScoreChange();

    /**
     * Like the other score endpoints, this body decodes straight into ScoreDetailResp with no
     * BaseEntityV1 wrapper. Besides paging, it sends lastDate as a plain string and validScore as
     * true or false.
     */
    @GET("score/detail")
    Call<ScoreDetailResp> getScoreDetail(
            @Query("pageNum") int pageNo,
            @Query("pageSize") int pageSize,
            @Query("lastDate") String lastDate,
            @Query("validScore") boolean validScore
    );

    //司机遗失证件补办申报
    @POST("lose/commit")
    Call<BaseEntityV1<Boolean>> commitLoseReport(@Body Map<String, Object> params);


    // 获取文件上传授权
    @GET("file/auth")
    Call<BaseEntityV1<OSSAuth>> getOssAuth(@Query("behavior") String behavior);


    //服务端时间检查
    @GET("app/time")
    Call<BaseEntityV1<String>> getServerTime();

    //检查登录状态
    @GET("checkLogin")
    Call<BaseEntityV1<Boolean>> checkLogin();


    //注销账号
    @GET("account/logoff")
    Call<BaseEntityV1<Boolean>> logoff();

    //查询消息列表
    @GET("message/v1/list")
    Call<BaseEntityV1<PageInfo<PersonMessageUnit>>> getPersonMessages(
            @Query("pageNum") int pageNo,
            @Query("pageSize") int pageSize
    );

    /**
     * The id becomes a path segment, so id 7 requests message/v1/7. Retrofit rejects a null path
     * value, so callers must pass a non-null id.
     */
    @GET("message/v1/{id}")
    Call<BaseEntityV1<MessageResult>> getMessage(@Path("id") Long id);

    // 批量标记为已读
    @POST("message/v1/mark/batch")
    Call<BaseEntityV1<Boolean>> markMessagesRead(@Body List<Long> ids);

    // 清空消息
    @GET("message/v1/clear")
    Call<BaseEntityV1<Boolean>> clearMessages();


}
