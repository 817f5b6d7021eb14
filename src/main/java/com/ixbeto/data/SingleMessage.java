/*
 * Mutable holder for one inbox message, with getters and setters. The no-argument constructor
 * leaves every field null, so the full constructor or the setters must fill the fields before a
 * row is drawn from the object, because the adapter slices datetime directly.
 */
package com.ixbeto.data;

public class SingleMessage {
	String message_id;
	String message_heading;
	String thumbnail_url;
	String message_short_description;
	/**
	 * Expected to be a string whose first 16 characters carry the date, hour and minute at fixed
	 * positions, as MessageAdapter parses them.
	 */
	String datetime;

	public SingleMessage() {
	}

	public SingleMessage(String message_id, String message_heading,
			String thumbnail_url, String message_short_description,
			String datetime) {
		this.message_id = message_id;
		this.message_heading = message_heading;
		this.thumbnail_url = thumbnail_url;
		this.message_short_description = message_short_description;
		this.datetime = datetime;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMessage_heading() {
		return message_heading;
	}

	public void setMessage_heading(String message_heading) {
		this.message_heading = message_heading;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getMessage_short_description() {
		return message_short_description;
	}

	public void setMessage_short_description(String message_short_description) {
		this.message_short_description = message_short_description;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}
