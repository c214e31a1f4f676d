package com.dorlalia.beans;

public class TiaoKeInfoBean {

	public static String tiaokeqiandidian;// 调课前地点名称

	public static String tiaokeqiandidiandm;// 调课前地点代码

	public static String tiaokehoudidian;// 调课后地点名称

	public static String xnxueqi;// 学年学期

	public static String tiaokeqianzhouci;// 调课前周次

	public static String tiaokehouzhouci;// 调课后周次

	public static String tiaokeqianjiecixx;// 调课前节次信息

	public static String tiaokeqianjieci;// 调课前节次

	public static String tiaokehoujieci;// 调课后节次

	public static String tiaoke;// 调课

	public static String tingke;// 停课

	public static String linshi;// 临时停课

	public static String banji;// 班级

	public static String kecheng;// 课程

	public static String tiaokeyuanyin;// 调课/停课/临时停课原因

	public static String tiaokeqianjiaoshi;// 调课前教师

	public static String tiaokehoujiaoshi;// 调课后教师

	public static String yuanxinqi;// 原星期日期

	public static String tiaokeqianjiaoshidm;// 调课前教师代码

	public static String tiaokeqianjsdm;// 调课前教室代码

}
