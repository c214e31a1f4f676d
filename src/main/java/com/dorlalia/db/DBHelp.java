/*
 * Wraps a SQLite database with two tables: users, which insertUser keeps to one saved login, and
 * serviceinfo, whose rows map to ServerBean. Each method opens its own database handle and closes
 * it before it returns, so callers only need to construct the helper. registerSchool empties
 * serviceinfo before inserting, so findCurrentSchool then returns that single row, while addServer
 * appends a row unless the school name is already stored. Moving to a newer schema version drops
 * both tables and rebuilds them empty.
 */
package com.dorlalia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorlalia.beans.ServerBean;
import com.dorlalia.beans.UserBean;

import java.util.ArrayList;
import java.util.List;

public class DBHelp extends SQLiteOpenHelper {

    public final static String DBNAME = "KINGO.db";
    /**
     * Raising this makes onUpgrade run on existing databases, which discards every saved row.
     */
    public final static int DBVERSION = 2;

    public DBHelp(Context context) {
	super(context, DBNAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	db.execSQL("create table users(loginname varchar(20),username varchar(20),password varchar(20))");
	// getAllServer and findCurrentSchool use select * and read columns by position 0, 1 and 2, so
	// reordering these columns would mix up the bean fields; schoolDm is the key, so inserting a
	// duplicate code makes insert return -1 and store nothing.
	db.execSQL("create table serviceinfo(schoolDm varchar(10) primary key,schoolName varchar(200) not null,ipaddress varchar(100) not null)");
    }

    public UserBean getUser() {
	UserBean u = null;
	SQLiteDatabase sdb = this.getReadableDatabase();
	Cursor cur = sdb.rawQuery("select loginname,username,password from users", null);
	// Reads only the first row; u stays null when no user is saved, so callers must handle a null
	// result.
	if (cur.moveToNext()) {
	    u = new UserBean();
	    String loginname = cur.getString(0);
	    String name = cur.getString(1);
	    String pw = cur.getString(2);

	    u.setLoginName(loginname);
	    u.setUserName(name);
	    u.setPassWorld(pw);

	}
	cur.close();
	sdb.close();
	return u;
    }

    public void deleteUser() {
	SQLiteDatabase sdb = this.getWritableDatabase();
	sdb.execSQL("delete from users");
	sdb.close();
    }

    public void insertUser(String loginname, String uname, String password) {
	SQLiteDatabase sdb = this.getWritableDatabase();
	// Clears old rows first so that getUser, which reads only the first row, returns this login.
	sdb.execSQL("delete from users");
	ContentValues cv = new ContentValues();
	cv.put("loginname", loginname);
	cv.put("username", uname);
	cv.put("password", password);
	sdb.insert("users", "null", cv);
	sdb.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Rows in both tables are lost before onCreate recreates them.
	db.execSQL("drop table users");
	db.execSQL("drop table serviceinfo");
	onCreate(db);
    }

    public List<ServerBean> getAllServer() {
	List<ServerBean> servers = new ArrayList<ServerBean>();
	SQLiteDatabase sdb = this.getWritableDatabase();
	Cursor cur = sdb.rawQuery("select * from serviceinfo", null);
	// An empty table gives an empty list, not null.
	while (cur.moveToNext()) {
	    ServerBean sbean = new ServerBean();
	    sbean.setSchoolDm(cur.getString(0));
	    sbean.setSchoolName(cur.getString(1));
	    sbean.setServerPath(cur.getString(2));
	    servers.add(sbean);
	}
	cur.close();
	sdb.close();
	return servers;
    }

    /**
     * 
     * @return 如果 == 1 学校已经注册添加 == 2 注册成功
     */
    public int addServer(ServerBean sbean) {
	// 0 means not found; for example, a schoolName that is already stored returns 1 with no write,
	// and a new name returns 2 after the insert.
	int type = 0;
	SQLiteDatabase sdb = this.getReadableDatabase();
	// The match is on schoolName only, so a new name with an existing schoolDm still reaches the
	// insert.
	Cursor cur = sdb.rawQuery("select * from serviceinfo where schoolName=?",
		new String[] { sbean.getSchoolName() });
	if (cur.moveToFirst()) {
	    type = 1;
	}
	cur.close();
	if (type == 0) {
	    ContentValues convalues = new ContentValues();
	    convalues.put("schoolDm", sbean.getSchoolDm());
	    convalues.put("schoolName", sbean.getSchoolName());
	    convalues.put("ipaddress", sbean.getServerPath());
	    sdb.insert("serviceinfo", "serviceid", convalues);
	    type = 2;
	}
	sdb.close();
	return type;
    }

    /**
     * 注册学校
     */
    public void registerSchool(ServerBean sbean) {
	try {
	    SQLiteDatabase sdb = this.getReadableDatabase();
	    // Deleting first leaves exactly this one school, which findCurrentSchool then returns.
	    sdb.delete("serviceinfo", null, null);// 注册前先清空学校信息
	    ContentValues convalues = new ContentValues();
	    convalues.put("schoolDm", sbean.getSchoolDm());
	    convalues.put("schoolName", sbean.getSchoolName());
	    convalues.put("ipaddress", sbean.getServerPath());
	    sdb.insert("serviceinfo", null, convalues);
	    sdb.close();
	} catch (Exception e) {
	    // Any failure reaches the caller as an unchecked exception that wraps the cause.
	    throw new RuntimeException(e);
	}

    }

    public void updateServer(ServerBean sbean) {
	SQLiteDatabase sdb = this.getReadableDatabase();
	ContentValues convalues = new ContentValues();
	convalues.put("schoolName", sbean.getSchoolName());
	convalues.put("ipaddress", sbean.getServerPath());
	// The row is found by schoolDm, so the code itself never changes; when no row matches, nothing
	// is updated.
	sdb.update("serviceinfo", convalues, " schoolDm=?", new String[] { sbean.getSchoolDm() + "" });
	sdb.close();
    }

    // 查找当前学校
    public ServerBean findCurrentSchool() {
	ServerBean bean = null;
	SQLiteDatabase database = getReadableDatabase();
	Cursor cur = database.rawQuery("select * from serviceinfo", null);
	// Takes the first row only; returns null when no school is stored.
	if (cur.moveToFirst()) {
	    bean = new ServerBean();
	    bean.setSchoolDm(cur.getString(0));
	    bean.setSchoolName(cur.getString(1));
	    bean.setServerPath(cur.getString(2));
	}
	cur.close();
	database.close();
	return bean;
    }

    public void deleteServer() {
	SQLiteDatabase sdb = this.getWritableDatabase();
	// A null where clause removes every school row.
	sdb.delete("serviceinfo", null, null);
	sdb.close();
	Log.i("deleteSchool", "删除成功！");
    }

    public void deleteServer(String schoolDm) {
	SQLiteDatabase sdb = this.getWritableDatabase();
	// Removes only the row with this code; an unknown code removes nothing.
	sdb.delete("serviceinfo", " schoolDm=?", new String[] { schoolDm });
	sdb.close();
    }
}
