/*
 * Lets a WebView page manage the saved server list. setJsonData supplies the list text, and
 * showAllService posts it to the page's loadServerPath function. updateCurrentserver marks one
 * serviceinfo row as selected. addDeleteServerId hands the page's comma-joined ids to
 * DeleteServerActivity through its static schoolDm field.
 */
package com.dorlalia.script.serverconfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.webkit.WebView;

import com.dorlalia.activity.DeleteServerActivity;
import com.dorlalia.db.DBHelp;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConfigScript
{

    private String jsonData;
    private Context context;
    private WebView webview;
    private Handler handler;

    public void setJsonData(String jsonData)
    {
        this.jsonData = jsonData;
    }

    /**
     * An unset value is replaced by "{}" and kept, so later calls return the same text.
     */
    public String getJsonData()
    {
        if (jsonData == null)
        {
            jsonData = "{}";
        }
        return jsonData;
    }

    public ServerConfigScript(Context context, WebView webview, Handler handler)
    {
        super();
        this.context = context;
        this.webview = webview;
        this.handler = handler;
    }

    // 把用户选择的服务设为当前服务。
    public void updateCurrentserver(int serverid)
    {
        DBHelp db = new DBHelp(context);
        SQLiteDatabase database = db.getWritableDatabase();
        // Clearing every row first keeps at most one row selected; if serverid matches no row,
        // none is selected afterwards.
        database.execSQL("update serviceinfo set isselected=0");
        database.execSQL("update serviceinfo set isselected=1 where serviceid=?", new String[] { serverid + "" });
        database.close();
    }

    // 把服务信息列表加载到页面上。
    public void showAllService()
    {
        try
        {
            // The text must be a JSON array; a parse failure is only printed and the page is not
            // called.
            final JSONArray jsonArray = new JSONArray(jsonData);
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The array goes to the page as a quoted string literal, not as a JavaScript
                    // array.
                    webview.loadUrl("javascript:loadServerPath(" + JSONObject.quote(jsonArray.toString()) + ")");
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 把需要删除的服务ID加入到删除列表中（去掉最后一个逗号）。
    public void addDeleteServerId(String serverid)
    {
        // Removes the last comma, so a page-built list such as "3,5," becomes "3,5"; an empty
        // string is passed on unchanged.
        if (!serverid.equals("") && serverid.indexOf(',') != -1)
        {
            int index = serverid.lastIndexOf(',');
            StringBuffer sbuff = new StringBuffer(serverid);
            sbuff.deleteCharAt(index);
            serverid = sbuff.toString();
        }
        // A static field, so the value stays visible to DeleteServerActivity until something
        // overwrites it.
        DeleteServerActivity.schoolDm=serverid;
    }
}
