/*
 * Holds one code and name pair for an entry of the kslc list. toString returns only the name, so
 * printing the bean shows lcName while lcDm stays available through its getter.
 */
package com.dorlalia.beans;

public class KaoshiAnPaiSearchKslcBean {
	private String lcDm; // 流程代码
	private String lcName;// 流程名字

	public KaoshiAnPaiSearchKslcBean() {
		super();
	}

	public KaoshiAnPaiSearchKslcBean(String lcDm, String lcName) {
		super();
		this.lcDm = lcDm;
		this.lcName = lcName;
	}

	/**
	 * Returns lcName, which is null on a bean built with the no-argument constructor until
	 * setLcName is called.
	 */
	@Override
	public String toString() {
		return this.lcName;
	}

	public String getLcDm() {
		return lcDm;
	}

	public void setLcDm(String lcDm) {
		this.lcDm = lcDm;
	}

	public String getLcName() {
		return lcName;
	}

	public void setLcName(String lcName) {
		this.lcName = lcName;
	}

}
