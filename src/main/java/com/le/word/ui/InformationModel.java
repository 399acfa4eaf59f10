/*
 * Plain holder for one message row: a numeric id, a title, the summary text in data, a time string
 * and a read status that the message list treats as unread when 0. Fields stay 0 or null until
 * set.
 */
package com.le.word.ui;

/**
 * One stored message as the message list shows it; status 0 is unread.
 */
public class InformationModel {
	private int id;
	private String title;
	private String data;
	private String time;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
