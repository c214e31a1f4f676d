package com.dorlalia.service.jxrw;

/**
 * 点击“教学任务”，请求服务，获取信息详细信息的类
 */
public class JxrwServiceDetailService{
}
