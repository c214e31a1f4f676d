/*
 * Holds the logged-in user: the user code, the login account, the encrypted password, the type
 * ("STU" or "TEA"), and a map from system name to interface info. Its members are plain getters
 * and setters.
 */
package com.dorlalia.beans;

import java.util.HashMap;

/**
 * 登录用户信息
 * 
 */
public class UserBean {
	private String loginName;// 用户代码
	private String userName;// 登录帐号
	private String passWorld;// 加密后的密码
	private String userType;// 用户类型：STU 学生，TEA 教师
	/**
	 * Created empty with the bean. The getter hands out this same map, so callers fill it in
	 * place.
	 */
	private HashMap<String, SysInterfaceBean> sysInterfaceInfo = new HashMap<String, SysInterfaceBean>();// 系统名 -> 接口信息

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWorld() {
		return passWorld;
	}

	public void setPassWorld(String passWorld) {
		this.passWorld = passWorld;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public HashMap<String, SysInterfaceBean> getSysInterfaceInfo() {
		return sysInterfaceInfo;
	}

}
