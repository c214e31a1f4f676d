/*
 * One static UserBean, shared by all code in the process.
 */
package com.dorlalia.beans;

/**
 * 用户登录信息
 * 
 */
public class UserLoginInfoBean {

	public static UserBean userLoginBean;// 登录后返回的当前用户对象
}
