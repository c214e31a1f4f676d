/*
 * Holds a code and a name. toString gives only the name, so an adapter that shows the bean
 * displays the name.
 */
package com.dorlalia.beans;

/**
 * 评价主体Bean
 * 
 */
public class PingJiaZhuTiBean {
	private String ztdm; // 主体代码
	private String ztmc; // 主体名称

	public PingJiaZhuTiBean(String ztdm, String ztmc) {
		super();
		this.ztdm = ztdm;
		this.ztmc = ztmc;
	}

	@Override
	public String toString() {
		return this.ztmc;
	}

	public String getZtdm() {
		return ztdm;
	}

}
