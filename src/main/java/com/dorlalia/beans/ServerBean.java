/*
 * Holds one school record as DBHelp reads and writes it in the serviceinfo table, where serverPath
 * is stored in the ipaddress column. toString returns the school name.
 */
package com.dorlalia.beans;

public class ServerBean {
	private String schoolDm;// 学校代码

	private String schoolName;// 学校名称

	private String serverPath;// 服务器地址

	/**
	 * Returns schoolName alone, which is null on a new bean until setSchoolName is called.
	 */
	@Override
	public String toString() {
		return schoolName;
	}

	public String getSchoolDm() {
		return schoolDm;
	}

	public void setSchoolDm(String schoolDm) {
		this.schoolDm = schoolDm;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
}
