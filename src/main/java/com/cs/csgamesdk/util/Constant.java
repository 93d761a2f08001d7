/*
 * Holds the fixed values the SDK shares: the success status code, file and preference names,
 * broadcast actions and endpoint URLs. Most URLs are built by prefixing BASE_URL, and a few point
 * at other hosts. The final String fields are compile-time constants that are copied into the code
 * that uses them. The non-final URL fields are computed once, when the class is initialized, and
 * can be reassigned at runtime.
 */
package com.cs.csgamesdk.util;

public class Constant {
    // 静态常量
    public static final int THREAD_NUMBER = 3;// 默认线程个数
    public static final String SAVE_DIR = "CSSDK2.0";// 文件保存的根目录
    /**
     * Compared with the status string of server replies, for example after a password reset in
     * QuestionFindFragment.
     */
    public static final String SUCCESS = "0";// 正确码

    public static final String CSUNIQUEIDFILE = ".csunique";
    public static final String CSUNIQUEID = "CSUNIQUEID";

    public static final String NUMBER = "1";

    // 登录、注册、修改密码用户信息存贮文件
    public static final String LOGIN_FILE = "cslogin";
    public static final String REGISTER_FILE = "csregister";
    public static final String LOGIN_HISTORY_FILE = "csloginhistory";

    // 广播
    public static final String LOGOUT_RECEIVER = "com.cs.csgamesdk.logout";
    /**
     * Action of the broadcast that carries the new user name and password after a reset; it is
     * only delivered inside the app's package.
     */
    public static final String MODIFY_PASSWORD_RECEIVER = "com.cs.csgamesdk.modifypasswordreceiver";
    public static final String BIND_PHONE_RECEIVER = "com.cs.csgamesdk.bindphonereceiver";

    // URL
    public static final String BASE_URL = "https://s.gamesdk.example/";// 基本地址
    /**
     * Reassigning a non-final URL such as this one replaces the whole string, and a later BASE_URL
     * cannot change since it is final.
     */
    public static String ALL_GAME = BASE_URL + "api/data_json.php?name=all-game"; // 游戏列表
    public static final String LOGIN = BASE_URL + "login.php?";// 登录
    public static final String REGISTER = BASE_URL + "api/register.php?";// 注册
    /**
     * MODIFY_PASSWORD, BIND_PHONE and REAL_AVLID all hold the same URL.
     */
    public static final String MODIFY_PASSWORD = BASE_URL + "users/users_do.php";// 修改密码
    /**
     * The password-reset form posts to a host other than BASE_URL.
     */
    public static final String FIND_PASSWORD = "https://www.gamesdk.example/getpass.php";// 找回密码
    public static String QQ_LOGIN = BASE_URL + "api/qq.php?_qq_action=login&app=1&_9377_param=";// qq
    public static String DATA_ACTIVE = BASE_URL + "api/tj.php?";
    public static String IP_ADDRESS = BASE_URL + "api/app.php?do=get_ip";
    public static String USER_INFO = BASE_URL + "users/users_index.php?return_json=1";// 获取用户个人信息
    public static final String BIND_PHONE = BASE_URL + "users/users_do.php";// 绑定手机号码
    public static final String REAL_AVLID = BASE_URL + "users/users_do.php";// 实名认证
    public static final String REAL_AVLID_CHECK = BASE_URL + "api/idcard_check_interface.php";// 实名认证limit
    public static String GAME_SERVICE = BASE_URL + "api/app.php";
    public static String DWONLOAD_STATISTICS = BASE_URL + "api/app.php";// 下载统计
    public static String LOGIN_CHECK = BASE_URL + "api/user_info_jsonp.php";
    public static String JOINQQGROUP = BASE_URL + "api/qq_group.php?game=ht";// qq群接口,联系游戏客服接口
    /**
     * ENTER_DATA, PAY_DATA and DATA_ACTIVE are identical strings.
     */
    public static String ENTER_DATA = BASE_URL + "api/tj.php?";// 统计
    public static String PAY_DATA = BASE_URL + "api/tj.php?";// 支付统计

    public static final String LOGIN_COOKIE = "LOGIN_COOKIE";

    public static final String REQUEST_GIT_CODE = "https://wvw.gamesdk.example/api/sdk.php?";// 礼包接口；
    public static final String GET_GIT_CODE = "https://wvw.gamesdk.example/getcard_content_data.php?";// 领取礼包内容接口
    public static final String UTL_CERTF = "https://wvw.gamesdk.example/api/data_json.php?page=game&postfix=sdk_domain&name=SDK%E5%AE%A2%E6%9C%8DURL";// 域名切换接口
    public static final String CSPAY = BASE_URL + "pay.php?";
    public static String JQ_YIBAO_PAY = "http://s.gamesdk.example/pay.php";
    public static String URL_GET_QQPAY = BASE_URL + "pay.php?";// 获取QQ接口
    public static String URL_DEVICEID = BASE_URL + "api/get_unique_id.php?prefix=csgame_";// 获取统一设备编号
    /**
     * Read by CSUpdateUtil.checkUpdate. Although the URL ends in "?", the parameters travel in the
     * POST body.
     */
    public static String URL_UPDATE_GAME = "https://s.gamesdk.example/api/sdk.php?";// 获取更新数据
    public static String CUSTOMER_SERVICE = "http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1";// 客服接口
    public static String CUSTOMER_SERVICE_URL = "http://wvw.gamesdk.example/api/data_json.php?page=game&postfix=sdk_domain&name=SDK%E5%AE%A2%E6%9C%8DURL";// 客服切换列表url
    public static final String QQ_GROUP = "http://wvw.gamesdk.example/api/qq_group.php";// qq群接口,联系游戏客服接口
    public static final String SWITCH_POPUP = "http://wvw.gamesdk.example/api/dialog_switch.php";// 惊喜弹框接口
    public static String BULLETIN = "http://wvw.gamesdk.example/api/sdk.php";// 公告
}
