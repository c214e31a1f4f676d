/*
 * Sends one request to a URL and returns the response body as a UTF-8 string. Parameters from the
 * map are joined into a form body and sent by POST; with a null or empty map the request is a
 * plain GET. A status other than 200 yields an empty string. Any exception is printed and rethrown
 * wrapped in a RuntimeException, and the connection is disconnected in every case.
 */
package com.dorlalia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求网络工具类
 */
public class RequestServerTool
{

    /**
     * 数据发送的编码
     */
    public static final String ENCODETYPE = "UTF-8";

    public static String sendRequestToServer(String urlPath, Map<String,String> params)
    {
        String responseDataStr = "";
        HttpURLConnection httpConnection = null;
        try {
            //有参数时使用POST，否则使用GET请求链接服务器
            URL url = new URL(urlPath);
            //将map集合中的数据组合成字符串
            StringBuffer paramBuffer = new StringBuffer("");
            if (params != null && params.size() > 0) {
                // Pairs follow the map's iteration order. Keys are never encoded, and values are
                // URL-encoded in UTF-8, so {"a":"x y"} gives a=x+y&.
                for (String key : params.keySet()) {
                    // A key equal to passWD in any letter case keeps its value exactly as given,
                    // with no encoding.
                    if(key.equalsIgnoreCase("passWD")){
                        paramBuffer.append(key).append("=").append(params.get(key)).append("&");
                    }else {
                        paramBuffer.append(key).append("=")
                                .append(URLEncoder.encode(params.get(key), ENCODETYPE))
                                .append("&");
                    }
                }
            }
            //去除多余的 &
            if (paramBuffer.length() > 0) {
                // Drops the trailing & left after the last pair, e.g. a=1&b=2& becomes a=1&b=2.
                paramBuffer.deleteCharAt(paramBuffer.length() - 1);
            }
            String paraStr = paramBuffer.toString();
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(6000);
            httpConnection.setReadTimeout(6000);
            if (paraStr != null && paraStr.length() > 0) {
                // The body bytes use the platform default charset, and Content-Length is taken
                // from these same bytes so that it matches what is written.
                byte[] paralength = paraStr.getBytes();
                httpConnection.setDoOutput(true);
                httpConnection.setUseCaches(false);
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("Connection", "Keep-Alive");
                httpConnection.setRequestProperty("Charset", ENCODETYPE);
                httpConnection.setRequestProperty("Content-Length", String.valueOf(paralength.length));
                httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                DataOutputStream out = new DataOutputStream(httpConnection.getOutputStream());
                out.write(paralength);
                out.flush();
                out.close();
            } else {
                httpConnection.setRequestMethod("GET");
            }
            // The body is copied in 1024-byte chunks; any other status leaves responseDataStr
            // empty.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConnection.getInputStream();
                int length = -1;
                byte[] b = new byte[1024];
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                while ((length = in.read(b)) != -1) {
                    byteOut.write(b, 0, length);
                }
                in.close();
                byteOut.close();
                //得到服务器的响应数据
                responseDataStr = new String(byteOut.toByteArray(), ENCODETYPE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        return responseDataStr;
    }


}
