/*
 * Pushes data into a page in a WebView by calling its loadPage, loadKebiao and loadMyScore
 * JavaScript functions through javascript: URLs, with each call posted to the supplied Handler.
 * The JSON comes from the public jsonData field and is read when the posted task runs, not when it
 * is posted. Every argument goes through escapeJsString before it is placed in a single-quoted
 * literal.
 */
package com.dorlalia.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONArray;

public class DorlaLiaScript
{
    private  Context context;
    private WebView webview;
    public JSONArray jsonData;
    private Handler handler;
    public DorlaLiaScript(Context context, WebView webview, Handler handler)
    {
        this.context = context;
        this.webview = webview;
        this.handler = handler;
    }

    public void loadJwDongtai()
    {
        handler.post(new Runnable()
        {
            public void run()
            {

                // String.valueOf turns an unset (null) InternetTool.SERVERURL into the text
                // "null".
                webview.loadUrl("javascript:loadPage('" + escapeJsString(String.valueOf(InternetTool.SERVERURL)) + "')");


            }
        });
    }

    public void show()
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                webview.loadUrl("javascript:loadKebiao('" + escapeJsString(getData()) + "')");
            }
        });
    }

    public void showMyScore()
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                webview.loadUrl("javascript:loadMyScore('" + escapeJsString(getData()) + "')");
            }
        });
    }

    public String getData()
    {
        // With no data set, the page receives an empty object literal.
        if (jsonData == null) return ("{}");
        return (this.jsonData.toString());
    }

    private static String escapeJsString(String s)
    {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
