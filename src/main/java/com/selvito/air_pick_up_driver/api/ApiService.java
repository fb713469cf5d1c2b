package com.selvito.air_pick_up_driver.api;

import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.AppConfig2;
import com.selvito.air_pick_up_driver.model.CheckChange2;
import com.selvito.air_pick_up_driver.model.CheckResult2;
import com.selvito.air_pick_up_driver.model.CommentModel2;
import com.selvito.air_pick_up_driver.model.DocumentResponse;
import com.selvito.air_pick_up_driver.model.EvaluationResponse;
import com.selvito.air_pick_up_driver.model.FaceH5Result2;
import com.selvito.air_pick_up_driver.model.ForgetPwdSms2;
import com.selvito.air_pick_up_driver.model.LoginRequest2;
import com.selvito.air_pick_up_driver.model.MessageResult2;
import com.selvito.air_pick_up_driver.model.OrderSettlement2;
import com.selvito.air_pick_up_driver.model.OssAuth;
import com.selvito.air_pick_up_driver.model.PointHistoryResponse;
import com.selvito.air_pick_up_driver.model.ProfileInfo2;
import com.selvito.air_pick_up_driver.model.RsaKeyResp2;
import com.selvito.air_pick_up_driver.model.ScoreWrapper;
import com.selvito.air_pick_up_driver.model.TextPair;
import com.selvito.air_pick_up_driver.model.TransferReq2;
import com.selvito.air_pick_up_driver.model.VehicleConditionInfo2;
import com.selvito.air_pick_up_driver.model.message.IndexStatsVo2;
import com.selvito.air_pick_up_driver.model.message.OrderUnitVo2;
import com.selvito.air_pick_up_driver.model.message.PageInfo2;
import com.selvito.air_pick_up_driver.model.message.PersonMessageUnit2;
import com.selvito.air_pick_up_driver.model.auth.AccessToken2;
import com.selvito.air_pick_up_driver.assign.AssignDriver;
import com.selvito.air_pick_up_driver.assign.AssignMember;
import com.selvito.air_pick_up_driver.assign.DriverHomeAddress;
import com.selvito.air_pick_up_driver.assign.WycAuthInfo2;
import com.selvito.air_pick_up_driver.model.history.HistoryOrderUnit;
import com.selvito.air_pick_up_driver.order.OrderDetail2;
import com.selvito.air_pick_up_driver.order.WaitOrderUnit2;
import com.selvito.air_pick_up_driver.wallet.ContractingSignInfo;
import com.selvito.air_pick_up_driver.wallet.ContractingSignResult2;
import com.selvito.air_pick_up_driver.wallet.ContractingUnSignResult2;
import com.selvito.air_pick_up_driver.wallet.IdCardInfo2;
import com.selvito.air_pick_up_driver.wallet.PayoutAuthorization2;
import com.selvito.air_pick_up_driver.wallet.SendSmsResult2;
import com.selvito.air_pick_up_driver.wallet.SignAccountInfo2;
import com.selvito.air_pick_up_driver.wallet.TransferResult2;
import com.selvito.air_pick_up_driver.wallet.WithdrawalApplyPo2;
import com.selvito.air_pick_up_driver.account.AccountDetailVo2;
import com.selvito.air_pick_up_driver.account.AccountInfo2;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit API 接口定义
 */
public interface ApiService {
    
    // ==================== 认证相关 ====================
    
    /**
     * 登录
     */
    @POST("v1/toLogin")
    Call<ApiResponse2<AccessToken2>> login(@Body LoginRequest2 request);
    
    /**
     * 检查登录状态
     */
    @GET("checkLogin")
    Call<ApiResponse2<Boolean>> checkLogin();
    
    /**
     * 发送登出请求
     */
    @GET("signOut")
    Call<ApiResponse2<Boolean>> requestSignOut();
    
    /**
     * 获取验证码
     */
    @GET("driver/captcha")
    Call<ApiResponse2<TextPair>> getCaptcha(@Query("loginName") String loginName);
    
    /**
     * 发送找回密码验证码
     */
    @GET("pwd_forget/sms")
    Call<ApiResponse2<ForgetPwdSms2>> sendPasswordResetSms(
        @Query("phone") String phone
    );
    
    // ==================== 个人信息 ====================
    
    /**
     * 获取个人信息
     */
    @GET("profile")
    Call<ApiResponse2<ProfileInfo2>> getUserProfile();
    
    /**
     * 更新司机信息
     */
    @POST("home/profile")
    Call<ApiResponse2<Boolean>> updateProfile(@Body Map<String, String> param);
    
    /**
     * 修改密码
     */
    @POST("modify/pwd")
    Call<ApiResponse2<Boolean>> modifyPassword(@Body Map<String, String> param);
    
    /**
     * 获取司机家庭住址
     */
    @GET("home/profile")
    Call<ApiResponse2<DriverHomeAddress>> getHomeProfile();
    
    // ==================== 订单列表 ====================
    
    /**
     * 获取首页订单列表
     * @param today 是否只查询今日订单
     */
    @GET("index/list")
    Call<ApiResponse2<PageInfo2<OrderUnitVo2>>> getIndexList(
        @Query("pageNum") int pageNum,
        @Query("pageSize") int pageSize,
        @Query("today") boolean today
    );
    
    /**
     * 获取抢单列表
     */
    @POST("order/v2/grab/list")
    Call<ApiResponse2<PageInfo2<WaitOrderUnit2>>> getGrabList(@Body Map<String, Object> body);
    
    /**
     * 获取历史订单列表
     */
    @GET("order/history/list")
    Call<ApiResponse2<PageInfo2<HistoryOrderUnit>>> getOrderHistoryList(
        @Query("pageNum") int pageNum,
        @Query("pageSize") int pageSize,
        @Query("isQueryHistory") boolean queryHistory
    );
    
    /**
     * 获取首页统计信息
     */
    @GET("index/stats")
    Call<ApiResponse2<IndexStatsVo2>> getIndexStats();
    
    // ==================== 订单操作 ====================
    
    /**
     * 锁定订单
     */
    @GET("order/v1/{orderId}/locking")
    Call<ApiResponse2<Boolean>> lockOrder(@Path("orderId") String orderId);
    
    /**
     * 检查订单
     */
    @GET("order/v1/{orderId}/check")
    Call<ApiResponse2<Boolean>> checkOrder(@Path("orderId") String orderId);
    
    /**
     * 检查订单是否需要弹出确认
     */
    @GET("order/{orderId}/check/popConfirm")
    Call<ApiResponse2<CheckChange2>> getPopConfirm(@Path("orderId") String orderId);
    
    /**
     * 建议换单
     */
    @GET("assign/order/change/t/suggestion")
    Call<ApiResponse2<Boolean>> changeOrderSuggestion(
        @Query("orderId") String orderId,
        @Query("suggestion") boolean suggestion
    );
    
    /**
     * 换单
     */
    @GET("order/{orderId}/change")
    Call<ApiResponse2<Boolean>> changeOrder(@Path("orderId") String orderId);
    
    /**
     * 获取订单结算信息
     */
    @GET("order/{orderId}/settlement")
    Call<ApiResponse2<OrderSettlement2>> getOrderSettlement(@Path("orderId") String orderId);
    
    /**
     * 检查订单是否已上报
     */
    @GET("check/reported")
    Call<ApiResponse2<Boolean>> checkReported(@Query("orderId") String orderId);
    
    /**
     * 添加路桥费
     */
    @POST("order/highway/fee/add")
    Call<ApiResponse2<Boolean>> addHighwayFee(@Body Map<String, Object> body);
    
    /**
     * 获取订单详情
     */
    @GET("order/{orderId}/info")
    Call<ApiResponse2<OrderDetail2>> getOrderInfo(@Path("orderId") String orderId);
    
    /**
     * 获取评分总体分析
     */
    @GET("score/overall/analysis")
    Call<EvaluationResponse> getScoreOverallAnalysis();
    
    /**
     * 获取评分明细
     */
    @GET("score/detail")
    Call<PointHistoryResponse> getScoreDetail(
        @Query("pageNum") int pageNum,
        @Query("pageSize") int pageSize,
        @Query("lastDate") String lastDate,
        @Query("validScore") boolean validScore
    );
    
    // ==================== 上报遗失物品 ====================
    
    /**
     * 提交遗失物品上报
     */
    @POST("lose/commit")
    Call<ApiResponse2<Boolean>> commitLoseReport(@Body Map<String, Object> body);
    
    // ==================== 钱包相关 ====================
    
    /**
     * 获取钱包余额
     */
    @GET("account/v1/query/balance")
    Call<ApiResponse2<BigDecimal>> getBalance(@Query("walletType") Integer walletType);
    
    /**
     * 获取钱包信息
     */
    @GET("account/v1/info")
    Call<ApiResponse2<AccountInfo2>> getAccountInfo();
    
    /**
     * 获取签约信息
     */
    @GET("account/withdrawal/sign_info")
    Call<ApiResponse2<SignAccountInfo2>> getSignInfo(@Query("walletType") Integer walletType);
    
    /**
     * 解除签约
     */
    @GET("account/withdrawal/sign/v1/user/release")
    Call<ApiResponse2<ContractingUnSignResult2>> getWithdrawalRelease(@Query("walletType") Integer walletType);
    
    /**
     * 获取上次提现授权
     */
    @GET("account/withdrawal/authorization/last")
    Call<ApiResponse2<PayoutAuthorization2>> getLastWithdrawalAuthorization(@Query("walletType") Integer walletType);
    
    /**
     * 保存提现授权
     */
    @POST("account/withdrawal/authorization/apply")
    Call<ApiResponse2<Boolean>> applyAuthorization(@Body PayoutAuthorization2 authorization);
    
    /**
     * 申请提现
     */
    @POST("account/withdrawal/apply")
    Call<ApiResponse2<Boolean>> applyWithdrawal(@Body WithdrawalApplyPo2 withdrawalApplyPo);
    
    /**
     * 人脸验证 H5
     */
    @GET("account/withdrawal/face/verify/link")
    Call<ApiResponse2<FaceH5Result2>> getFaceVerifyLink(@Query("walletType") Integer walletType);
    
    /**
     * 校验人脸是否通过
     */
    @GET("account/withdrawal/face/verify")
    Call<ApiResponse2<Boolean>> verifyFace(@Query("walletType") Integer walletType);
    
    /**
     * 查询身份证信息（预览）
     */
    @GET("account/withdrawal/idcard/preview")
    Call<ApiResponse2<IdCardInfo2>> getIdCardPreview();
    
    /**
     * 发送提现短信验证码
     */
    @GET("account/withdrawal/sms/send")
    Call<ApiResponse2<SendSmsResult2>> sendWithdrawalSms(@Query("smsType") Integer smsType);
    
    /**
     * 提交签约申请
     */
    @Multipart
    @POST("account/withdrawal/sign/apply")
    Call<ApiResponse2<ContractingSignResult2>> applyWithdrawalSign(
        @Part("idCard") RequestBody idCard,
        @Part("realName") RequestBody realName,
        @Part("phone") RequestBody phone,
        @Part("cardNo") RequestBody cardNo,
        @Part("agencyType") RequestBody agencyType,
        @Part("walletType") RequestBody walletType,
        @Part("smsCode") RequestBody smsCode,
        @Part MultipartBody.Part imageFront,
        @Part MultipartBody.Part imageBack
    );
    
    /**
     * 获取转账信息
     */
    @GET("account/transfer/last/info")
    Call<ApiResponse2<Map<String, String>>> getLastTransferInfo();
    
    /**
     * 确认转账
     */
    @POST("account/transfer/confirm")
    Call<ApiResponse2<TransferResult2>> confirmTransfer(@Body TransferReq2 request);
    
    /**
     * 注销账户
     */
    @GET("account/logoff")
    Call<ApiResponse2<Boolean>> logoff();
    
    /**
     * 获取钱包支持的签约方式
     */
    @GET("account/v1/wallet/support")
    Call<ApiResponse2<List<ContractingSignInfo>>> getWalletSupport(@Query("walletType") Integer walletType);

    /**
     * 校验账号
     */
    @POST("validator/account")
    Call<ApiResponse2<Boolean>> validateAccount(@Body Map<String, String> param);
    
    /**
     * 设置支付密码
     */
    @POST("account/transfer/set/payPwd")
    Call<ApiResponse2<Boolean>> setPayPassword(@Body HashMap<String, String> param);

    
    // ==================== 明细相关 ====================
    
    /**
     * 获取明细列表
     */
    @GET("account/v1/balance/v3/list")
    Call<ApiResponse2<AccountDetailVo2>> getBalanceList(
        @Query("pageNum") int pageNum,
        @Query("pageSize") int pageSize,
        @Query("queryMonth") String queryMonth
    );
    
    /**
     * 获取明细最后日期
     */
    @GET("account/v1/balance/v3/lastDate")
    Call<ApiResponse2<String>> getBalanceLastDate();
    
    // ==================== 消息相关 ====================
    
    /**
     * 获取消息列表
     */
    @GET("message/v1/list")
    Call<ApiResponse2<PageInfo2<PersonMessageUnit2>>> getMessageList(
        @Query("pageNum") int pageNum,
        @Query("pageSize") int pageSize
    );
    
    /**
     * 批量标记消息
     */
    @POST("message/v1/mark/batch")
    Call<ApiResponse2<Boolean>> markMessagesRead(@Body List<Long> ids);
    
    /**
     * 获取消息详情
     */
    @GET("message/v1/{id}")
    Call<ApiResponse2<MessageResult2>> getMessage(@Path("id") Long id);
    
    /**
     * 清空消息
     */
    @GET("message/v1/clear")
    Call<ApiResponse2<Boolean>> clearMessages();
    
    /**
     * 评论列表
     */
    @GET("v1/comment/list")
    Call<ApiResponse2<PageInfo2<CommentModel2>>> getCommentList(
        @Query("pageNum") int pageNum,
        @Query("pageSize") int pageSize
    );
    
    // ==================== 虚拟司机 ====================
    
    /**
     * 虚拟司机提交信息
     */
    @POST("virtual/certification/submit")
    Call<ApiResponse2<Boolean>> submitVirtualCertification(@Body Map<String, Object> body);
    
    /**
     * 检查虚拟司机审核结果
     */
    @GET("virtual/certification/check")
    Call<ApiResponse2<CheckResult2>> checkVirtualCertification();
    
    // ==================== 文件相关 ====================
    
    /**
     * 获取文件授权
     */
    @GET("file/auth")
    Call<ApiResponse2<OssAuth>> getFileAuth(@Query("behavior") String behavior);
    
    // ==================== 其他 ====================
    
    /**
     * 获取证件/认证信息
     */
    @GET("certification/info")
    Call<DocumentResponse> getCertificationInfo(@Query("type") String type);

    /**
     * 检查今日车况
     */
    @GET("vehicle/condition/check/today")
    Call<ApiResponse2<Boolean>> checkVehicleConditionToday();
    
    /**
     * 获取网约车认证信息
     */
    @GET("wyc/auth/info")
    Call<ApiResponse2<WycAuthInfo2>> getWycAuthInfo();
    
    /**
     * 更新网约车认证信息
     */
    @POST("wyc/auth/update")
    Call<ApiResponse2<Boolean>> updateWycAuth(@Body Map<String, Object> param);
    
    /**
     * 获取 RSA 公钥
     */
    @GET("driver/rsaKey")
    Call<ApiResponse2<RsaKeyResp2>> getRsaKey();
    
    /**
     * 获取车队成员
     */
    @GET("assign/order/team/v1/members")
    Call<ApiResponse2<AssignMember>> getTeamMembers(@Query("orderId") String orderId);
    
    /**
     * 指派司机
     */
    @POST("assign/order/assign/members")
    Call<ApiResponse2<Boolean>> assignMembers(@Body AssignDriver assignDriver);
    
    /**
     * 获取 App 配置
     */
    @GET("app/config")
    Call<ApiResponse2<AppConfig2>> getAppConfig(@QueryMap Map<String, Object> param);
    
    /**
     * 查询 App 时间
     */
    @GET("app/time")
    Call<ApiResponse2<Boolean>> getAppTime();
    
    /**
     * 获取今日车况信息
     */
    @GET("vehicle/condition/today")
    Call<ApiResponse2<VehicleConditionInfo2>> getVehicleConditionToday();
    
    /**
     * 提交车况信息
     */
    @POST("vehicle/condition/submit")
    Call<ApiResponse2<Boolean>> submitVehicleCondition(@Body Map<String, Object> body);
    
    /**
     * 发送心跳
     */
    @POST("listen/heartbeat")
    Call<ApiResponse2<Boolean>> sendHeartbeat();
    
    /**
     * 获取听单状态
     */
    @GET("listen/status")
    Call<ApiResponse2<Boolean>> getListenStatus();
    
    /**
     * 更新听单状态
     */
    @POST("listen/status")
    Call<ApiResponse2<Boolean>> updateListenStatus(@Body Map<String, Object> param);

    /**
     * 查询今天口碑分变化
     */
    @GET("score/change/today")
    Call<ScoreWrapper> getScoreChangeToday();
}
