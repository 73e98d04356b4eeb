/*
 * Holds one server message as time, type and text strings, and getKey joins all three into a
 * single string.
 */
package com.rensatra.tick.Beans;

public class MessageBean {
	private String time;
	private String type;
	private String message;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	// the lengths keep apart fields that hold the separator
	public String getKey() {
		// Example: time 10:00, type Info and message Hello give 5:4:10:00``Info``Hello. Time and
		// type must be set before this is called, because their lengths are read.
		return time.length() + ":" + type.length() + ":" + time + "``" + type + "``" + message;
	}
}
