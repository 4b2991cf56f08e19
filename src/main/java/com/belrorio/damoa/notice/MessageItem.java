/*
 * Holds one notice message as text fields, a sequence id, like, scrap and share counters, and
 * per-item like and scrap flags. Because it is Serializable, the whole object can travel as an
 * Intent extra, as the scrap listener does under "detail". The constructor sets every string to
 * empty and every number to zero, so a getter returns null only if a setter stored null.
 */
package com.belrorio.damoa.notice;

import java.io.Serializable;

public class MessageItem implements Serializable{
	String type;
	String datetime;
	String subject;
	String message;
	/**
	 * Holds the message image address; the list adapter hides the image view when this is empty
	 * and loads the image otherwise.
	 */
	String parseImage;
	/**
	 * Holds the HTML body; the adapter removes its <img> tags before showing it.
	 */
	String content;
	String callback;
	String sender;
	String schoolname;
	String schoolcode;
	String schoolLogo;

	/**
	 * Kept as a string and passed as is to the detail screen's survey request.
	 */
	String pollNum;
	String schoolType;

	int sequenceId;

	/**
	 * The like, scrap and share counters; a value of zero makes the adapter show the bare label
	 * with no number.
	 */
	int like_num;
	int scrap_num;
	int share_num;
	/**
	 * The adapter and the scrap listener treat 1 as on and any other value as off.
	 */
	int like;
	int scrap;

	public MessageItem() {
		sequenceId = 0;
		type = "";
		datetime ="";
		subject = "";
		message = "";
		parseImage="";
		content ="";
		callback = "";
		sender = "";
		schoolname = "";
		schoolcode = "";

		schoolLogo ="";
		pollNum ="";
		schoolType ="";


		like_num = 0;
		scrap_num = 0;
		share_num = 0;

		like = 0;
		scrap = 0;
	}

	public String getCallback() {
		return callback;
	}
	public String getContent() {
		return content;
	}
	public String getDatetime() {
		return datetime;
	}

	public int getLike() {
		return like;
	}

	public int getLikeNum() {
		return like_num;
	}

	public String getMessage() {
		return message;
	}
	public String getParseImage() {
		return parseImage;
	}

	public String getPollNum() {
		return pollNum;
	}

	public String getSchoolLogo() {
		return schoolLogo;
	}

	public String getSchoolType() {
		return schoolType;
	}

	public String getSchoolcode() {
		return schoolcode;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public int getScrap() {
		return scrap;
	}
	public int getScrapNum() {
		return scrap_num;
	}
	public String getSender() {
		return sender;
	}
	public int getSequeceId() {
		return sequenceId;
	}
	public int getShareNum() {
		return share_num;
	}
	public String getSubject() {
		return subject;
	}
	public String getType() {
		return type;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public void setLikeNum(int like_num) {
		this.like_num = like_num;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setParseImage(String parseImage) {
		this.parseImage = parseImage;
	}

	public void setPollNum(String pollNum) {
		this.pollNum = pollNum;
	}

	public void setSchoolLogo(String schoolLogo) {
		this.schoolLogo = schoolLogo;
	}

	public void setSchoolType(String schoolType) {
		this.schoolType = schoolType;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public void setScrap(int scrap) {
		this.scrap = scrap;
	}

	public void setScrapNum(int scrap_num) {
		this.scrap_num = scrap_num;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}
	public void setShareNum(int share_num) {
		this.share_num = share_num;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setType(String type) {
		this.type = type;
	}

}
