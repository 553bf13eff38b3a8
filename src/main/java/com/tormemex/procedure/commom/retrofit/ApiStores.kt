/*
 * Declares the app's HTTP API as a Retrofit service covering login and registration, home content,
 * courses and lessons, schedules, comments, messages, commodities, group buys, orders, payment and
 * coupons. Retrofit builds the implementation at runtime, and every method returns an RxJava
 * Flowable of BaseRespondBean wrapping that endpoint's payload. Form-encoded POSTs take their
 * fields as a string map, while other calls carry their arguments in path segments and query
 * parameters. Only getBuyMsg and getGroupOnBuyMsg send a request object as the body. Paged lists
 * take a page query parameter and usually come back as a BasePagerBean of items.
 */
package com.tormemex.procedure.commom.retrofit

import com.tormemex.procedure.model.AppResourceBean
import com.tormemex.procedure.model.ApplyLeaveBean
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.CardCouponsBean
import com.tormemex.procedure.model.CommentBean
import com.tormemex.procedure.model.CommodityDetailBean
import com.tormemex.procedure.model.CommodityJointBean
import com.tormemex.procedure.model.CourseBean
import com.tormemex.procedure.model.DailyWordBean
import com.tormemex.procedure.model.GetCouponsBean
import com.tormemex.procedure.model.GroupOnDetailBean
import com.tormemex.procedure.model.GroupOnsBean
import com.tormemex.procedure.model.HomeCategoriesBean
import com.tormemex.procedure.model.HomeEventBean
import com.tormemex.procedure.model.HomeMoreBean
import com.tormemex.procedure.model.JudgeVoiceBean
import com.tormemex.procedure.model.LessonDetailBean
import com.tormemex.procedure.model.Lessons
import com.tormemex.procedure.model.LoginBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.model.MessageBean
import com.tormemex.procedure.model.MessageDetailBean
import com.tormemex.procedure.model.MessagesCountBean
import com.tormemex.procedure.model.OrderBean
import com.tormemex.procedure.model.OrderDetailBean
import com.tormemex.procedure.model.PayBean
import com.tormemex.procedure.model.PlayListBean
import com.tormemex.procedure.model.QABean
import com.tormemex.procedure.model.RedeemCodeBean
import com.tormemex.procedure.model.ScheduleBean
import com.tormemex.procedure.model.ShareInfoBean
import com.tormemex.procedure.model.StudyBean
import com.tormemex.procedure.model.TeacherDetailBean
import com.tormemex.procedure.model.UserInfoBean
import com.tormemex.procedure.model.request.BuyMsgReqBean
import com.tormemex.procedure.model.request.GroupOnBuyMsgReqBean

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Relative paths such as "api/cli/..." resolve against the base URL's path, but
 * "/api/cli/schedule/{id}/leave" and "/api/cli/message/{id}/detail" start with a slash, so they
 * resolve from the host root. getMoreLive and getMoreCourse call the same column path and parse
 * the reply into different types, so the caller picks the method that fits the column. In
 * editUserInfo, Retrofit leaves out any query parameter whose value is null, so only the fields
 * passed are sent. With the RxJava call adapter, each subscription to a returned Flowable runs a
 * new request.
 */
interface ApiStores{
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login")
    fun login(@FieldMap data:Map<String,String>
              ):Flowable<BaseRespondBean<LoginBean>>
    /**
     * guestLogin
     */
    @FormUrlEncoded
    @POST("api/app/login/guest")
    fun guest(@FieldMap data:Map<String,String>):Flowable<BaseRespondBean<LoginBean>>
    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("api/app/login/wechat")
    fun WXLogin(@FieldMap data:Map<String,String>):Flowable<BaseRespondBean<LoginBean>>

    /**
     * 绑定手机（微信登录相关）
     */
    @FormUrlEncoded
    @POST("api/cli/user/bind/mobile")
    fun bindMobile(@FieldMap data:Map<String,String>):Flowable<BaseRespondBean<LoginBean>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/app/register")
    fun register(@FieldMap data:Map<String,String>):Flowable<BaseRespondBean<LoginBean>>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/app/sendsms")
    fun sendSms(@FieldMap data:Map<String,String>):Flowable<BaseRespondBean<Any>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/app/findpwd")
    fun findpwd(@FieldMap data:Map<String,String>):Flowable<BaseRespondBean<Any>>

    /**
     * 获取首页数据
     */
    @GET("api/cli/home/index")
    fun getMain():Flowable<BaseRespondBean<MainBean>>

    /**
     * 获取教师详情
     * @param id 教师id
     */
    @GET("api/cli/teacher/{id}")
    fun getTeacherDetail(@Path("id") id:String
                        ):Flowable<BaseRespondBean<TeacherDetailBean>>


    /**
     * 获取课程详情
     * @param code 课程code
     */
    @GET("api/cli/course/{code}")
    fun getCourseDetail(@Path("code") code:String
    ):Flowable<BaseRespondBean<CourseBean>>

    /**
     * 获取课程列表
     * @param id 课程id
     * @param order 升序，降序
     */
    @GET("api/cli/course/{id}/lessons")
    fun getLessons(@Path("id") id:String,
                   @Query("page") page:Int,
                   @Query("order") order:String
                   ):Flowable<BaseRespondBean<Lessons>>

    /**
     * getPlayList 获取课程播放信息
     * @param id 课程id
     */
    @GET("api/cli/course/{id}/lessons/playlist")
    fun getPlayList(@Path("id") id:String
                    ):Flowable<BaseRespondBean<List<PlayListBean>>>
    /**
     * getUnlock 获取课程解锁时长
     * @param id 课程id
     */
    @GET("api/cli/course/{id}/unlock")
    fun getUnlock(@Path("id") id:String
                  ):Flowable<BaseRespondBean<Int>>
    /**
     * putDuration  提交视频播放时长
     * @param id 课程id
     * @param lid 课程子项id
     */
    @PUT("api/cli/course/{id}/lesson/{lid}")
    fun putDuration(@Path("id") id:String,
                    @Path("lid") lid:String,
                    @Query("duration") duration:String,
                    @Query("time") time:String,
                    @Query("total_time") total_time:String
                    ):Flowable<BaseRespondBean<Any>>
    /**
     * postTestResult 提交视频考试答案
     * @param id 课程id
     * @param qid 提问id
     * @param data 提交的结果
     */
    @FormUrlEncoded
    @POST("api/cli/course/{id}/quiz/{qid}")
    fun postTestResult(@Path("id") id:String,
                       @Path("qid") qid:String,
                       @FieldMap data:Map<String,String>
                      ):Flowable<BaseRespondBean<Any>>
    /**
     * getQuizs 获取视频考试问题
     * @param id 课程id
     * @param lid 视频id
     */
    @GET("api/cli/course/{id}/lesson/{lid}/quizs")
    fun getQuizs(@Path("id") id:String,
                 @Path("lid") lid:String
                 ):Flowable<BaseRespondBean<List<QABean>>>
    /**
     * getLessonDetail 获取课程播放清单详情
     * @param id 课程id
     * @param lid 课程子项id
     */
    @GET("api/cli/course/{id}/lesson/{lid}")
    fun getLessonDetail(@Path("id") id:String,
                        @Path("lid") lid:String
                        ):Flowable<BaseRespondBean<LessonDetailBean>>

    /**
     * getMyCourse 获取我的课程
     */
    @GET("api/cli/courses/my")
    fun getMyCourse(@Query("page") page: Int
    ):Flowable<BaseRespondBean<StudyBean>>

    /**
     * getMoreLive 获取更多直播数据
     */
    @GET("api/cli/home/column/{id}")
    fun getMoreLive(@Path("id") id: String,
                    @Query("page") page: Int
    ):Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Live>>>

    /**
     * getMoreCourse 获取更多在线课程
     */
    @GET("api/cli/home/column/{id}")
    fun getMoreCourse(@Path("id") id: String,
                      @Query("page") page: Int
    ):Flowable<BaseRespondBean<HomeMoreBean>>

    /**
     * getSearch 获取搜索课程
     */
    @GET("api/cli/home/search")
    fun getSearch(@Query("key") key: String,
                      @Query("page") page: Int
    ):Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>>

    /**
     * judgeStr 判断语音相关
     */
    @FormUrlEncoded
    @POST("api/cli/voice/judge")
    fun judgeStr(@FieldMap data:Map<String,String>
              ):Flowable<BaseRespondBean<JudgeVoiceBean>>

    /**
     * 获取我的课表
     */
    @GET("api/cli/schedules/my")
    fun getMySchedules():Flowable<BaseRespondBean<List<ScheduleBean>>>

    /**
     * 有正在进行的活动
     */
    @GET("api/cli/event/show")
    fun getInEvent():Flowable<BaseRespondBean<HomeEventBean>>
    /**
     * 查看某课程单品购买信息
     * @param id 商品ID
     */
    @GET("api/cli/commodity/{id}/joint")
    fun getCommodityJoint(@Path("id") id: String, @Query("remark") remark: String)
            :Flowable<BaseRespondBean<CommodityJointBean>>
    /**
     * 赠送课程
     * @param id 商品ID
     */
    @POST("api/cli/commodity/{id}/free")
    fun getFree(@Path("id") id: String)
            :Flowable<BaseRespondBean<Any>>
    /**
     * 取消课表课程
     * @param id 课表id
     * @param data
     */
    @FormUrlEncoded
    @POST("api/cli/schedule/{id}/leave")
    fun applyLeave(@Path("id")id:String, @FieldMap data:Map<String,String>)
            :Flowable<BaseRespondBean<ApplyLeaveBean>>
    /**
     * 删除已取消的课表
     * @param id 课表id
     */
    @DELETE("/api/cli/schedule/{id}/leave")
    fun deleteLeave(@Path("id")id:String)
            :Flowable<BaseRespondBean<Any>>

    /**
     * 点赞
     */
    @POST("api/cli/collection/{id}")
    fun collection(@Path("id")id:String)
            :Flowable<BaseRespondBean<String>>

    /**
     * 获取点赞列表
     */
    @GET("api/cli/collection")
    fun getCollection(@Query("page")page:Int
    )
    :Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>>
    /**
     * 编辑用户信息
     */
    @PUT("api/cli/account")
    fun editUserInfo(@Query("avatar")avatar:String?=null
                     ,@Query("mobile")mobile:String?=null
                     ,@Query("new_mobile")new_mobile:String?=null
                     , @Query("code")code:String?=null
                    ,@Query("nickname")nickname:String?=null

    )
            :Flowable<BaseRespondBean<UserInfoBean>>

    /**
     * 获取课程下所有评论
     */
    @GET("api/cli/comments")
    fun getComments(@Query("target_id") targetId: String
                    , @Query("target_type") targetType: String
    ):Flowable<BaseRespondBean<CommentBean>>
    /**
     * 发表评论
     * @param data
     */
    @FormUrlEncoded
    @POST("api/cli/comment")
    fun sendComment(@FieldMap data:Map<String,String>
                    ):Flowable<BaseRespondBean<Any>>
    /**
     * 删除评论
     */
    @DELETE("api/cli/comment/{id}")
    fun deleteComment(@Path("id") id:String
                    ):Flowable<BaseRespondBean<Any>>
    /**
     * 获取我的消息
     */
    @GET("api/cli/messages")
    fun getMessages(@Query("page") page:Int
    ):Flowable<BaseRespondBean<BasePagerBean<MessageBean>>>
    /**
     * 获取消息详情
     */
    @GET("/api/cli/message/{id}/detail")
    fun getMessageDetail(@Path("id") id:String
                          ):Flowable<BaseRespondBean<MessageDetailBean>>
    /**
     * 获取未读消息数量
     */
    @GET("api/cli/message/count")
    fun getMessagesCount(
  ):Flowable<BaseRespondBean<MessagesCountBean>>

    /**
     * 我的-课程订单
     */
    @GET("api/cli/orders")
    fun getOrders(@Query("page") page:Int
    ):Flowable<BaseRespondBean<BasePagerBean<OrderBean>>>

    /**
     * 领取优惠券
     * @param data
     */
    @FormUrlEncoded
    @POST("api/cli/coupon/{id}")
    fun getCoupon(@Path("id") id:String,@FieldMap data:Map<String,String>
    ):Flowable<BaseRespondBean<GetCouponsBean>>

    /**
     * 获取分类
     */
    @GET("api/app/categories")
    fun getHomeCategories(
    ):Flowable<BaseRespondBean<List<HomeCategoriesBean>>>
    /**
     * 获取分类下商品列表
     */
    @GET("api/cli/commodities")
    fun getCommodities(@Query("category_id") id: String,
                       @Query("page") page: Int
    ):Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>>
    /**
     * 获取商品详情
     */
    @GET("api/cli/commodity/{id}")
    fun getCommodityDetail(@Path("id") code: String
    ):Flowable<BaseRespondBean<CommodityDetailBean>>
    /**
     * 获取拼团信息
     */
    @GET("api/cli/commodity/{id}/groupons")
    fun getGroupOns(@Path("id") code: String
    ):Flowable<BaseRespondBean<GroupOnsBean>>
    /**
     * 获取拼团详情
     */
    @GET("api/cli/commodity/{id}/groupon/{gid}")
    fun getGroupOnDetail(@Path("id") code: String,@Path("gid") gid: String
                    ):Flowable<BaseRespondBean<GroupOnDetailBean>>
    /**
     * 获取教师列表
     */
    @GET("api/cli/teachers")
    fun getTeachers(@Query("page")page:Int
    ):Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping.Course.Teacher>>>

    /**
     * 获取兑换码列表
     */
    @GET("api/cli/user/redeemcode")
    fun getRedeemCode(
    ):Flowable<BaseRespondBean<List<RedeemCodeBean>>>
    /**
     * 获取分享信息
     */
    @GET("api/cli/share")
    fun getShareMsg(@Query("type") type: String,
                    @Query("id") id: String
    ):Flowable<BaseRespondBean<ShareInfoBean>>

    /**
     * 获取app资源
     */
    @GET("api/app/resource")
    fun getAppResource(@Query("version") version: String
    ):Flowable<BaseRespondBean<AppResourceBean>>

    /**
     * 每日一句
     */
    @GET("api/app/dailyword")
    fun getDailyWord(
    ):Flowable<BaseRespondBean<DailyWordBean>>
    /**
     * 获取订单详情
     */
    @GET("api/cli/order/{id}")
    fun getOrderDetail(@Path("id") id:String
                       ):Flowable<BaseRespondBean<OrderDetailBean>>
    /**
     * 订单支付
     * @param type 支付类型
     */
    @PUT("api/cli/order/{id}/pay")
    fun payOrder(@Path("id") id: String, @Query("type") type: String
    ):Flowable<BaseRespondBean<PayBean>>

    /**
     * 获取商品订单信息
     */
    @POST("api/cli/commodity/{id}/buy")
    fun getBuyMsg(@Path("id") code:String,@Body data: BuyMsgReqBean
    ):Flowable<BaseRespondBean<PayBean>>

    /**
     * 获取商品拼团订单信息
     */
    @POST("api/cli/commodity/{id}/groupon")
    fun getGroupOnBuyMsg(@Path("id") code:String, @Body data: GroupOnBuyMsgReqBean
    ):Flowable<BaseRespondBean<PayBean>>
    /**
     * 删除订单
     */
    @DELETE("api/cli/order/{id}")
    fun deleteOrder(@Path("id") id:String
    ):Flowable<BaseRespondBean<Any>>
    /**
     * 获取优惠券
     * @param type 类型
     */
    @GET("api/cli/coupons")
    fun getCoupons(@Query("type") type:String,
                   @Query("page") page: Int
    ):Flowable<BaseRespondBean<BasePagerBean<CardCouponsBean>>>

}
