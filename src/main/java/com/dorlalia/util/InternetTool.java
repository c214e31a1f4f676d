/*
 * Holds server base addresses and fetches a URL's full response body as bytes with a GET request.
 * SERVERURL is a mutable static that stays null until some caller assigns it, and DorlaLiaScript
 * reads it when building its loadPage call. getData returns the bytes on HTTP 200 and null for any
 * other status. On any failure it logs the message and throws a RuntimeException, and the
 * connection is disconnected in every case.
 */
package com.dorlalia.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求网络的工具类
 */
public class InternetTool {

    /**
     * 信息控件服务器地址
     */
    public static final String UPDATE_SERVER = "http://p1.vendor.example:8099/UpdateMP";

    public static String SERVERURL = null;

    /**
     * 默认外网地址
     */
    public static final String WAIWANG = "http://www.vendor.example:8081/jw2011";

    /**
     * 默认内网地址
     */
    public static final String NEIWANG = "http://192.168.0.23:8081/jw2011";

    /**
     * DYZY地址
     */
    public static final String DYZY = "http://10.40.9.229/jwweb";

    /**
     * HNGCXY地址
     */
    public static final String HNGCXY = "http://jwmis.college.example/jwweb";



    /**
     * 通过网络获取数据
     * @param urlPath 服务器的请求地址
     * @return 通过网络获取的二进制数据
     */
    public byte[] getData(String urlPath) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        byte[] data = null;
        int len = -1;
        byte[] bytes = new byte[1024];
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            //设置请求方式
            conn.setRequestMethod("GET");
            //设置连接超时
            conn.setConnectTimeout(6000);
            // Connecting and each read both give up after 6000 ms, which surfaces as the
            // RuntimeException below.
            conn.setReadTimeout(6000);
            //判断网络链接是否成功
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //正常响应情况下，获取服务器的响应数据
                InputStream inStream = conn.getInputStream();
                // Copies the stream in 1024-byte chunks until read returns -1.
                while (true) {

                    len = inStream.read(bytes);
                    if (len == -1)
                        break;
                    outs.write(bytes, 0, len);
                }
                inStream.close();
                outs.close();
                data = outs.toByteArray();
                // 返回二进制数据
                return data;
            }
        } catch (Exception e) {
            Log.e("InterError", e.getMessage());
            throw new RuntimeException("连接服务器发生错误！");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only when the status is not 200, so data is still null.
        return data;
    }
}
