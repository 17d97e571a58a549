/*
 * Holds the signed-in user's cached details. HomeFragment treats an empty UserID as logged out and
 * reads IsRealName to decide whether publishing is allowed. Unlike most models here, this class is
 * not Serializable.
 */
package com.fenrenex.congxin.models;

/**
 * 本地缓存的登录用户（PreferenceUtils 读写）
 */
public class User {
	private String UserName;
	private String Password;
	/**
	 * When Utils.isEmpty reports this empty, the home screen treats the user as logged out and
	 * sends them to the login screen.
	 */
	private String UserID;
	private String Name;
	private String Userphotourl;
	private String Token;
	private String Phone;
	private String Sex;
	/**
	 * The home screen accepts only 1 or 3 here before allowing publishing; null or any other value
	 * sends the user to verification.
	 */
	private String IsRealName;
	private String OperatorRemark;
	private String RegAddress;
	/**
	 * A primitive boolean, so it reads false until set; its getter keeps the is-prefixed name
	 * getIsRemeberPassword.
	 */
	private boolean IsRemeberPassword;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getUserphotourl() {
		return Userphotourl;
	}

	public void setUserphotourl(String userphotourl) {
		this.Userphotourl = userphotourl;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		this.Token = token;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	public String getIsRealName() {
		return IsRealName;
	}

	public void setIsRealName(String isRealName) {
		this.IsRealName = isRealName;
	}

	public String getOperatorRemark() {
		return OperatorRemark;
	}

	public void setOperatorRemark(String operatorRemark) {
		this.OperatorRemark = operatorRemark;
	}

	public String getRegAddress() {
		return RegAddress;
	}

	public void setRegAddress(String regAddress) {
		this.RegAddress = regAddress;
	}

	public boolean getIsRemeberPassword() {
		return IsRemeberPassword;
	}

	public void setIsRemeberPassword(boolean isRemeberPassword) {
		this.IsRemeberPassword = isRemeberPassword;
	}

	@Override
	public String toString() {
		// Joins all twelve fields in declaration order.
		return "User [UserName=" + UserName + ", Password=" + Password + ", UserID=" + UserID + ", Name=" + Name + ", Userphotourl=" + Userphotourl + ", Token=" + Token + ", Phone=" + Phone + ", Sex=" + Sex + ", IsRealName=" + IsRealName + ", OperatorRemark=" + OperatorRemark + ", RegAddress=" + RegAddress + ", IsRemeberPassword=" + IsRemeberPassword + "]";
	}
}
