/*
 * Holds app-wide constants: server endpoint URLs, a local image folder, fragment tags and
 * stored-data keys. Every endpoint is SERVER_URL plus a fixed path, so all of them follow the
 * "server_url" system property, and the same holds for WEATHER_URL with "weather_url". Each falls
 * back to its built-in default when its property is unset. All values are computed once when the
 * class loads, so setting the property afterwards changes nothing already built. The paths carry
 * no leading slash, so a supplied base URL must end with "/" or the path is joined straight onto
 * it. SAVE_IMAGES_FOLDER is likewise fixed at load time from the external storage directory.
 */
package com.yh.dzy.entrust.utils;

import android.os.Environment;

/**
 * 类说明 项目用到的常量和地址
 */
public class ConstantsUtils {
    /**
     * 服务器地址
     */
    public static final String SERVER_URL = System.getProperty("server_url", "https://www.freight-app.example/");
    /**
     * 天气服务地址
     */
    public static final String WEATHER_URL = System.getProperty("weather_url", "http://api.map.baidu.com/telematics/v3/weather");
    /**
     * 登录
     */
    public static final String LOGIN_URL = SERVER_URL + "rzhtApp_common/login";
    /**
     * 短信验证码
     */
    public static final String SMS_URL = SERVER_URL + "rzhtApp_common/send";
    /**
     * 校验电话
     */
    public static final String CHECK_PHONE_URL = SERVER_URL + "rzhtApp_common/checkPhone";
    /**
     * 校验短信验证码
     */
    public static final String CHECK_SMS_URL = SERVER_URL + "rzhtApp_common/checkCaptcha";
    /**
     * 注册
     */
    public static final String REGISTERED_URL = SERVER_URL + "rzhtApp_common/register";
    /**
     * 重置密码
     */
    public static final String UPDATE_PASSWORD_URL = SERVER_URL + "rzhtApp_common/updatePassword";
    /**
     * 上传单张图片
     */
    public static final String UPLOAD_IMG_URL = SERVER_URL + "rzhtApp_common/uploadoneImg";
    /**
     * 资讯列表
     */
    public static final String INFORMATION_LIST_URL = SERVER_URL + "rzhtApp_common/industryInformation_list";
    /**
     * 物流圈用户列表
     */
    public static final String LOGINSTICS_LIST_URL = SERVER_URL + "rzhtApp_common/logisticsCircle_list" ;
    /**
     * 用户首页数据
     */
    public static final String HOME_COUNT_URL = SERVER_URL + "rzhtApp_common/findForHomePageByUserId";
    /**
     * 好友列表
     */
    public static final String FRIEND_LIST_URL = SERVER_URL + "rzhtApp_common/friend/friend_list";
    /**
     * 搜索好友
     */
    public static final String SEARCH_FRIEND_URL = SERVER_URL + "rzhtApp_common/friend/searchInformation";
    /**
     * 搜索新好友
     */
    public static final String NEW_FRIEND_URL = SERVER_URL + "rzhtApp_common/friend/searchNewFriend";
    /**
     * 添加好友
     */
    public static final String ADD_FRIEND_URL = SERVER_URL + "rzhtApp_common/friend/addFriend";
    /**
     * 同意添加好友
     */
    public static final String DELETE_AGREE_URL = SERVER_URL + "rzhtApp_common/friend/agreeAddFriend";
    /**
     * 拒绝添加好友
     */
    public static final String DELETE_IGNORE_URL = SERVER_URL + "rzhtApp_common/friend/refuseAddFriend";
    /**
     * 删除好友
     */
    public static final String DELETE_FRIEND_URL = SERVER_URL + "rzhtApp_common/friend/deleteFriend";
    /**
     * 消息列表
     */
    public static final String MESSAGE_LIST_URL = SERVER_URL + "rzhtApp_common/message_list";
    /**
     * 首页广告
     */
    public static final String HOME_AD_URL = SERVER_URL + "rzhtApp_common/ad_list";
    /**
     * 编辑用户信息
     */
    public static final String EDIT_USER_LOGO_URL = SERVER_URL + "rzhtApp_common/editUser";
    /**
     * 用户认证信息
     */
    public static final String AUTHENTICATION_URL = SERVER_URL + "rzhtApp_common/findUserInfoByAuthId";
    /**
     * 用户认证列表
     */
    public static final String AUTHENTICATION_LIST_URL = SERVER_URL + "rzhtApp_common/dictionariesForPerfectUser";
    /**
     * 是否有未读信息
     */
    public static final String IS_MESSAGE_URL = SERVER_URL + "rzhtApp_common/findForUnReadMessage";
    /**
     * 相关字典
     */
    public static final String GET_DICTION_ARIES = SERVER_URL + "rzhtApp_common/getDictionaries";
    /**
     * 商品列表
     */
    public static final String GOODS_LIST = SERVER_URL + "rzhtApp_common/gList";
    /**
     * 商品详情
     */
    public static final String GOODS_DETAIL_LIST = SERVER_URL + "rzhtApp_common/findGiftById";
    /**
     * 商品兑换
     */
    public static final String GOODS_EXCHANGE_LIST = SERVER_URL + "rzhtApp_common/saveGift";
    /**
     * 积分明细
     */
    public static final String CH_DETAIL_ULR = SERVER_URL + "rzhtApp_common/pointDetailList";
    /**
     * 点赞新闻
     */
    public static final String PRAISE_NEWS_ULR = SERVER_URL + "rzhtApp_common/praiseNewsByUser";
    /**
     * 我的物流圈列表
     */
    public static final String LOGINSTICS_MY_LIST_URL = SERVER_URL + "rzhtApp_common/my_logisticsCircle";
    /**
     * 物流圈信息列表
     */
    public static final String LOGINSTICS_DETAIL_URL = SERVER_URL + "rzhtApp_common/logisticsCircleInfo";
    /**
     * 物流圈删除
     */
    public static final String LOGINSTICS_DELETE_URL = SERVER_URL + "rzhtApp_common/delete_logisticsCircle";
    /**
     * 物流圈发布
     */
    public static final String LOGINSTICS_SEND_URL = SERVER_URL + "rzhtApp_common/release_logisticsCircle";
    /**
     * 物流圈编辑
     */
    public static final String LOGINSTICS_UPDATE_URL = SERVER_URL + "rzhtApp_common/edit_logisticsCircle";

    /**
     * 消息详情
     */
    public static final String MESSAGE_DETAIL_URL = SERVER_URL + "rzhtApp_common/messageInfo";
    /**
     * 设置已读或调回消息
     */
    public static final String MESSAGE_READ_URL = SERVER_URL + "rzhtApp_common/setReadFlags";
    /**
     * 删除消息
     */
    public static final String MESSAGE_DELETE_URL = SERVER_URL + "rzhtApp_common/deleteAll";
    /**
     * 新闻中心详情
     */
    public static final String INFORMATION_DETAIL_URL = SERVER_URL + "rzhtApp_common/information_info";
    /**
     * 用户详情
     */
    public static final String USER_DETAIL_URL = SERVER_URL + "rzhtApp_common/appUser_info";

    /**
     * 获取常用地址
     */
    public static final String COMMON_ADDRESS_URL = SERVER_URL + "AppRPublish/getNormalAddress";

    /**
     * 订单状态
     */
    public static final String GET_ORDER_TIME_URL = SERVER_URL + "AppOrder/loglist";

    /**
     * 订单运力
     */
    public static final String ORDER_TRANSPORT_DETAIL = SERVER_URL + "AppOrder/tranlist";

    /**
     * 订单运力
     */
    public static final String ORDER_TRANSPORT_DETAIL2 = SERVER_URL + "AppOrder/detail_tranlist";


    /**
     * 调度系统拆单
     */
    public static final String TURN_TO_SEND_URL = SERVER_URL + "AppOrder/templistPage_cd";

    /**
     * 调度系统拆单分配明细
     */
    public static final String TURN_TO_SEND_DETAIL_URL = SERVER_URL + "AppOrder/assignInfo";

    /**
     * 到达确认
     */
    public static final String CONFIRM_ARRIVAL = SERVER_URL + "AppOrder/confirmArrival";

    /**
     * 关闭订单
     */
    public static final String CLOSE_ORDER = SERVER_URL + "AppOrder/closeOrder";

    /**
     * 更新关闭状态
     */
    public static final String UPDATE_CLOLSE_ORDER = SERVER_URL + "AppOrder/updateCloseStatus";

    /**
     * 平台数据统计
     */
    public static final String STATISTICS_URL = SERVER_URL + "AppTotal/totalHz";

    /**
     * 查看位置
     */
    public static final String SEE_LOCATION_URL = SERVER_URL + "AppOrder/searchArriving";

    /**
     * 跳转地图
     */
    public static final String TO_APP_MAP = SERVER_URL + "rzhtApp_common/toAppMap";

    /**
     * 企业认证
     */
    public static final String COMPANY_URL = SERVER_URL + "rzhtApp_common/hz_perfect_user";

    /**
     * 抢单大厅
     */
    public static final String LOAD_RES_PUBLISH_HZ = SERVER_URL + "AppRPublish/loadResPublish_hz";

    /**
     * 搜索
     */
    public static final String LOAD_RES_PUBLISH_BYPARAMS_HZ = SERVER_URL + "AppRPublish/loadResPublishByParams_hz";

    /**
     * 我的发布
     */
    public static final String LOAD_ORDERS_HZ = SERVER_URL + "AppOrder/loadOrders_hz";

    /**
     * 发布资源
     */
    public static final String ADD_RES_PUBLISH = SERVER_URL + "AppRPublish/addResPublish";

    /**
     * 更新抢单状态
     */
    public static final String UPDATE_GRAB_STATUS_HZ = SERVER_URL + "AppRPublish/updateGrabStatus_hz";

    /**
     * 上传图片
     */
    public static final String UPLOAD_IMG_URL2 = SERVER_URL + "AppRPublish/rzhtApp_common/uploadImg";

    /**
     * 资源跟报状态
     */
    public static final String UPDATE_STATUS = SERVER_URL + "AppRPublish/updateStatus";

    /**
     * 商品搜索
     */
    public static final String SEARCH_GOODS_URL = SERVER_URL + "AppRPublish/loadResPublish_cd";

    /**
     * 抢单大厅详情
     */
    public static final String GRAB_ORDER_DETAIL_URL = SERVER_URL + "AppRPublish/findResPublish_real";

    /**
     * 更新资源
     */
    public static final String UPDATA_RES_PUBLISH = SERVER_URL + "AppRPublish/updateResPublish";

    //图片存储到本地的路径
    public static final String SAVE_IMAGES_FOLDER = Environment.getExternalStorageDirectory() + "/cswl_hz/";

    /**
     * 首页标签
     */
    public static final String HOME_FRAGMENT_TAG = "HomeFragment";
    /**
     * 消息标签
     */
    public static final String MESSAGE_FRAGMENT_TAG = "MessageFragment";
    /**
     * 订单标签
     */
    public static final String ORDER_FRAGMENT_TAG = "OrderFragment";
    /**
     * 我的标签
     */
    public static final String ME_FRAGMENT_TAG = "MeFragment";

    /**
     * Plain keys rather than URLs, so they do not depend on SERVER_URL.
     */
    public static final String USER_INFO = "user_info";
    /**
     * Same literal as the "USER_ID" request parameter name that TransportDetailActivity sends.
     */
    public static final String USER_ID = "USER_ID";


    /**
     * 评价列表
     */
    public static final String EVALUATE_LIST_URL = SERVER_URL + "AppOrder/evaluateOrderlistByOrderId";

    /**
     * 我接收的评价列表
     */
    public static final String MY_RECEIVERD_EVALUATE_LIST_URL = SERVER_URL + "AppOrder/myEvaluateOrderlist_sd";

    /**
     * 我发布的评价列表
     */
    public static final String MY_SEND_EVALUATE_LIST_URL = SERVER_URL + "AppOrder/myEvaluateOrderlist_fc";

    /**
     * 发表评价
     */
    public static final String SEND_EVALUATE_URL = SERVER_URL + "AppOrder/saveEvaluateOrder";


    /**
     * 我要评价
     */
    public static final String SAVE_EVALUATE_ORDER = SERVER_URL + "AppOrder/saveEvaluateOrder";
}
