/*
 * Holds global settings as static fields that any class can reassign: server base addresses,
 * relative endpoint paths, the local database name and version, and storage directories. Most
 * values are fixed literals. The two version strings, the properties object and the temp and data
 * paths are filled only by init. init reads a properties asset and creates two subdirectories
 * under PATH_SYSTEM_CACHE, which the caller must set beforehand.
 */
package com.fenrenex.congxin.config;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {
	/** app版本 */
	public static String APP_VERSION;

	/** api版本 */
	public static String API_VERSION;

	/**
	 * Base address for API calls. It ends with a slash, and the endpoint paths below carry no
	 * host.
	 */
	public static String URL_API_SERVER = "http://sys.server.example/cxwl/api/";
	/**
	 * Root for file addresses; URL_API_SERVER is this same root followed by api/.
	 */
	public static String URL_FILES = "http://sys.server.example/cxwl/";
	
	/** 本地数据库名 */
	public static String DATABASE_NAME = "eforp";
	/** 本地数据库版本 */
	public static int DATABASE_VERSION = 1;
	/** 系统缓存目录 */
	public static String PATH_SYSTEM_CACHE;
	/** 应用缓存目录 */
	public static String PATH_TEMP;
	/** 数据存储目录 */
	public static String PATH_DATA;

	/**
	 * The endpoint strings are used exactly as written, including their mixed letter casing; none
	 * holds a host part.
	 */
	public static String URL_LOGIN = "Usercenter/User/Login";
	public static String URL_REGISTER = "Usercenter/User/Reg";
	public static String URL_CONTENTS_PROMOTION_LIST = "Contents/Promotion/List";
	public static String URL_ACCOUNT_VALIDATE = "Usercenter/User/Validate";
	public static String URL_SMS_VALIDATE = "Resource/SMS/Validate";
	public static String URL_SMS_MEMBER_SAFE_VALIDATE = "Member/Safe/Validate";
	public static String URL_BACKSUPPORT_ADD = "Usercenter/BackSupport/Add";
	public static String URL_PASSWORD_RESET = "Usercenter/User/UpdatePwd";
	// 上传用户基础信息
	public static String URL_UPATE_PERSONINFO = "Member/Info/Update";
	public static String URL_MEMBER_INFO_SHORT = "member/info/short";
	public static String URL_AREAS_PROVIENCE = "Resource/dic/Provience";
	public static String URL_AREAS_CITY = "resource/dic/city";
	public static String URL_AREAS_COUNTRY = "resource/dic/district";
	public static String URL_FINDPSD_USERINFO = "Usercenter/User/findPwd";
	public static String URL_SMSCODE = "Resource/Sms/SendByPhone";
	public static String URL_RESETPASSWORD = "/mid/api/login";
	// 上传图片
	public static String URL_UPLOAD_IMAGE = "Resource/File/Upload";
	// 获取银行卡列表
	public static String URL_BANK_LIST = "Member/Bank/List";
	// 添加银行卡
	public static String URL_BANK_ADD = "Member/Bank/Add";
	// 删除银行卡
	public static String URL_BANK_DELETE = "Member/Bank/del/5";
	// 我的账单
	public static String URL_PAYINFO_ADD = "Pay/PayInfo/Add";
	// 提现
	public static String URL_WITHDRAW_CASH = "Pay/Withdraw/Add";
	// 发放红包
	public static String URL_RED_PACKETS = "Pay/RedPackets/Add";
	// 提交验证问题
	public static String URL_MEMBER_SAFE_UPDATE = "Member/Safe/Update";
	// 是否设置过验证问题
	public static String URL_MEMBER_SAFE_ISSAFE = "Member/Safe/IsSafe";
	// 验证设置过后的问题
	public static String URL_MEMBER_SAFE_ADD = "Member/Safe/Add";
	// 查询职位类型
	public static String URL_SELECT_POST = "Resource/Dic/List";
	// 优惠券列表
	public static String URL_COUPON_LIST = "Pay/UserCoupon/List";
	// 发布工作信息
	public static String URL_PUBLISH_WORK = "Work/WorkInfo/Add";
	// 用户列表
	public static String URL_USER_LIST = "usercenter/user/List";
	// 获取账户余额
	public static String URL_GET_BALANCE = "Member/Info/GetBalance";
	// 获取优惠券张数
	public static String URL_COUPON_COUNT = "Pay/UserCoupon/Statistic";
	// 报名列表
	public static String URL_SIGN_LIST = "Work/Apply/WorkApplyList";
	// 意见反馈
	public static String URL_FEED_BACK = "Contents/Feedback/Add";
	// 成为雇工提交实名认证信息
	public static String URL_MEMBER_REALNAME_UPDATE = "Member/RealName/Update";
	// Member/RealName/IdCardExists 验证身份证号码是否存在
	public static String URL_MEMBER_REALNAME_IDEXISTS = "Member/RealName/IdCardExists";
	// 查询实名认证
	public static String URL_MEMBER_REALNAME_GET = "Member/RealName/Get";
	// 雇工报名工作
	public static String URL_ENROLLED_WORK = "Work/Apply/Add";
	// 雇工取消报名
	public static String URL_ENROLLED_CANCLE = "Work/Apply/Cancel";
	// 聘用
	public static String URL_WORK_APPLY_HIRING = "Work/Apply/Hiring";
	// 取消聘用
	public static String URL_WORK_APPLY_CANCELHIRING = "Work/Apply/CancelHiring";
	// 获取雇工信息
	public static String URL_MEMBER_INFO_GET = "Member/Info/Get";
	// 个人统计
	public static String URL_MEMBER_INFO_STATISTIC = "Member/Info/Statistic";
	// 雇工报名工作查看对方简历
	public static String URL_MEMBER_INFO_GETRESUME = "Member/Info/GetResume";
	// 待评价的雇工列表
	public static String URL_WORK_WORKEVALUATE_RESUMELIST = "Work/Evaluate/ResumeList";
	// 我报名的,我 发布的 ，未开始，已开始，已结束列表
	public static String URL_WORK_LIST = "Work/WorkInfo/List";
	// 我发布的工作列表
	public static String URL_PUBLISH_WORKLIST = "Work/WorkInfo/PublishList";
	// 我报名的工作列表（对雇工而言）
	public static String URL_APPLY_WORKLIST = "Work/WorkInfo/ApplyList";
	// 获取工作详情
	public static String URL_GET_WORKDETAILS = "Work/WorkInfo/Get";
	// 从行政区划缓存列表
	public static String URL_GET_DISTRICT = "resource/dic/districtName";
	// 获取指定ID的活动信息
	public static String URL_PROMOTION_DETAIL = "Contents/Promotion/Get";
	// 删除服务器上的文件
	public static String URL_DELETE_FILES = "Resource/File/DelById";
	// 我的账单列表
	public static String URL_PAY_LIST = "Pay/PayInfo/List";
	// 消息列表
	public static String URL_MESSAGE_LIST = "Resource/Msg/List";
	// 获取支付金额信息
	public static String URL_GET_PAYMONEYINFO = "Work/WorkInfo/GetPayMoneyInfo";
	// 获取退款金额信息
	public static String URL_GET_REFOUNDMONEYINFO = "Work/WorkInfo/GetRefoundMoneyInfo";
	// 获取单一账单信息
	public static String URL_GET_PAYINFO = "Pay/PayInfo/Get";
	// 获取攻略列表
	public static String URL_GUIDANCE_LIST = "Contents/Contents/List";
	// 开放攻略
	public static String URL_GUIDANCE_UP = "Contents/Contents/Up";
	// 关闭攻略
	public static String URL_GUIDANCE_DOWN = "Contents/Contents/Down";
	// 点击聘用图标时获取企业信息
	public static String URL_EMPLOYEE_MESSAGE = "Member/Info/GetEmployer";
	// 评价工作
	public static String URL_ADD_EVALUATE = "Work/Evaluate/Add";
	// 获取最新版本信息
	public static String URL_APP_UPDATE = "Resource/App/GetLatestVersion";
	// 删除上传的图片
	public static String URL_DELETE_RES = "Resource/File/Upload?";
	// 工作顺利完成，企业对雇工进行验收
	public static String URL_ACCEPTANCE_WORK = "Work/WorkInfo/Acceptance";
	// 企业试聘兼职
	public static String URL_TRY_HIRING = "Work/WorkInfo/TryHiring";
	// 我的评价列表（雇工评价企业）
	public static String URL_EMPLOYER_EVALUATELIST = "Work/Evaluate/EmployerList";
	// 验证安全密码是否正确
	public static String URL_SAFE_VALIDATE = "Member/Safe/Validate";
	// 获取银联tnCode
	public static String URL_GET_TN = "Pay/Orders/GetTnCode";
	// 查询订单支付结果
	public static String URL_QUERY_PAY_RESULT = "Pay/Orders/Query";
	// 获取意见反馈
	public static String URL_LEAVEWORD_LIST = "Resource/LeaveWord/List";
	// 发送意见
	public static String URL_LEAVEWORD_SEND = "Resource/LeaveWord/Add";
	// 查询举报
	public static String URL_GET_EVALUATE_WORKID = "Work/Evaluate/GetByWorkId";
	// 更新举报按钮
	public static String URL_GET_EVALUATE_ID = "Work/Evaluate/Get";
	// 发表攻略
	public static String URL_PUBLISH_GUIDE = "Contents/Contents/Save";
	// 撤销雇工的押金退款
	public static String URL_CANCLE_REFUND = "Pay/PayInfo/CloseRefound";
	// 统计小助手消息数
	public static String URL_MSG_STATISTIC = "Resource/Msg/Statistic";
	// 获取指定id板块
	public static String URL_CONTENTS_GET = "Contents/Contents/Get/5";
	// 创建订单信息
	public static String URL_CREATE_ORDER = "Pay/Orders/CreateOrder";
	// 支付宝回调
	public static String URL_PAY_ALINOTIFY = "Pay/Orders/AliNotify";
	// 论坛树列表
	public static String URL_FOURMINFO_LISTTITLE = "Contents/FourmInfo/ListTitle";
	// 论坛增加节点
	public static String URL_FOURMINFO_ADD = "Contents/FourmInfo/Add";
	// 我的论坛节点
	public static String URL_REQUEST_LISTMYREPLAY = "Contents/FourmInfo/ListMyReplay";
	// 我的论坛父级节点列表
	public static String URL_REQUEST_BROSELIST = "Contents/FourmInfo/ListFollow";
	// 我的论坛评论
	public static String URL_REPLY_FORUM = "Contents/FourmInfo/AddFollow";
	// 我的论坛评论列表
	public static String URL_REPLY_DETAILS = "Contents/FourmInfo/ListFollowDetail?followId=";
	// 我的论坛子级评论
	public static String URL_REPLAUDETAILS_FORUM = "Contents/FourmInfo/AddReplay";
	// 删除论坛内评论
	public static String URL_DELETE_FORUM = "Contents/FourmInfo/DelFollow";
	// 微信支付
	public static String URL_WEIXIN_UNIFIEDORDER = "Pay/Orders/Unifiedorder";
	// 微信查询支付结果
	public static String URL_WEIXIN_TENPAYQUERY = "Pay/Orders/TenPayQuery";
	// 论坛查看所有的评论
	public static String URL_FORUM_FIVE = "Contents/FourmInfo/ListFollowReplay?followId=";
	// 上传图片
	public static String URL_FILES_UPLOAD = "Resource/File/Upload";
	
	/**
	 * Every member is static, so an instance holds no state and the constructor has nothing to do.
	 */
	public Config() {

	}

	/**
	 * Null until init has loaded the asset; after that it stays available with every key the file
	 * holds.
	 */
	public static  Properties props;

	/**
	 * Call this only after PATH_SYSTEM_CACHE is assigned. Otherwise string concatenation puts the
	 * text null at the start of both derived paths, and the directories are created under that
	 * relative name.
	 */
	public static void init(Context cx) throws IOException {
		// Reads from the packaged assets, not from the cache directory. A missing asset throws
		// IOException before any field here changes.
		InputStream inStream = cx.getAssets().open("config.properties");
		props = new Properties();
		// finally closes the stream even when load throws on malformed input, and the exception
		// still reaches the caller.
		try {
			props.load(inStream);
		} finally {
			inStream.close();
		}
		// Both keys must exist. getProperty returns null for a missing key, and trim would then
		// throw NullPointerException, which the throws clause does not cover, leaving both paths
		// unset. trim drops surrounding spaces, so "2 " becomes "2".
		API_VERSION = props.getProperty("api_version").trim();
		APP_VERSION = props.getProperty("app_version").trim();
		// The trailing slash lets callers append file names directly. For example, a root of
		// /a/forp gives /a/forp/temp/.
		PATH_TEMP = PATH_SYSTEM_CACHE + "/temp/";
		File dirTemp = new File(PATH_TEMP);
		// mkdirs also creates any missing parents, including the cache root itself. Its boolean
		// result is not checked, so an existing directory is not an error.
		dirTemp.mkdirs();
		// Built the same way as PATH_TEMP, so the root /a/forp gives /a/forp/data/.
		PATH_DATA = PATH_SYSTEM_CACHE + "/data/";
		File dirData = new File(PATH_DATA);
		dirData.mkdirs();
	}
}
