/*
 * Holds one xnxq code and name together with the list of KaoshiAnPaiSearchKslcBean entries stored
 * under it, giving a two-level choice of xnxq first and kslc second. toString returns only
 * xnxqName, so printing the bean shows the name.
 */
package com.dorlalia.beans;

import java.util.List;

/**
 * 考试安排搜索学年学期Bean
 * 
 */
public class KaoshiAnPaiSearchXnXqBean {
	private String xnxqDm; // 学年学期代码
	private String xnxqName; // 学年学期名字
	/**
	 * The constructor and setKslc store the given list reference itself, and getKslc hands back
	 * that same reference, so a change through one holder shows in the others.
	 */
	private List<KaoshiAnPaiSearchKslcBean> kslc; // 考试流程

	public KaoshiAnPaiSearchXnXqBean(String xnxqDm, String xnxqName, List<KaoshiAnPaiSearchKslcBean> kslc) {
		super();
		this.xnxqDm = xnxqDm;
		this.xnxqName = xnxqName;
		this.kslc = kslc;
	}

	public KaoshiAnPaiSearchXnXqBean() {
		super();
	}

	/**
	 * Returns xnxqName alone; null until it is set.
	 */
	@Override
	public String toString() {
		return this.xnxqName;
	}

	public String getXnxqDm() {
		return xnxqDm;
	}

	public void setXnxqDm(String xnxqDm) {
		this.xnxqDm = xnxqDm;
	}

	public String getXnxqName() {
		return xnxqName;
	}

	public void setXnxqName(String xnxqName) {
		this.xnxqName = xnxqName;
	}

	public List<KaoshiAnPaiSearchKslcBean> getKslc() {
		return kslc;
	}

	public void setKslc(List<KaoshiAnPaiSearchKslcBean> kslc) {
		this.kslc = kslc;
	}

}
