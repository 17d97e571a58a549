/*
 * Static wrappers that each send one HTTP request to the app's server and return nothing. The
 * response arrives asynchronously in the caller's TextHttpResponseHandler. Each URL is
 * Config.URL_API_SERVER plus a path constant, and form fields go into a RequestParams, many of
 * them reading the current user id from PreferenceUtils.getUser(). Methods that call getClient()
 * share one lazily built client that carries Basic auth from the stored user id and token. The
 * others build a throwaway client with no credentials, which is used for login, registration, SMS
 * and area lookups. Only postRegister signs its request, using an MD5 over a fixed-order field
 * string plus APIPrivateKey, sent in headers.
 */
package com.fenrenex.congxin.http;

import android.app.Activity;
import android.content.Context;

import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.models.ForumPic;
import com.fenrenex.congxin.models.PublishGuideModel;
import com.fenrenex.congxin.models.RegArea;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class API {

	/**
	 * Page size sent as page.pagesize by getWorkList and workEvaluateResumeList; the other list
	 * calls either hard-code 10 or take a size argument.
	 */
	public static final int pagesize = 10;
	/**
	 * Created on the first getClient() call and then reused by every method that calls
	 * getClient(), so its Basic auth credentials are shared across all of those requests.
	 */
	private static AsyncHttpClient mAsyncHttpClient;
	public final static int HTTP_REQUEST_SUCCESS = 1;
	public final static int HTTP_REQUEST_FAIL = 0;
	// 短信登录
	public final static int SMS_HTTP_REQUEST_SUCCESS = 1000;
	/**
	 * Appended, unchanged, to the lowercased signing string in postRegister before hashing; the
	 * key itself never goes into a request field.
	 */
	public final static String APIPrivateKey = "YOUR_API_PRIVATE_KEY";

	/**
	 * Returns the shared client, creating it on the first call. Credentials are re-applied on
	 * every call, so a login or token change made after the client exists takes effect on the next
	 * request. If either the token or the user id is empty, nothing is changed and credentials set
	 * earlier stay on the client.
	 */
	public static AsyncHttpClient getClient() {
		if (mAsyncHttpClient == null) {
			mAsyncHttpClient = new AsyncHttpClient();
		}
		// Both the token and the user id must be non-empty; Basic auth uses the user id as the
		// user name and the token as the password.
		if (!Utils.isEmpty(PreferenceUtils.getUser().getToken())
				&& !Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			mAsyncHttpClient.setBasicAuth(PreferenceUtils.getUser().getUserID(),
					PreferenceUtils.getUser().getToken());
		}
		return mAsyncHttpClient;
	}

	/**
	 * 接口名称 : 账号合法性验证
	 */
	public static void postAccountValidate(Context mContext, String Account,
			String Mobile, TextHttpResponseHandler callBack) {
		// GET request, so these fields travel in the query string. LoginName is always sent, even
		// when null.
		RequestParams params = new RequestParams();
		params.put("LoginName", Account);
		// The mobile number is optional: a null or empty value leaves the MobilePhone field out
		// entirely, so the check runs on the login name alone.
		if (Mobile != null && !Mobile.equals("")) {
			params.put("MobilePhone", Mobile);
		}
		// A fresh client carries no Basic auth, so this check works before any user has logged in.
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.get(mContext, Config.URL_API_SERVER
				+ Config.URL_ACCOUNT_VALIDATE, params, callBack);
	}



	/**
	 * 接口名称 : 短信验证
	 */
	public static void postRegisterSMSValidate(Context mContext, String Phone,
			String ValCode, TextHttpResponseHandler callBack) {
		// Phone and code are posted as form fields on an unauthenticated client, since
		// registration happens before a token exists.
		RequestParams params = new RequestParams();
		Utils.print("ValCode" + ValCode);
		Utils.print("Phone" + Phone);
		params.put("Phone", Phone);
		params.put("ValCode", ValCode);
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.post(mContext, Config.URL_API_SERVER + Config.URL_SMS_VALIDATE,
				params, callBack);
	}
	/**
	 * 接口名称 : 注册
	 */
	public static void postRegister(Context mContext, String Account,String Pwd,RegArea RegArea1,String MobilePhone,String ValCode
			,TextHttpResponseHandler callBack) {
		// postRegister builds the form body and a matching signature: Uid, Ts and sign go as
		// headers on a private client, and the server receives the same field values in the body.
		String MD5Str = "";
		String sign = "";
		
		RequestParams params = new RequestParams();
		params.put("loginname", Account);
		params.put("Password", Pwd);
		// Exactly one of RegArea.id or RegArea.name is sent: the name when the id is empty,
		// otherwise the id. The signing string below must choose the same branch, or the signature
		// won't cover the fields actually sent.
		if(Utils.isEmpty(RegArea1.getId())){
			params.put("RegArea.name", RegArea1.getName());
		}else{
			params.put("RegArea.id", RegArea1.getId());
		}
		params.put("MobilePhone", MobilePhone);
		
		// A private client is needed because the Uid, Ts and sign headers are added to the
		// instance; on the shared getClient() client they would stick to every later request.
		AsyncHttpClient mClient = new AsyncHttpClient();
		// Uid is fixed at 0 for an unregistered user, and the signing string ends with the
		// matching "&Uid=0".
		mClient.addHeader("Uid", "0");
		Date date = new Date();
		String TS = String.valueOf(date.getTime());
		SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// getTimeInMillis is an absolute instant, so setting UTC does not change it. Dividing by
		// 1000 gives whole epoch seconds; for example, 1234567890123 ms becomes 1234567890.
		Calendar ca = new GregorianCalendar();
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		ca.setTimeZone(timeZone);
		long nowDate = ca.getTimeInMillis() / 1000;
	
		// The Ts header must hold the same seconds value that is written into the signing string
		// below.
		mClient.addHeader("Ts", nowDate + "");
		
		// Fields appear in a fixed order (loginname, MobilePhone, Password, RegArea, Ts, Uid) with
		// raw, unencoded values. For Account "Ab", phone "13", Pwd "Xy", RegArea id "5" and Ts
		// 100, the string is loginname=Ab&MobilePhone=13&Password=Xy&RegArea.id=5&Ts=100&Uid=0.
		MD5Str ="loginname="
				+ Account
				+ "&MobilePhone="
				+ MobilePhone
				+ "&Password="
				+ Pwd
				+ (Utils.isEmpty(RegArea1.getId()) ? "&RegArea.name=" + RegArea1.getName()
						: "&RegArea.id=" + RegArea1.getId()) + "&Ts=" + nowDate
				+ "&Uid=0";
		
		
		
		// The whole string is lowercased first, values included, so "Ab" becomes "ab".
		// APIPrivateKey is then appended with its case kept, and the result is hashed with
		// Utils.MD5Low32.
		sign = Utils
				.MD5Low32(new StringBuilder(MD5Str.toLowerCase())
						.append(APIPrivateKey).toString());
		mClient.addHeader("sign", sign);
		 
		// Posted on the private client built above, so the signing headers go only with this
		// request.
		mClient.post(mContext, Config.URL_API_SERVER
				+ Config.URL_REGISTER, params, callBack);
	}
	/**
	 * 
	 * @param mContext
	 * @param Userid :p用户id
	 * @param LoginName:登录名
	 * @param Sex :性别 
	 * @param BirthDay:生日
	 * @param posts:岗位id
	 * @param WorkYearsID:工作年限
	 * @param AddressID:居住地ID
	 * @param RprAddrID:户籍地Id
	 * @param EduExp :学历
	 * @param WorkBack :工作背景
	 * @param IsRealName:是否是实名认证
	 * @param callBack
	 */
	public static void postUpdataUserInfo(Context mContext,String Userid,String LoginName,String Sex,String BirthDay
			,String posts,String WorkYearsID,String AddressID,String RprAddrID,String EduExp,
			String WorkBack,String IsRealName,String RegAreaId,TextHttpResponseHandler callBack) {
		// Sent through the shared authenticated client; every profile field is put as given,
		// including null ones.
		RequestParams params = new RequestParams();
		params.put("User.id", Userid);
		Utils.print("个人心别" + Sex);
		params.put("UserInfo.Sex", Sex);
		params.put("BirthDay", BirthDay);
		params.put("Posts", posts);
		params.put("WorkYears.ID", WorkYearsID);
		params.put("Address.ID", AddressID);
		params.put("RprAddr.ID", RprAddrID);
		params.put("EduExp", EduExp);
		params.put("WorkBack", WorkBack);
		params.put("IsRealName", IsRealName);
		// A null or empty stored remark is replaced by "", so the operatorremark field is always
		// present in the request.
		String operatorremark=PreferenceUtils.getUser().getOperatorRemark();
		if(Utils.isEmpty(operatorremark)){
			operatorremark="";
		}
		params.put("operatorremark",operatorremark);
		getClient().post(mContext, Config.URL_API_SERVER
				+ Config.URL_UPATE_PERSONINFO, params, callBack);
	}
	
	
	/**
	 * 接口名称: 获取用户基本信息
	 */
	public static void getUserInfo(Context mContext,TextHttpResponseHandler callBack){
		// Identifies the user only by the id held in preferences, so that user record must be
		// loaded before this call.
		RequestParams params = new RequestParams();
		Utils.print("获取用户基本信息"+PreferenceUtils.getUser().getUserID());
		params.put("Id", PreferenceUtils.getUser().getUserID());
		getClient().post(mContext,Config.URL_API_SERVER
				+ Config.URL_MEMBER_INFO_SHORT, params, callBack);
	}
	
	/**
	 * 接口名称 : 用户登录
	 */
	public static void postLogin(Context mContext, String Account,
			String Pwd, TextHttpResponseHandler callBack) {
		// Login runs on a fresh client because there is no token yet; a successful response is
		// what lets getClient() add credentials later.
		RequestParams params = new RequestParams();
		params.put("Account", Account);
		params.put("Password", Pwd);
		// DeviceType 0 marks Android, per the inline note; updateApp sends the same code as
		// deviceType.
		params.put("DeviceType", "0");//0：andriod 1:ios
		// The push channel id stored in preferences is sent with the login so the server can link
		// this device to the account.
		params.put("Devicetoken", PreferenceUtils.getChannelId());
		
		Utils.print("Account" + Account);
		Utils.print("ChannelId" + PreferenceUtils.getChannelId());
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.post(mContext, Config.URL_API_SERVER + Config.URL_LOGIN, params,
				callBack);
	}

	/**
	 * 接口名称 : 推广列表
	 */
	public static void postPromotionList(Context mContext, TextHttpResponseHandler callBack) {
		// No fields are sent; the request relies only on the shared client's Basic auth.
		RequestParams params = new RequestParams();
		getClient().post(mContext, Config.URL_API_SERVER + Config.URL_CONTENTS_PROMOTION_LIST,
				params, callBack);
	}
	
	
	/**
	 * 接口名称 : 获取用户基本信息
	 */
	public static void getMemberInfoGet(Context mContext,TextHttpResponseHandler callBack){
		// The user id is concatenated into the query string without URL encoding, and the GET
		// overload without RequestParams is used.
		Utils.print(Config.URL_API_SERVER + Config.URL_MEMBER_INFO_GET+"?id="+PreferenceUtils.getUser().getUserID());
		getClient().get(mContext,
				Config.URL_API_SERVER + Config.URL_MEMBER_INFO_GET+"?id="+PreferenceUtils.getUser().getUserID(), callBack);
		
	}
	
	/**
	 * 接口名称 : 获取用户统计信息
	 */
	public static void getMemberInfoStatistic(Context mContext,TextHttpResponseHandler callBack){
		// Same pattern as getMemberInfoGet, but the query key is userid and the statistics path is
		// used.
		Utils.print(Config.URL_API_SERVER + Config.URL_MEMBER_INFO_STATISTIC+"?userid="+PreferenceUtils.getUser().getUserID());
		getClient().get(mContext,
				Config.URL_API_SERVER + Config.URL_MEMBER_INFO_STATISTIC+"?userid="+PreferenceUtils.getUser().getUserID(), callBack);
	}
	
	/**
	 * 接口名称 : 获取用户简历
	 */
	public static void getMemberResume(Context mContext,String id,String applyId,TextHttpResponseHandler callBack){
		// An empty id falls back to the logged-in user's own id, so passing null loads the
		// caller's résumé. applyId is added only when it is non-empty.
		RequestParams params = new RequestParams();
		Utils.print("==============="+(Utils.isEmpty(id)?PreferenceUtils.getUser().getUserID():id));
		params.put("id", Utils.isEmpty(id)?PreferenceUtils.getUser().getUserID():id);
		if (!Utils.isEmpty(applyId)) {
			params.put("applyId", applyId);
		}
		getClient().get(mContext,
				Config.URL_API_SERVER + Config.URL_MEMBER_INFO_GETRESUME
				, params,callBack);
	}
	
	
	/**
	 * 接口名称 : 实名认证修改
	 */
	public static void postMemberRealNameUpdate(Context mContext,String Name,String IdCard,String Id,TextHttpResponseHandler callBack){
		// Userid always comes from preferences. Id is added only when it is non-empty; without it
		// the request carries just name, card number and user id.
		RequestParams params = new RequestParams();
		params.put("Name", Name);
		params.put("IdCard", IdCard);
		params.put("Userid", PreferenceUtils.getUser().getUserID());
		if(!Utils.isEmpty(Id)){
			params.put("Id", Id);
		}
		getClient().post(mContext,
				Config.URL_API_SERVER + Config.URL_MEMBER_REALNAME_UPDATE, 
				params,callBack);
		
	}
	
	/**
	 * 接口名称 : 身份证是否重复
	 */
	public static void getMemberRealNameIDEXISTS(Context mContext, String idcard,TextHttpResponseHandler callBack){
		// GET with Idcard as a query parameter; the logged URL is only a debug print, and the
		// request is built from params.
		RequestParams params = new RequestParams();
		params.put("Idcard", idcard);
		Utils.print(Config.URL_API_SERVER
				+ Config.URL_MEMBER_REALNAME_IDEXISTS+"?idcard");
		getClient().get(mContext,
				Config.URL_API_SERVER
				+ Config.URL_MEMBER_REALNAME_IDEXISTS, params,
				callBack);
	}
	
	/**
	 * 接口名称 : 实名认证查询
	 */
	public static void getMemberRealName(Context mContext,TextHttpResponseHandler callBack){
		// The GET query carries only the current user's id; the print beforehand reproduces that
		// URL for logging.
		RequestParams params = new RequestParams();
		params.put("userid", PreferenceUtils.getUser().getUserID());
		Utils.print(Config.URL_API_SERVER
				+ Config.URL_MEMBER_REALNAME_GET+"?userid="+PreferenceUtils.getUser().getUserID());
		getClient().get(mContext,
				Config.URL_API_SERVER
				+ Config.URL_MEMBER_REALNAME_GET, params,
				callBack);
	}
	
	
	/**
	 * 接口名称 : 获取短信验证码
	 */
	public static void postVerificationCode(Context mContext,String Id,TextHttpResponseHandler callBack){
		// Runs on an unauthenticated client, so a code can be requested before login or during
		// password recovery.
		RequestParams params = new RequestParams();
		params.put("Id", Id);
Utils.print("Id=="+Id);
Utils.print("Url==="+ Config.URL_API_SERVER + Config.URL_SMSCODE);
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.post(mContext, Config.URL_API_SERVER
				+ Config.URL_SMSCODE, params, callBack);
	}
	
	
	   /***************************************************
     * 接口名称 ： 获得全国的所有省
     ***************************************************/
    public static void getAreasProvience(Context mContext, TextHttpResponseHandler callBack) {

        // Unauthenticated GET with no parameters that returns every province.
        AsyncHttpClient mClient = new AsyncHttpClient();
        mClient.get(mContext,Config.URL_API_SERVER + Config.URL_AREAS_PROVIENCE,callBack);
    }

    /***************************************************
     * 接口名称 ： 根据省ID，获得相应的所有市
     ***************************************************/
    public static void getAreasCitys(Context mContext, String parentid,TextHttpResponseHandler callBack) {
    	// parentid is concatenated into the URL unencoded. getAreasCitysAndCountrys reaches the
    	// same city path through RequestParams on the shared client.
    	AsyncHttpClient mClient = new AsyncHttpClient();
    	mClient.get(mContext,Config.URL_API_SERVER + Config.URL_AREAS_CITY+"?parentid="+parentid,callBack);
    }

	/***************************************************
     * 接口名称 ： 根据上级ID，获得相应的所有市或县
     ***************************************************/
    public static void getAreasCitysAndCountrys(Context mContext, String parentid,boolean isCity,TextHttpResponseHandler callBack) {
    	// isCity picks the path: true selects the city list and false the county list. parentid is
    	// sent the same way in both cases.
    	RequestParams params = new RequestParams();
    	params.put("parentid", parentid);
    	getClient().get(mContext,Config.URL_API_SERVER + (isCity?Config.URL_AREAS_CITY:Config.URL_AREAS_COUNTRY),
    			params,callBack);
    }
	/**
	 * 接口名称：找回密码--请求用户
	 */
	public static void postRequestUserInfo(Context mContext,String account,TextHttpResponseHandler callBack){
		// The account string entered for password recovery is sent under the field name Id.
		RequestParams params = new RequestParams();
		params.put("Id", account);
		getClient().post(mContext, Config.URL_API_SERVER+Config.URL_FINDPSD_USERINFO, params, callBack);
	}

	/**
	 * 接口名称：找回密码--重置密码
	 */
	public static void postResetPassword(Context mContext,String pwd,TextHttpResponseHandler callBack){
		// The target user comes from the stored user id rather than from an argument, so that id
		// must be in preferences before the reset is sent.
		RequestParams params = new RequestParams();
		params.put("Password", pwd);
		params.put("id", PreferenceUtils.getUser().getUserID());
		getClient().post(mContext, Config.URL_API_SERVER+Config.URL_PASSWORD_RESET, params, callBack);
	}
	
	
	/**
	 * 接口名称：反馈与建议
	 */
	public static void postBackSupport(Activity mContext,String phone,String ValCode,TextHttpResponseHandler callBack){
		// Phone and validation code go through a fresh client, so no Basic auth is attached.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("ValCode", ValCode);
		Utils.print(phone);
		Utils.print(Config.URL_API_SERVER+Config.URL_BACKSUPPORT_ADD);
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.post(mContext, Config.URL_API_SERVER+Config.URL_BACKSUPPORT_ADD, params, callBack);
	}
	
	/**
	 * 接口名称：获取銀聯单号
	 */
	public static void getTnCode(Context mContext,String money,String userId,TextHttpResponseHandler callBack){
		// getTnCode: the amount goes as a string together with the paying user's id.
		RequestParams params = new RequestParams();
		params.put("money", money);
		params.put("UserId", userId);
		// The overload without a Context is used, so this request is not grouped under mContext
		// when loopj cancels requests by context.
		getClient().post(Config.URL_API_SERVER+Config.URL_GET_TN, params, callBack);
	}
	
	
	/**
	 * 接口名称：自主轮询查询银联结果
	 */
	public static void queryPayResult(Context mContext,String orderId,String txnTime,TextHttpResponseHandler callBack){
		// Both values are passed through unchanged, so the caller must supply the order id and
		// transaction time from the earlier order request.
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("txnTime", txnTime);
		getClient().post(Config.URL_API_SERVER+Config.URL_QUERY_PAY_RESULT, params, callBack);
	}
	

	/**
	 * 接口名称：获取银行卡列表
	 */
	public static void queryBankList(Context mContext,String UserID,TextHttpResponseHandler callBack){
		// Sent without a Context, like the other payment calls here.
		RequestParams params = new RequestParams();
		params.put("UserID", UserID);
		getClient().post(Config.URL_API_SERVER+Config.URL_BANK_LIST, params, callBack);
	}
	

	/**
	 * 接口名称：增加银行卡
	 */
	public static void addBankCard(Context mContext,String BankName,String UserName,String BankCardNumber,boolean IsDefault,String Userid,TextHttpResponseHandler callBack){
		// IsDefault is passed as a boolean, and the card belongs to the Userid given rather than
		// to the stored user.
		RequestParams params = new RequestParams();
		params.put("BankName", BankName);
		params.put("UserName", UserName);
		params.put("BankCardNumber", BankCardNumber);
		params.put("IsDefault", IsDefault);
		params.put("Userid", Userid);
		getClient().post(Config.URL_API_SERVER+Config.URL_BANK_ADD, params, callBack);
	}
	
	
	/**
	 * 接口名称：删除银行卡
	 */
	public static void deleteBankCard(Context mContext,String id,TextHttpResponseHandler callBack){
		// A delete sent as a GET with the card id as a query parameter.
		RequestParams params = new RequestParams();
		params.put("id", id);
		getClient().get(Config.URL_API_SERVER+Config.URL_BANK_DELETE, params, callBack);
	}
	
	
	/**
	 * 接口名称：打款
	 */
	public static void refund(Context mContext,String DataId,String Userid,String PaidMoney,String IsAll,String Remark,TextHttpResponseHandler callBack){
		// URL_PAYINFO_ADD serves several payment kinds told apart by BusinessType: refund sends
		// "1", paymentOfBonuses sends "2" and submitPay sends 0.
		RequestParams params = new RequestParams();
		params.put("DataId", DataId);
		params.put("Userid", Userid);
		params.put("BusinessType", "1");
		params.put("PaidMoney", PaidMoney);
		params.put("IsAll", IsAll);
		params.put("Remark", Remark);
		getClient().post(Config.URL_API_SERVER+Config.URL_PAYINFO_ADD, params, callBack);
	}
	

	/**
	 * 接口名称：获取支付结果信息
	 */
	public static void getPayResultInfo(Context mContext,String id,int BusinessType,int PayType,TextHttpResponseHandler callBack){
		// BusinessType and PayType are ints here, unlike the string codes used when payments are
		// created.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("BusinessType", BusinessType);
		params.put("PayType", PayType);
		getClient().get(Config.URL_API_SERVER+Config.URL_GET_PAYINFO, params, callBack);
	}
	
	/**
	 * 接口名称：获取全部信息
	 */
	public static void getWorkList(Context mContext,final String SortKey,String sort,
			int page,String adressid,String  postId,
			String workTypeId,String postTitle,String workTimeid,
			String PublishListStatus,String ApplyListStatus,
			String sortOrder,TextHttpResponseHandler callBack){
		// SortKey decides both the fields and the client. "PublishUser.ID" or "ApplyUserId" sends
		// the status filters on the shared authenticated client; any other key sends a public
		// search on a fresh client without them. SortKey must be non-null, because equals is
		// called on it.
		RequestParams params = new RequestParams();
		if (SortKey.equals("PublishUser.ID")||SortKey.equals("ApplyUserId")) {
			
		// The dynamic key carries the filter value; for SortKey "ApplyUserId" and sort "u1" the
		// request holds ApplyUserId=u1.
		params.put(SortKey,sort);			
		params.put("page.pageindex", page);
		params.put("Address.ID", adressid);
		params.put("Post.ID", postId);
		params.put("WorkType.ID", workTypeId);
		params.put("WorkInfoLike", postTitle);
		params.put("WorkTime.Name", workTimeid);
		params.put("page.pagesize", pagesize);
		params.put("PublishListStatus", PublishListStatus);
		params.put("ApplyListStatus", ApplyListStatus);
		params.put("FieldName", sortOrder);
		Utils.print(workTypeId+"工作id");
		getClient().post(mContext, Config.URL_API_SERVER+Config.URL_WORK_LIST , params, callBack);
		}else {
			// Public branch: the same paging and filter fields, but no credentials and no
			// PublishListStatus or ApplyListStatus.
			AsyncHttpClient mClient = new AsyncHttpClient();
			params.put(SortKey,sort);			
			params.put("page.pageindex", page);
			params.put("Address.ID", adressid);
			params.put("Post.ID", postId);
			params.put("WorkType.ID", workTypeId);
			params.put("WorkInfoLike", postTitle);
			params.put("WorkTime.Name", workTimeid);
			params.put("page.pagesize", pagesize);
			params.put("FieldName", sortOrder);
			Utils.print(workTypeId+"工作id"+adressid+"岗位id"+postId);
			mClient.post(mContext, Config.URL_API_SERVER+Config.URL_WORK_LIST , params, callBack);
		}
		
		
		
	}

	/**
	 * 接口名称：发放红包
	 */
	public static void paymentOfBonuses(Context mContext,String DataId,String Userid,String PaidMoney,String Remark,String ReceiveUserId,TextHttpResponseHandler callBack){
		// Same endpoint as refund, with BusinessType "2". ReceiveUserId names who gets the bonus,
		// and Userid names the payer.
		RequestParams params = new RequestParams();
		params.put("DataId", DataId);
		params.put("Userid", Userid);
		params.put("BusinessType", "2");
		params.put("PaidMoney", PaidMoney);
		params.put("Remark", Remark);
		params.put("ReceiveUserId", ReceiveUserId);
		getClient().post(Config.URL_API_SERVER+Config.URL_PAYINFO_ADD, params, callBack);
	}
	

	/**
	 * 接口名称：提现
	 */
	public static void withdrawCash(Context mContext,String CreateUser_ID,String BankCard_ID,String WithDrawMoney,TextHttpResponseHandler callBack){
		// The bank card is chosen by its id, and CreateUser.ID names the account the money leaves.
		RequestParams params = new RequestParams();
		params.put("CreateUser.ID", CreateUser_ID);
		params.put("BankCardID", BankCard_ID);
		params.put("WithDrawMoney", WithDrawMoney);
		getClient().post(Config.URL_API_SERVER+Config.URL_WITHDRAW_CASH, params, callBack);
	}

	/**
	 * 接口名称：发红包
	 */
	public static void redPackets(Context mContext,String SendUserId,String RecevieUserId,String RedPacketsMoney,String Msg,TextHttpResponseHandler callBack){
		// The sender and receiver ids are both passed in; nothing is read from preferences.
		RequestParams params = new RequestParams();
		params.put("SendUser.Id", SendUserId);
		params.put("RecevieUser.Id", RecevieUserId);
		params.put("RedPacketsMoney", RedPacketsMoney);
		params.put("Msg", Msg);
		getClient().post(Config.URL_API_SERVER+Config.URL_RED_PACKETS, params, callBack);
	}
	/**
	 * 获取岗位
	 * @param context
	 * @param ResourceValue
	 * @param num :为9时指定返回的岗位条数
	 * @param callBack
	 */
    public static void SelectPost(Context context,String  ResourceValue,int num,TextHttpResponseHandler callBack)
	{
            // page.pagesize is sent only when num is exactly 9; any other num leaves the page size
            // to the server.
            RequestParams params = new RequestParams();
            params.put("TypeKey", ResourceValue);
    		if (num==9) {
    			params.put("page.pagesize", num);
			}
    		// A fresh client with no Context, so post lists load without credentials.
    		AsyncHttpClient mClient = new AsyncHttpClient();
    		mClient.post(Config.URL_API_SERVER+Config.URL_SELECT_POST,params, callBack);
		
	}
    /**
     * 发布微任务
     */
    public static void PublishWork(Context context,String title,String postid,String adressid,
    		String  StartData,String workType,String endData,String startTime,String endTime,
    		String count,String workContent,String workMoney,String company,
    		String details_adress,String work_phone,String Workid,String workyear,String workCode
    		,TextHttpResponseHandler callBack)
    {
    	 // Every field is sent, even when empty. The publisher always comes from the stored user,
    	 // whatever ids the caller holds.
    	 RequestParams params = new RequestParams();
    	 params.put("Title", title);
    	 params.put("WorkType.ID",workType);
         params.put("Post.ID", postid);   	
         params.put("Address.ID",adressid);
         params.put("StartDate",StartData);
         params.put("EndDate", endData);
         params.put("UpTime", startTime);
         params.put("DownTime", endTime);
         params.put("PeopleCounts", count);
         params.put("WorkContents", workContent);
         params.put("PublishUser.ID",PreferenceUtils.getUser().getUserID());
         // Status is always "0" on submission; the caller cannot set another value.
         params.put("Status", "0");
         params.put("WorkMoney", workMoney);
         params.put("Company",company);
         params.put("DetailAddress", details_adress);
         params.put("WorkPhone", work_phone);
         params.put("id", Workid);
         params.put("WorkYears.ID", workyear);
         // A null or empty workCode is sent as "", so the field is never missing.
         params.put("workCode", Utils.isEmpty(workCode) ? "" : workCode);
         getClient().post(Config.URL_API_SERVER+Config.URL_PUBLISH_WORK,params, callBack);
	}
    
    /**
     * 红包列表
     *
     */
    public static void couponList(Context mContext,int state,int pageIndex,int pageSize,String userid,TextHttpResponseHandler callBack){
    	// Status, page size and page index are all supplied by the caller; nothing falls back to
    	// the pagesize constant.
    	RequestParams params = new RequestParams();
    	params.put("Status", state);
    	params.put("userid", userid);
    	params.put("page.pagesize", pageSize);
    	params.put("page.pageindex", pageIndex);
    	getClient().post(Config.URL_API_SERVER+Config.URL_COUPON_LIST, params, callBack);
    }
    
    /**
     * 红包总数量
     */
    public static void couponStateCount(Context mContext,String userid,TextHttpResponseHandler callBack){
    	// GET variant without a Context; only the user id is sent.
    	RequestParams params = new RequestParams();
    	params.put("userid", userid);
    	getClient().get(Config.URL_API_SERVER+Config.URL_COUPON_COUNT, params, callBack);
    }
    
    /**
     * 快捷联系人查询
     */
    public static void queryUserList(Context mContext,String key,TextHttpResponseHandler callBack){
    	// key is sent under AccountLike, so the server receives a partial account string to match.
    	RequestParams params = new RequestParams();
    	params.put("AccountLike", key);
    	getClient().post(Config.URL_API_SERVER+Config.URL_USER_LIST, params, callBack);
    }
    

    /**
     * Fetches the balance of the given user id, which is concatenated into the URL, over the
     * shared client's GET without params or a Context.
     */
    public static void getBalance(Context mContext,String Userid,TextHttpResponseHandler callBack){
    	getClient().get(Config.URL_API_SERVER+Config.URL_GET_BALANCE+"?userid="+Userid, callBack);
    }
    
    /**
     * 报名列表
     * @param mContext
     */
	public static void SignList(Activity mContext,String workId,int page,TextHttpResponseHandler callBack)
	{
		// No page size is sent, so only the page index and the work id shape the result.
		RequestParams params = new RequestParams();
		params.put("Work.ID", workId);
		params.put("page.pageindex", page);
		getClient().post(Config.URL_API_SERVER+Config.URL_SIGN_LIST,params, callBack);
	}
	
	/**
	 *接口名称： 反馈和建议
	 */
	public static void feedback(Context mContext,String CreateUserId,String Phone,String Contents,TextHttpResponseHandler callBack){
		// CreateDate is always an empty string; the request never carries a client-side timestamp.
		RequestParams params = new RequestParams();
		params.put("CreateUser.Id", CreateUserId);
		params.put("Phone", Phone);
		params.put("Contents", Contents);
		params.put("CreateDate", "");
		getClient().post(Config.URL_API_SERVER+Config.URL_FEED_BACK, params, callBack);
	}
	
	/**
	 * 获取县级市
	 * @param mcontext
	 * @param province
	 * @param city
	 * @param callBack
	 */
	public static void getDistrict(Context mcontext,String province,String city,TextHttpResponseHandler callBack){
		// Unauthenticated GET keyed by province and city values, sent under the field names
		// provience and city.
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("provience", province);
		params.put("city", city);
		mClient.get(mcontext, Config.URL_API_SERVER + Config.URL_GET_DISTRICT, params, callBack);
	}
	
	/****************************************************************
	 *  获取推广详情
	 * @param mcontext
	 * @param id
	 * @param callBack
	 *****************************************************************/
	public static void getPromotionDetail(Context mcontext,String id,TextHttpResponseHandler callBack){
		// The id is concatenated into the query string and sent on an unauthenticated client.
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.get(mcontext, Config.URL_API_SERVER + Config.URL_PROMOTION_DETAIL+"?id="+id, callBack);
	}
	

	/**
	 * 删除单个图片
	 * @param mcontext
	 * @param id :资源id
	 * @param callBack
	 */
	public static void deleteFiles(Context mcontext,String id,TextHttpResponseHandler callBack){
		// Deletes by the resource id given; deletePic deletes by a pair of ids on another path.
		Utils.print("删除ID=========="+id);
		RequestParams params = new RequestParams();
		params.put("ID", id);
		getClient().post(Config.URL_API_SERVER+Config.URL_DELETE_FILES, params, callBack);
	}
	
	/**
	 *获取工作详细信息 
	 */
	public static void getWorkDetails(Context mcontext,String workId,TextHttpResponseHandler callBack){
		// No Basic auth is attached because of the fresh client, but the stored user id still goes
		// as userid alongside the work Id.
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Id", workId);
		params.put("userid", PreferenceUtils.getUser().getUserID());
		mClient.get(mcontext, Config.URL_API_SERVER + Config.URL_GET_WORKDETAILS, params, callBack);
	}
	
	/**
	 * 报名接口
	 *@param mcontext
	 *@param workId  : 工作ID
	 *@param userid  : 用户id 
	 * */
	public static void EnrollEdWork(Context mcontext,String workId,String userid,TextHttpResponseHandler callBack){
		// Both the work id and the applicant id come from the caller; the shared client adds the
		// logged-in credentials.
		RequestParams params = new RequestParams();
		params.put("Work.ID", workId);
		params.put("ApplyUser.ID", userid);
		getClient().post(mcontext, Config.URL_API_SERVER+Config.URL_ENROLLED_WORK, params, callBack);
	}
	
	/**
	 *  获取收支列表
	 */
	public static void getPayList(Context mcontext,String userid,int type,int pageSize,int pageIndex,TextHttpResponseHandler callBack){
		// type selects which income or expense entries the server returns, and paging comes
		// entirely from the arguments.
		RequestParams p = new RequestParams();
		p.put("Userid", userid);
		p.put("type", type);
		p.put("page.pagesize", pageSize);
		p.put("page.pageindex", pageIndex);
		getClient().post(mcontext, Config.URL_API_SERVER+Config.URL_PAY_LIST, p, callBack);
	}
	
	
	/**
	 *  消息列表
	 */
	public static void getMessageList(Context mcontext,int pageSize,int pageIndex,String RecevieUserID,TextHttpResponseHandler callBack){
		// The receiver id is an argument here, whereas MsgStatistic sends the same kind of id as
		// userId.
		RequestParams p = new RequestParams();
		p.put("page.pagesize", pageSize);
		p.put("page.pageindex", pageIndex);
		p.put("RecevieUser.ID", RecevieUserID);
		getClient().post(mcontext, Config.URL_API_SERVER+Config.URL_MESSAGE_LIST, p, callBack);
	}

	/**
	 *  获取支出详情
	 */
	public static void getPayMoneyInfo(Context mcontext,String id,TextHttpResponseHandler callBack){
		// Expense detail looked up by record id alone.
		RequestParams p = new RequestParams();
		p.put("id", id);
		getClient().post(mcontext, Config.URL_API_SERVER+Config.URL_GET_PAYMONEYINFO, p, callBack);
	}
	
	/**
	 *  获取退款详情
	 */
	public static void getRefoundMoneyInfo(Context mcontext,String id,TextHttpResponseHandler callBack){
		// Same shape as getPayMoneyInfo, but on the refund-detail path.
		RequestParams p = new RequestParams();
		p.put("id", id); 
		getClient().post(mcontext, Config.URL_API_SERVER+Config.URL_GET_REFOUNDMONEYINFO, p, callBack);
	}
	
	/**
	 *  获取攻略列表
	 */
	public static void GuidanceList(Context mcontext,String classicid,int pageSize,int pageIndex,String sort,
			Boolean ishot_value,Boolean isprize_value,String TypeID,String title,TextHttpResponseHandler callBack){
		// IsHot and IsPrize are Boolean objects turned into text with +"", so a null argument is
		// sent as the string "null" rather than left out. This call uses a fresh, unauthenticated
		// client.
		RequestParams p = new RequestParams();
		p.put("Classics.ID", classicid);
		p.put("page.pagesize", pageSize);
		p.put("page.pageindex", pageIndex);
		p.put("FieldName", sort);
		p.put("Type.ID", TypeID);
		p.put("IsHot", ishot_value+"");
		p.put("IsPrize", isprize_value+"");
		p.put("PublishUser.ID",PreferenceUtils.getUser().getUserID());
		p.put("Title", title);
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.post(mcontext, Config.URL_API_SERVER+Config.URL_GUIDANCE_LIST, p, callBack);
	}
	
	
	/************************************************************************
	 * 上下架攻略
	 * @param mcontext
	 * @param guidanceId
	 * @param status <0:上架   1：下架>
	 * @param callBack
	 ************************************************************************/
	public static void guidanceUpOrDown(Context mcontext,String guidanceId,int status,TextHttpResponseHandler callBack){
		// status 1 selects the take-down path, and any other value, not just 0, selects the put-up
		// path. The id and the stored user id are sent either way.
		RequestParams params = new RequestParams();
		params.put("Id", guidanceId);
		params.put("userid", PreferenceUtils.getUser().getUserID());
		getClient().get(mcontext, Config.URL_API_SERVER+(status==1?Config.URL_GUIDANCE_DOWN:Config.URL_GUIDANCE_UP), params,callBack);
	}
	
	/***************************************************************
	 *    下架攻略
	 * @param mcontext
	 * @param guidanceId
	 * @param callBack
	 ***************************************************************/
	public static void guidanceDown(Context mcontext,String guidanceId,TextHttpResponseHandler callBack){
		// Sends the same request as guidanceUpOrDown with status 1: the same fields on the down
		// path through getClient().
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Id", guidanceId);
		params.put("userid", PreferenceUtils.getUser().getUserID());
		getClient().get(mcontext, Config.URL_API_SERVER+Config.URL_GUIDANCE_DOWN, params,callBack);
	}
	

	/**
	 * 已报名列表-取消接口
	 */
	public static void CancleSign(Context mContext,String workId,TextHttpResponseHandler callBack){
		// Cancels the stored user's application for the given work, as a GET.
		RequestParams params = new RequestParams();
		params.put("workId",workId);
		params.put("userId",PreferenceUtils.getUser().getUserID());
		getClient().get(mContext, Config.URL_API_SERVER + Config.URL_ENROLLED_CANCLE, params,callBack);
	}
	
	
	/**
	 * 已报名列表-选中接口
	 */
	public static void workApplyHiring(Context mContext,String applyID,TextHttpResponseHandler callBack){
		// workApplyHiring and workApplyCancelHiring send the same single Id field; only the path
		// tells selecting from deselecting.
		RequestParams params = new RequestParams();
		params.put("Id", applyID);
		Utils.print("applyID=================="+applyID);
		getClient().get(mContext, Config.URL_API_SERVER + Config.URL_WORK_APPLY_HIRING, params,callBack);
		
	}

	
	
	/**
	 * 已报名列表-选中取消接口
	 */
	public static void workApplyCancelHiring(Context mContext,String applyID,TextHttpResponseHandler callBack){
		RequestParams params = new RequestParams();
		params.put("Id", applyID);
		getClient().get(mContext, Config.URL_API_SERVER + Config.URL_WORK_APPLY_CANCELHIRING, params,callBack);
		
	}
	
	
	/*****************************************************
	 * 获取雇员信息 
	 * @param mcontext
	 * @param callBack
	 * @param PulishUser_id :发表评论的雇员id 
	 *******************************************************/
	public static void GetEmployeeMessage(Context mcontext,String PulishUser_id,TextHttpResponseHandler callBack){
		// The employee id given is sent under Userid.
		RequestParams params = new RequestParams();
		params.put("Userid", PulishUser_id); 
		getClient().get(mcontext, Config.URL_API_SERVER + Config.URL_EMPLOYEE_MESSAGE, params,callBack);
	}
	
	
	/**
	 * 评价雇员信息
	 * @param mContext
	 * @param Work_id ：工作id 
	 * @param EvalUser_ID ：评价人的id 
	 * @param EvalContents :评论内容
	 * @param EvalGroupId :雇主id
	 * @param callBack
	 */
	public static void Evaluate(Context mContext,String Work_id,String EvalUser_ID,String EvalContents,
			String EvalGroupId,String ReWorkEvaluate_Id, TextHttpResponseHandler callBack){
		// EvalGroupId is sent as ReEvalUser.ID, the user being evaluated, and ReWorkEvaluateId
		// links this entry to an earlier evaluation.
		RequestParams params = new RequestParams();
		params.put("Work.ID",Work_id);
		params.put("EvalUser.ID",EvalUser_ID); 
		params.put("EvalContents",EvalContents);
		params.put("ReEvalUser.ID",EvalGroupId);
		params.put("ReWorkEvaluateId", ReWorkEvaluate_Id);
		getClient().post(mContext, Config.URL_API_SERVER + Config.URL_ADD_EVALUATE, params,callBack);
	}
	
	/**
	 *	评价简历列表 
	 *@param mContext
	 *@param id :当前用户的id 
	 *@param callBack
	 * @param pageindex : 当前页数
	 */
	public static void workEvaluateResumeList(Context mContext,String id,String pageindex,TextHttpResponseHandler callBack){
		// The page index is a string here, and the page size always comes from the pagesize
		// constant, 10.
		Utils.print("当前页数==========="+pageindex);
		Utils.print("每页几行==========="+pagesize);
		RequestParams params = new RequestParams();
		params.put("RecevieUserId", id); 
		params.put("page.pagesize", pagesize);
		params.put("page.pageindex", pageindex);
		getClient().post(mContext, Config.URL_API_SERVER + Config.URL_WORK_WORKEVALUATE_RESUMELIST, params,callBack);
	}
	
	/**
	 *  提交订单
	 */
	public static void submitPay(Context mContext,String DataId,String Userid,double PaidMoney,double PayableMoney,boolean IsUseCoupon,String CouponId,double PaidAgencyFee,TextHttpResponseHandler callBack){
		// BusinessType 0 marks an order payment on the shared payment endpoint, and ScheduleId is
		// always 0. Amount, payable amount and agency fee are passed through as given.
		RequestParams params = new RequestParams();
		params.put("DataId", DataId);
		params.put("Userid", Userid); 
		params.put("BusinessType", 0);
		params.put("PaidMoney",PaidMoney);
		params.put("PayableMoney",PayableMoney); 
		params.put("IsUseCoupon",IsUseCoupon);
		params.put("CouponId",CouponId);
		params.put("ScheduleId",0);
		params.put("PaidAgencyFee",PaidAgencyFee);
		getClient().post(mContext, Config.URL_API_SERVER + Config.URL_PAYINFO_ADD, params,callBack);
	}
	
	/**
	 * 添加交易密码
	 */
	public static void memberSafeAdd(Context mContext,String newPayPwd,TextHttpResponseHandler callBack){
		// Sets a first transaction password for the stored user; changes go through
		// memberSafeUpdate, which also needs the old password.
		RequestParams params = new RequestParams();
		params.put("userid", PreferenceUtils.getUser().getUserID());
		params.put("NewPayPwd", newPayPwd);
		getClient().post(mContext, Config.URL_API_SERVER + Config.URL_MEMBER_SAFE_ADD, params,callBack);
	}
	
	/**
	 * 修改交易密码
	 */
	public static void memberSafeUpdate(Context mContext,String oldPayPwd,String newPayPwd,TextHttpResponseHandler callBack){
		// The old and new passwords are sent side by side, and the user comes from preferences.
		RequestParams params = new RequestParams();
		params.put("userid", PreferenceUtils.getUser().getUserID());
		params.put("oldPayPwd", oldPayPwd);
		params.put("newPayPwd", newPayPwd);
		getClient().post(mContext, Config.URL_API_SERVER + Config.URL_MEMBER_SAFE_UPDATE, params,callBack);
	}
	
	
	/**
	 * 判断是否设置过交易密码
	 */
	public static void memberSafeIsSafe(Context mContext,TextHttpResponseHandler callBack){
		// Only the stored user id is sent; the response tells the caller whether a transaction
		// password already exists.
		RequestParams params = new RequestParams();
		params.put("userid", PreferenceUtils.getUser().getUserID());
		getClient().get(mContext, Config.URL_API_SERVER + Config.URL_MEMBER_SAFE_ISSAFE, params,callBack);
	}
	
	/*******************************************
	 * 自动更新（当前版本）
	 * @param mcontext
	 * @param PulishUser_id
	 * @param callBack
	 *********************************************/
	public static void updateApp(Context mcontext,String PulishUser_id,TextHttpResponseHandler callBack){
		// Always asks about the Android build, deviceType 0, whatever the arguments are.
		RequestParams params = new RequestParams();
		params.put("deviceType","0");
		getClient().get(mcontext, Config.URL_API_SERVER + Config.URL_APP_UPDATE,params, callBack);
	}
	
	/**
	 * 删除单个图片
	 * @param mContext
	 * @param id
	 * @param response
	 */
	public static void deletePic(Context mContext,String id,String picid,TextHttpResponseHandler response){
		// Sends resId, the owning record, together with delId, the picture to remove, to the
		// resource-delete path.
		RequestParams params = new RequestParams();
		params.put("resId", id);
		params.put("delId", picid);
		getClient().post(mContext, Config.URL_API_SERVER + Config.URL_DELETE_RES,params, response);
	}
	
	/**
	 * 验收工作
	 * @param mContext
	 * @param id
	 * @param callBack
	 */
	public static void AcceptanceWork(Context mContext,String id,TextHttpResponseHandler callBack){
		// The id is appended as a path segment after "/", with no query parameters.
		getClient().get(mContext, Config.URL_API_SERVER + Config.URL_ACCEPTANCE_WORK+"/"+id,callBack);
	}
	
	/**
	 * 立即聘用
	 * @param mContext
	 * @param id
	 * @param callBack
	 */
	public static void TryHiring(Context mContext,String id,TextHttpResponseHandler callBack){
		// Same path-segment form as AcceptanceWork, on the hiring path; the print before it logs
		// the full URL.
		Utils.print("=============================="+">"+Config.URL_API_SERVER + Config.URL_TRY_HIRING+"/"+id);
		getClient().get(mContext, Config.URL_API_SERVER + Config.URL_TRY_HIRING+"/"+id,callBack);
	}
	
	/*******************************************************************************
	 *  雇佣状态下获取当前所有工作中的督佣评价状态
	 * @param mcontext
	 * @param userid :雇员id
	 * @param pageIndex
	 * @param callBack
	 *******************************************************************************/
	public static void EmployerEvaluateList(Context mcontext,String userid,int pageIndex,TextHttpResponseHandler callBack){
		// No page size is sent; the evaluated user goes in as ReEvalUser.ID.
		RequestParams params = new RequestParams();
		params.put("ReEvalUser.ID", userid);
		params.put("page.pageindex", pageIndex);
		Utils.print("=======>"+Config.URL_API_SERVER + Config.URL_EMPLOYER_EVALUATELIST);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_EMPLOYER_EVALUATELIST,params,callBack);  
	}
	
	/**
	 * 验证交易密码
	 * @param mcontext
	 * @param pwd:新密码
	 * @param userID  ：用户id 
	 * @param callBack
	 */
	public static void TransactionPWDValidate(Context mcontext,String pwd,String userID,TextHttpResponseHandler callBack){
		// The password to check goes under NewPayPwd, the same field name memberSafeAdd uses.
		RequestParams params = new RequestParams();
		params.put("NewPayPwd",pwd);
		params.put("userid",userID);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_SAFE_VALIDATE,params,callBack);
		
	}

	/**
	 * 消息主页-留言
	 * @param mcontext
	 * @param RecevieUserID: 消息接受人id
	 * @param CreateUserID：消息发起人id
	 * @param pageSize：分页
	 * @param pageIndex
	 * @param DataId ：工作id
	 * @param callBack
	 */
	public static void LeaveWordList(Context mcontext,String RecevieUserID,String CreateUserID,String maxDate,int pageSize,int pageIndex,String DataId,TextHttpResponseHandler callBack){
		// MaxTime bounds the messages returned, and dataid ties the thread to one work.
		RequestParams params = new RequestParams();
		params.put("RecevieUser.ID",RecevieUserID);
		params.put("CreateUser.ID",CreateUserID);
		params.put("MaxTime",maxDate);
		params.put("page.pagesize", pageSize);
		params.put("page.pageindex", pageIndex);
		params.put("dataid", DataId);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_LEAVEWORD_LIST,params,callBack);
		
	}
	 
	/**
	 * 发送留言
	 * @param mcontext
	 * @param MsgConents:消息内容
	 * @param RecevieUserID：消息接收人ID
	 * @param CreateUserID:消息发起人ID
	 * @param DataId ：是否是同工作的留言 
	 * @param callBack
	 */
	public static void SendLeaveWord(Context mcontext,String MsgConents,String RecevieUserID,String CreateUserID,String DataId,TextHttpResponseHandler callBack){
		// DataId is sent as given, and the server reads it to tell whether the message belongs to
		// a shared work.
		RequestParams params = new RequestParams();
		params.put("MsgConents",MsgConents);
		params.put("RecevieUser.Id",RecevieUserID);
		params.put("CreateUser.Id",CreateUserID);
		params.put("DataId",DataId);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_LEAVEWORD_SEND,params,callBack);
	}
	
	
	/**
	 * 评价列表
	 * @param mContext
	 * @param workid
	 * @param callBack
	 */
	public static void getEvalute(Context mContext,String workid,TextHttpResponseHandler callBack){
		// All evaluations for one work, selected by the work id sent as Id.
		RequestParams params = new RequestParams();
		params.put("Id", workid);
		getClient().get(mContext,Config.URL_API_SERVER + Config.URL_GET_EVALUATE_WORKID,params,callBack);
		
	}
	
	/**
	 * 根據评价id 獲取評論信息
	 * @param mContext
	 * @param id
	 * @param callBack
	 */
	public static void getEvaluateById(Context mContext,String id,TextHttpResponseHandler callBack){
		// Also sends the stored user id, so the server can answer for the current viewer.
		RequestParams params = new RequestParams();
		params.put("Id", id);
		params.put("userId", PreferenceUtils.getUser().getUserID());
		getClient().get(mContext,Config.URL_API_SERVER + Config.URL_GET_EVALUATE_ID,params,callBack);
		
	}
	
	
	/**
	 * 发布攻略
	 * @param mcontext
	 * @param Title:攻略标题
	 * @param Contents：攻略标题内容
	 * @param TypeId :攻略类别id 
	 * @param callBack
	 */
	public static void publishGuiDe(Context mcontext,String Title,String Contents,String TypeId,
			String id,String PublishUserID,PublishGuideModel[] array,TextHttpResponseHandler callBack){
		// Title, contents and type are always sent. Id is added only when non-empty, so an empty
		// id leaves the field out.
		RequestParams params = new RequestParams();
		params.put("Title", Title);
		params.put("Contents", Contents); 
		params.put("Type.Id", TypeId);
		if(!Utils.isEmpty(id)){
			params.put("Id", id);
		}
		Utils.print("指导ID===="+id);
		Utils.print("类别ID===="+TypeId); 
		params.put("PublishUser.ID", PublishUserID);
		// Each array item becomes indexed form fields; two items give
		// ContentsDetail[0].Type/Contents and ContentsDetail[1].Type/Contents. array must be
		// non-null, and an empty array sends no detail fields.
		for(int i=0;i<array.length;i++){
			params.put("ContentsDetail["+i+"].Type",array[i].type);
			params.put("ContentsDetail["+i+"].Contents", array[i].Contents);
		}
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_PUBLISH_GUIDE,params,callBack);
	}
	
	
	/**
	 * 获取发布列表
	 * @param mcontext
	 * @param PublishListStatus：（0全部 1待支付 2代费用 3雇佣 4已评价 5已完毕）
	 * @param callBack
	 */
	public static void CenterPublishList(Context mcontext,int page,String PublishListStatus,TextHttpResponseHandler callBack){
		// Page size is fixed at 10 and the publisher is always the stored user; the javadoc lists
		// the status codes.
		RequestParams params = new RequestParams();
		params.put("PublishUser.ID", PreferenceUtils.getUser().getUserID()); 
		params.put("page.pagesize",10);
		params.put("page.pageindex",page);
		params.put("PublishListStatus",PublishListStatus); 
		Utils.print("PublishUser.ID==="+PreferenceUtils.getUser().getUserID()+"  "+PublishListStatus);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_PUBLISH_WORKLIST ,params,callBack);
	}
	
	
	/**
	 * 获取应聘列表
	 * @param mcontext
	 * @param ApplyListStatus：（0全部 1待开工 2代验收 3待评价 4已评价 5已完毕 6未选中）
	 * @param callBack
	 */
	public static void CenterApplyList(Context mcontext,int page,String ApplyListStatus,TextHttpResponseHandler callBack){
		// Same pattern as CenterPublishList, but keyed by ApplyUserId and the application status
		// codes.
		RequestParams params = new RequestParams();
		params.put("ApplyUserId", PreferenceUtils.getUser().getUserID()); 
		params.put("page.pagesize",10);
		params.put("page.pageindex",page);
		params.put("ApplyListStatus",ApplyListStatus); 
		Utils.print("ApplyUserId==="+PreferenceUtils.getUser().getUserID()+"  "+ApplyListStatus);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_APPLY_WORKLIST ,params,callBack);
	}
	
	
	/**
	 * 取消退款，把支付状态更新为取消.
	 * @param mcontext
	 */
	public static void CancleRefund(Context mcontext,String WorkId,TextHttpResponseHandler callBack){
		// Cancels by work id alone, as a GET.
		RequestParams params = new RequestParams();
		params.put("workId", WorkId); 
		getClient().get(mcontext, Config.URL_API_SERVER + Config.URL_CANCLE_REFUND,params,callBack);
	}
	
	/********************************
	 *  统计消息条数
	 * @param mcontext
	 * @param callBack
	 ********************************/
	public static void MsgStatistic(Context mcontext,String userId,TextHttpResponseHandler callBack){
		// The user id is passed in rather than read from preferences.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		getClient().get(mcontext, Config.URL_API_SERVER + Config.URL_MSG_STATISTIC,params,callBack);
	}
		
	/**************************************
	 *条款查询 
	 * @param mcontext
	 * @param id(  条款ID)
	 *  8e54740c-76dd-4d5e-aba9-f0336a0bc393 (招聘者使用条款)  
	 *  5e6be3cb-458a-45f8-ac0d-3971dc1965f6 (服务提供者使用条款)  
	 *  f174edcd-11da-4c86-a0ae-672060ca307b (隐私政策)
	 * @param callBack
	 **************************************/
	public static void ContentsGet(Context mcontext,String id,TextHttpResponseHandler callBack){
		// Fetches a content entry by id on the shared client.
		RequestParams params = new RequestParams();
		params.put("id",id);
		getClient().get(mcontext, Config.URL_API_SERVER + Config.URL_CONTENTS_GET,params,callBack);
	}
	
	
	/**
	 * 创建充值订单
	 * @param mcontext
	 * @param UserId
	 * @param Money
	 * @param callBack
	 */
	public static void CreateOrder(Context mcontext,String UserId,String Money,TextHttpResponseHandler callBack){
		// Creates a top-up order for the given user and amount; Unifiedorder sends the same pair
		// to the WeChat path.
		RequestParams params = new RequestParams();
		params.put("UserId",UserId);
		params.put("Money",Money);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_CREATE_ORDER,params,callBack);
	}
	
	
	/**
	 * 获取论坛列表
	 * @param mcontext
	 * @param title
	 * @param Flag :0:论坛 1：我的论坛
	 * @param page
	 * @param callBack
	 */
	public static void requestForumList(Context mcontext,String title,int Flag,int page,TextHttpResponseHandler callBack){
		// Flag 0 sends an empty CreateUser.ID, listing every post; any other Flag limits the list
		// to the stored user's own posts.
		Utils.print("Flag==="+Flag);
		RequestParams params = new RequestParams();
		params.put("page.pagesize", 10);
		params.put("page.pageindex", page);
		params.put("Title", title);
		params.put("CreateUser.ID",Flag==0?"":PreferenceUtils.getUser().getUserID());
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_FOURMINFO_LISTTITLE,params,callBack);
	}
	
	/**
	 * 添加论坛信息
	 * @param mcontext
	 * @param Id
	 * @param Title
	 * @param Contents
	 * @param PublishAddress
	 * @param callBack
	 */
	public static void requestForumAdd(Context mcontext,String Id,String Title,String Contents,String PublishAddress,
			PublishGuideModel[] array,TextHttpResponseHandler callBack){
		// The post text is sent only through the array's ContentsDetail entries, and Id is sent
		// even when null.
		RequestParams params = new RequestParams();
		params.put("Title",Title);
		params.put("PublishAddress",PublishAddress);
		params.put("CreateUser.Id",PreferenceUtils.getUser().getUserID());
		params.put("Id", Id);
		// Same indexed layout as publishGuiDe, starting at index 0; array must be non-null.
		for(int i=0;i<array.length;i++){
			Utils.print("ContentsDetail["+i+"].Type"+array[i].type);
			Utils.print("ContentsDetail["+i+"].Contents"+array[i].Contents);
			params.put("ContentsDetail["+i+"].Type",array[i].type);
			params.put("ContentsDetail["+i+"].Contents", array[i].Contents);
		}
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_FOURMINFO_ADD,params,callBack);
	}
	
	/**********************************************************
	 *  回帖列表
	 * @param mcontext
	 * @param page：页数
	 * @param callBack
	 *********************************************************/
	public static void requestReplyList(Context mcontext,int page,TextHttpResponseHandler callBack){
		// The author id goes under the field name cCreateUserId, exactly as written, with a fixed
		// page size of 10.
		RequestParams params = new RequestParams();
		params.put("page.pagesize", 10);
		params.put("page.pageindex", page);
		params.put("cCreateUserId", PreferenceUtils.getUser().getUserID());
		Utils.print("page.pageindex===>"+page);
		Utils.print("CreateUser.ID===>"+PreferenceUtils.getUser().getUserID());
		Utils.print("URL===>"+Config.URL_API_SERVER + Config.URL_REQUEST_LISTMYREPLAY);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_REQUEST_LISTMYREPLAY,params,callBack);
	}
	
	
	/**
	 * 帖子浏览列表
	 * @param mcontext
	 * @param id      :帖子id
	 * @param page：页数
	 * @param callBack
	 */
	public static void requestBroseList(Context mcontext,int page,String id, TextHttpResponseHandler callBack){
		// Lists who viewed a post, selected by FourmInfoId, with a fixed page size of 10.
		RequestParams params = new RequestParams();
		params.put("page.pagesize", 10);
		params.put("page.pageindex", page);
		params.put("FourmInfoId", id);
		getClient().post(mcontext, Config.URL_API_SERVER + Config.URL_REQUEST_BROSELIST,params,callBack);
	}
	
	
/**
 * 
 * @param context
 * @param FourmInfoId
 * @param array   图片
 * @param CreateUserId
 * @param responseHandler
 */
	public static void replyforum(Context context,String FourmInfoId,ForumPic[]array,
			String CreateUserId,String content,TextHttpResponseHandler responseHandler){
		// The text reply always fills index 0 with Type 0. Pictures, when present, start at index
		// 1 with Type 1 plus a FileId; two pictures fill indices 1 and 2.
		RequestParams params = new RequestParams();
		params.put("FourmInfoId", FourmInfoId);
		params.put("CreateUser.Id",CreateUserId);
		params.put("ContentsDetail[0].Type", 0);
		params.put("ContentsDetail[0].Contents", content);
		// A null or empty picture array sends only the text entry at index 0.
		if(array!=null&&array.length>0){
			for(int i=0;i<array.length;i++){
				Utils.print("ContentsDetail["+(i+1)+"].Type1");
				Utils.print("ContentsDetail["+(i+1)+"].Contents"+array[i].getFileUrl());
				params.put("ContentsDetail["+(i+1)+"].Type", 1);
				params.put("ContentsDetail["+(i+1)+"].Contents", array[i].getFileUrl());
				params.put("ContentsDetail["+(i+1)+"].FileId", array[i].getFileId());
			}
		}
		getClient().post(context, Config.URL_API_SERVER + Config.URL_REPLY_FORUM,params,responseHandler);		
	}
	
	/**********************************************************
	 *  回复详情
	 * @param context
	 * @param followid
	 * @param responseHandler
	 ********************************************************/
	public static void replayDetals(Context context,String followid,TextHttpResponseHandler responseHandler){
		// followid is appended straight onto the path, and a null RequestParams posts no body
		// fields.
		getClient().post(context, Config.URL_API_SERVER + Config.URL_REPLY_DETAILS+followid,null,responseHandler);
		Utils.print(followid+"================");
	}
	
	/*****************************************************
	 *  评论详情-回帖
	 * @param context
	 * @param FourmReReplayId   ：楼层id 
	 * @param BeFourmReReplayId ：被回复人id 
	 * @param BeformInfo          :被回复帖子id
	 * @param CreateUserId        :回复人的Id
	 * @param Content               :回复内容
	 * @param responseHandler
	 *******************************************************/
	public static void replayDetailsforum(Context context,String FourmReReplayId,String BeFourmReReplayId,String BeformInfo,
			String CreateUserId,String Content,TextHttpResponseHandler responseHandler){
		// Identifies the floor, the reply being answered and the post, so the server can thread
		// the reply.
		RequestParams params = new RequestParams();
		params.put("FourmReReplayId", FourmReReplayId);//楼层ID
		params.put("CreateUser.Id", CreateUserId); //回复人ID
		params.put("Contents", Content);//回复内容
		params.put("BeFourmReReplayId", BeFourmReReplayId);//被回复人ID
		params.put("BeFourmInfoId", BeformInfo);//被回复帖子ID
		Utils.print("楼层id" + FourmReReplayId + "回复人id==" + CreateUserId);
		getClient().post(context, Config.URL_API_SERVER + Config.URL_REPLAUDETAILS_FORUM,params,responseHandler);
	}
	/*******************************************************************
	 *  帖子删除
	 * @param mContext
	 * @param id ： 帖子id 
	 * @param responseHandler
	 ******************************************************************/
	public static void deleteforum(Context mContext,String id,TextHttpResponseHandler responseHandler){
		// Deletes as a GET and adds the stored user id so the server can check ownership.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("userid", PreferenceUtils.getUser().getUserID());
		Utils.print("帖子id" + id);
		getClient().get(mContext, Config.URL_API_SERVER + Config.URL_DELETE_FORUM,params,responseHandler);
	}
	
	/*******************************************************************
	 *  获得前五天每天的注册人数
	 * @param mContext
	 * @param followid
	 * @param responseHandler
	 ******************************************************************/
	public static void getForumFive(Context mContext,String followid,TextHttpResponseHandler responseHandler){
		// followid is appended to the path and posted with no fields, like replayDetals.
		getClient().post(mContext, Config.URL_API_SERVER + Config.URL_FORUM_FIVE+followid,null,responseHandler);
	}
	
	/**
	 * 微信接口
	 * @param mContext
	 * @param UserId  ：用户id 
	 * @param money        ：充值金额
	 * @param responseHandler
	 */
	public static void Unifiedorder(Context mContext,String UserId,String money,TextHttpResponseHandler responseHandler){
		// Starts a WeChat top-up order; the amount and user id go as form fields.
		RequestParams params = new RequestParams();
		params.put("Money", money);
		params.put("UserId", UserId);
		getClient().post(mContext, Config.URL_API_SERVER+ Config.URL_WEIXIN_UNIFIEDORDER,params, responseHandler);
	}
/**********************************************************
 * 微信充值次数过多，查詢貌似未成功的訂單
 * @param mContext
 * @param orderid  ;貌似未成功的訂單
 * @param responseHandler
 *********************************************************/
	public static void TenPayQuery(Context mContext,String orderid,TextHttpResponseHandler responseHandler){
		// The order id is sent as out_trade_no so the server can query an order whose payment
		// result is unclear.
		RequestParams params = new RequestParams();
		params.put("out_trade_no", orderid);
		getClient().get(mContext, Config.URL_API_SERVER+ Config.URL_WEIXIN_TENPAYQUERY,params, responseHandler);
	}
	
	/**
	 * 上传文件
	 * @param mContext
	 * @param resId : 服务器上对应表的id 
	 * @param index : 获取的图片地址
	 * @param  orderId : 图片序号 0：头像，1：用户相册2：身份证3：银行卡4：荣誉证书，5：荣誉证书6：荣誉证书 
	 */
	public static void postUploadFiles(Context mContext,String resId,String index,String orderId,TextHttpResponseHandler callBack) {  
        // The file part is attached only when the path is non-empty and the file exists; otherwise
        // the request is still posted, without a file.
        RequestParams params = new RequestParams();  
        try {  
            if(!Utils.isEmpty(index)){
            	File f = new File(index);
				if(f.exists()){
					params.put("file", new File(index));  
	            } 
			} 
        } catch (FileNotFoundException e) {  
            // A FileNotFoundException from put is only printed, and the upload request below is
            // still sent.
            e.printStackTrace();  
        } 
        // resId and orderId go in the query string, unencoded. orderId chooses the picture slot
        // listed in the javadoc.
        getClient().post(mContext, Config.URL_API_SERVER+Config.URL_FILES_UPLOAD+"?resId="+resId+"&orderId="+orderId, params,
                callBack);  
    } 
	
}
