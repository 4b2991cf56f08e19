/*
 * Holds one board post's extracted details: plain post fields, date and poll strings, counters and
 * like or scrap flags, and per-attachment lists of strings. The getters and setters work on the
 * fields directly, and many of them override the BoardPost accessors. Every field is a String,
 * int, boolean or ArrayList of String, so the item can go into an Intent extra as a Serializable.
 * List getters return the stored list itself, and list setters keep the caller's list, so changes
 * on either side are shared.
 */
package com.belrorio.damoa.notice;

import com.belrorio.damoa.model.BoardPost;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 이 클래스는 각 게시물의 추출된 상세 내용을 저장한다. 
 * 
 */
// 이 클래스는 “public”,“attached”(첨부파일) 정보를 포함한다.	
public class NoticeItem extends BoardPost implements Serializable
{

	/**
	 * These three have no initializer, so their getters return null until the matching setter
	 * runs.
	 */
	String endDate;
	String poDate;		//게시날짜
	String pollNum;

	/**
	 * Field initializers run before this body, so these assignments replace the freshly built
	 * ArrayLists with null. After construction, every list here reads null until its setter
	 * supplies one. Code that iterates them, such as calling getAttachedUrl().size(), needs the
	 * setters to have run first.
	 */
	public NoticeItem()	{
		attachedUrl		= null;	
		attachedFileName= null; 
		attachedType	= null;		
		
		bbsId			= null;		
		fileSn			= null;		
		flpth			= null; 
		sysId			= null; 		
		nttSn			= null;
		dwldUrl			= null;
		attachedIdx		= null;
		attachedDt_from	= null;
		attachedMsg_group=null;
		attachedThumb	= null;
		contentText		= null;
	}
	
	

	// 이 부분은 “public”(일반) 게시물 정보를 담고 있다.	
	String boardKey="";
	/**
	 * Unlike the fields above, these start as "", 0 or false, so their getters never return null
	 * on a new item.
	 */
	String boardName="";
	String boardId		="";
	String boardCode="";
	String subject		="";
	String writer		="";
	String contentUrl	="";
	String inputDate	="";
	int sequenceId=0;
	String boardType="";
	String regDate="";
	String school	="";
	String schoolCode	="";
	String content		="";
	String fileName="";
	String fileUrl="";
	String phoneNum="";
	String schoolLogo="";
	String parsedText="";
	String parsedImage="";
	String parsedVideo="";
	int likeNum=0;
	int scrapNum=0;
	int shareNum=0;
	boolean liked=false;
	boolean scrapped=false;
	/**
	 * Kept as a String and exchanged only through setIspush and getis_push.
	 */
	String isPush="";
		
	// 이 부분은 첨부파일 정보를 저장하는 부분이다.	
	public ArrayList<String> attachedUrl	= new ArrayList<String>();	// 첨부파일의 저장 URL		
	/**
	 * The attachment slider walks attachedUrl by index and reads attachedType at the same index.
	 * These lists must therefore have equal length and matching order, and the type "p" marks a
	 * photo.
	 */
	public ArrayList<String> attachedFileName= new ArrayList<>(); 	// 첨부파일의 파일명
	public ArrayList<String> attachedType	= new ArrayList<>();				// 첨부파일의 타입

	
	/**
	 * Every list from here through attachedThumb is also set to null by the constructor.
	 */
	public ArrayList<String> bbsId			= new ArrayList<>();
	public ArrayList<String> fileSn			= new ArrayList<>();
	public ArrayList<String> flpth			= new ArrayList<>();
	public ArrayList<String> sysId			= new ArrayList<>();
	public ArrayList<String> nttSn			= new ArrayList<>();
	public ArrayList<String> dwldUrl		= new ArrayList<>();
	public ArrayList<String> attachedIdx	= new ArrayList<>();
	public ArrayList<String> attachedMsg_group	= new ArrayList<>();
	public ArrayList<String> attachedDt_from	= new ArrayList<>();
	public ArrayList<String> attachedThumb	= new ArrayList<>();
	/**
	 * fileNm is not reset in the constructor, so it is the only attachment list that is an empty,
	 * non-null list on a new item.
	 */
	public ArrayList<String> fileNm = new ArrayList<>();
	/**
	 * This field starts null, not "", unlike most of the String fields above.
	 */
	public	String content_type;
	
	// 이 부분은 데이터의 GET, SET 함수를 가지고 있는 부분

	public int getSequeceId(){return sequenceId;}
	@Override
	public String getSubject(){return subject;}
	@Override
	public String getWriter(){return writer;}
	@Override
	public String getContent_url(){return contentUrl; }	
	@Override
	public String getInput_date(){return inputDate; }	
	@Override
	public String getBoard_name(){return boardName; }	
	@Override
	public String getBoard_key(){return boardKey; }	
	@Override
	public String getBoard_code(){return boardCode; }	
	@Override
	public String getBoard_id(){return boardId;}
	public String getBoardType(){return boardType;}
	public String getRegDate(){return regDate;}
	@Override
	public String getContent(){return content;}
	public String getSchoolCode(){return schoolCode;}	
	public String getSchool() {return school; }	
	public String getFileName() {return fileName; }
	public String getFileUrl() {return fileUrl; }
	public String getis_push(){ return isPush;}
	/**
	 * Returns the live list, not a copy, so adding to it changes this item.
	 */
	public ArrayList<String> getAttachedType() {return attachedType; }
	public boolean getScrap(){return scrapped;}
	public void setScrap(boolean scrapped){
		this.scrapped = scrapped;
	}
	public boolean getLike(){
		return liked;
	}
	public void setLike(boolean liked){
		this.liked = liked;
	}

	/**
	 * This returns null on an item built with the no-argument constructor until setAttachedUrl is
	 * called.
	 */
	public ArrayList<String> getAttachedUrl()	{ return attachedUrl; 	} 	// 첨부파일의 저장 URL		
	public ArrayList<String> getAttachedFileName()	{ return attachedFileName; 	}	// 첨부파일의 파일명
	

	public ArrayList<String> getBbsId()			{ return bbsId;		}
	public ArrayList<String> getFileSn()		{ return fileSn;		}
	public ArrayList<String> getFlpth()			{ return flpth;		}
	public ArrayList<String> getNttSn()			{ return nttSn;		} 
	public ArrayList<String> getDwldUrl()		{ return dwldUrl;		} 
	public ArrayList<String> getAttachedIdx()		{ return attachedIdx;		}
	public ArrayList<String> getAttachedDt_from()		{ return attachedDt_from;		}
	public ArrayList<String> getAttachedMsg_group()		{ return attachedMsg_group;		}
	public ArrayList<String> getAttachedThumb()		{ return attachedThumb;		}
	public ArrayList<String> getFileNm() { return fileNm; }
	public String getContent_type() { return content_type; }
	public String getPoll_num() {return pollNum; }
	

	public void setSequenceId(int _id) {
		sequenceId = _id;
	}
	@Override
	public void setSubject(String _s)	{
		subject = _s;
	}
	@Override
	public void setWriter(String _w)	{
		writer = _w;
	}
	@Override
	public void setContent_url(String _url)	{
		contentUrl = _url;
	}
	@Override
	public void setInput_date(String _date)	{
		inputDate = _date;
	}
	@Override
	public void setBoard_name(String _bn) { boardName = _bn; }
	@Override
	public void setBoard_key(String _bn) { boardKey = _bn; }
	@Override
	public void setBoard_code(String _bn) { boardCode= _bn; }
	@Override
	public void setBoard_id(String _bn) { boardId= _bn; }
	public void setBoardType(String _bn) { boardType= _bn; }
	public void setRegDate(String _bn) { regDate= _bn; }
	@Override
	public void setContent(String _bn) { content= _bn; }
	public void setSchool(String school) {
		this.school = school;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}	
	public String getPhoneNum() { return phoneNum;}	
	public void setPhoneNum(String _n) {phoneNum= _n;	}
	public void setFileUrl(String url){
		fileUrl = url;
	}
	public void settFileName(String name){
		fileName = name;
	}
	public String getSchoolLogo(){return schoolLogo;}
	public void setSchoolLogo(String logo){schoolLogo = logo;}
	public void setIspush(String ispush) {isPush = ispush;}
		
	public ArrayList<String> getSysId() { return sysId; 	 }
	/**
	 * Each list setter stores the given reference, so later edits to that list by the caller show
	 * through this item.
	 */
	public void setSysId(ArrayList<String> _id)			{ sysId = _id;	}
	public void setAttachedUrl(ArrayList<String> _url)			{ attachedUrl = _url;	}
	public void setAttachedFileName(ArrayList<String> _name)		{ attachedFileName = _name;	}	
	public void setAttachedType(ArrayList<String> _type)		{ attachedType = _type;	}
	
	public void setBbsId(ArrayList<String> _name)			{ bbsId = _name;	}
	public void setFileSn(ArrayList<String> _sn)			{ fileSn = _sn;	}
	public void setFlpth(ArrayList<String> _pth)			{ flpth = _pth;		}
	public void setNttSn(ArrayList<String>  _v)				{ nttSn = _v;	}
	public void setDwldurl(ArrayList<String> _v)			{ dwldUrl = _v;	}
	public void setAttachedIdx( ArrayList<String> att_idx) {attachedIdx = att_idx;}
	public void setAttachedDt_from( ArrayList<String> att_from) {attachedDt_from= att_from;}
	public void setAttachedMsg_group( ArrayList<String> att_group) {attachedMsg_group= att_group;}
	public void setParsedText(String text) {parsedText = text; }
	public String getParsedText() {return parsedText;}

	public void setParsedImage(String text) { parsedImage= text; }
	public String getParsedImage() {return parsedImage;}

	public void setContent_type(String type) { content_type = type; }
	public void setPo_date(String po_date) {poDate = po_date; }
	public void setPoll_num(String pollNum) {this.pollNum = pollNum; }
	public String getPo_date() {return poDate;}
	public void setEnd_date(String end_date) {endDate = end_date; }
	public String getEnd_date() {return endDate;}
	public void setParsed_video(String text){
		parsedVideo = text;
	}
	public String getParsed_video(){
		return parsedVideo;
	}
	public void setAttachedThumb(ArrayList<String> att_thumbnail){
		attachedThumb = att_thumbnail;
	}
	public void setFileNm(ArrayList<String> file_nm) { fileNm = file_nm; }

	public int getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	public int getScrapNum() {
		return scrapNum;
	}
	public void setScrapNum(int scrapNum) {
		this.scrapNum = scrapNum;
	}
	public int getShareNum() {
		return shareNum;
	}
	public void setShareNum(int shareNum){
		this.shareNum = shareNum;
	}
	/**
	 * This field is declared down here, but it is still covered by the constructor's null
	 * assignment, so getContent_text returns null until it is set.
	 */
	String contentText;
	
	public String getContent_text(){
		return contentText;
	}
	
	public void setContent_text(String contentText){
		this.contentText = contentText;
	}

}
