/*
 * Holds the logged-in user as one static UserBean; getUser returns null until setUser is called.
 */
package com.dorlalia.service;

import com.dorlalia.beans.UserBean;

/**
 * 用户登陆建议保存服务类
 */
public class UserBeanService {
	
	/**
	 * 登录后的用户信息
	 */
	private static UserBean user;

	public static UserBean getUser() {
		return user;
	}

	public static void setUser(UserBean user) {
		UserBeanService.user = user;
	}
	
	
}
