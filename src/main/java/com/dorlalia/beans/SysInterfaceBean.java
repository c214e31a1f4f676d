/*
 * Plain holder for an id string and a URL string, with one getter and one setter for each and no
 * other logic.
 */
package com.dorlalia.beans;

public class SysInterfaceBean {

    private String sys_id;
    private String sys_url;

    public String getSys_id() {
	return sys_id;
    }

    public void setSys_id(String sys_id) {
	this.sys_id = sys_id;
    }

    public String getSys_url() {
	return sys_url;
    }

    public void setSys_url(String sys_url) {
	this.sys_url = sys_url;
    }

}
