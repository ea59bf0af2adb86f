/*
 * Carries one payment's amount, term in days, order number and subject, all as text with plain
 * accessors and no checks; Serializable, so it can be written out and read back with its fields.
 */
package com.hp.study.bean;

import java.io.Serializable;

public class PaymentData implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized before unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String money;
	private String timeDays;
	private String orderNo;
	private String subject;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTimeDays() {
		return timeDays;
	}

	public void setTimeDays(String timeDays) {
		this.timeDays = timeDays;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
