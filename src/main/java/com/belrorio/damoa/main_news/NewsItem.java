/*
 * Holds one news post as a plain bean that the list adapter reads when it binds a row. Because it
 * implements Serializable, it can be placed in Intent extras. Most string fields start as empty
 * strings, so their getters return "" until set. The board name, content text, input date and
 * content type start as null, and so do all attachment lists. The attachment lists are parallel:
 * the same index in the URL, type, file name and thumbnail lists describes one attachment.
 */
package com.belrorio.damoa.main_news;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsItem implements Serializable {

    /**
     * There is no default here, so getInput_date and getContent_type return null until their
     * setters are called.
     */
    String inputDate;
    String contentType;
    int sequenceId;
    String boardSort = "";
    String regDate = "";
    /**
     * The adapter Base64-decodes this before display and shows an empty subject if decoding
     * throws.
     */
    String subject = "";
    String school = "";
    String schoolCode = "";
    String content = "";
    String fileName = "";
    String fileUrl = "";
    String boardCode = "";
    /**
     * When non-empty, the adapter uses this in place of schoolCode as the last path segment of the
     * logo URL.
     */
    String schoolLogo = "";
    /**
     * This is Base64-encoded like the subject. The adapter decodes it and renders the result as
     * HTML.
     */
    String parsedText = "";
    String parsedImage = "";
    String parseVideo = "";
    String boardId = "";
    /**
     * The adapter appends these counts to the scrap and share labels only when they are above
     * zero.
     */
    int scrapNum = 0;
    int shareNum = 0;
    /**
     * These are boxed flags defaulting to false. The adapter unboxes them with == true while
     * binding, so they are expected to stay non-null.
     */
    Boolean like = false;
    Boolean scrap = false;
    /**
     * These lists stay null until set. The adapter walks attachedUrl and reads attachedType,
     * attachedFileName and attachedThumb at the same index, so each list needs at least as many
     * entries as attachedUrl.
     */
    public ArrayList<String> attachedUrl = null;
    public ArrayList<String> attachedFileName = null;
    /**
     * These are one-letter codes per attachment. The adapter treats "p" as an image, "y" as a
     * video whose file name is an id used for a YouTube thumbnail, "v" as a video whose thumbnail
     * is "N" when absent, and "f" as a file that shows the attach icon.
     */
    public ArrayList<String> attachedType = null;
    public ArrayList<String> attachedThumb = null;
    public ArrayList<String> attachedIdx = null;
    public ArrayList<String> attachedMsg_group = null;
    public ArrayList<String> attachedDt_from = null;
    String boardType = "";
    String boardKey = "";
    /**
     * Unlike most strings these default to null. The adapter reads them inside try blocks, so a
     * null falls back instead of failing the row.
     */
    String boardName = null;
    String contentText = null;



    public ArrayList<String> getAttachedType() {
        return attachedType;
    }
    public void setAttachedType(ArrayList<String> attachedType) {
        this.attachedType = attachedType;
    }
    public String getBoardType() {
        return boardType;
    }
    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }
    public String getBoard_key() {
        return boardKey;
    }
    public void setBoard_key(String board_key) {
        this.boardKey = board_key;
    }
    public ArrayList<String> getAttachedIdx() {
        return attachedIdx;
    }
    public void setAttachedIdx(ArrayList<String> attachedIdx) {
        this.attachedIdx = attachedIdx;
    }
    public ArrayList<String> getAttachedDt_from() {
        return attachedDt_from;
    }
    public ArrayList<String> getAttachedMsg_group() {
        return attachedMsg_group;
    }
    public void setAttachedMsg_group(ArrayList<String> attachedMsg_group) {
        this.attachedMsg_group = attachedMsg_group;
    }
    public void setAttachedDt_from(ArrayList<String> attachedDt_from) {
        this.attachedDt_from = attachedDt_from;
    }
    public void setAttachedThumb(ArrayList<String> attachedThumb) {
        this.attachedThumb = attachedThumb;
    }
    public ArrayList<String> getAttachedThumb() {
        return attachedThumb;
    }
    public void setAttachedFileName(ArrayList<String> attachedFile) {
        this.attachedFileName = attachedFile;
    }
    public ArrayList<String> getAttachedFileName() {
        return attachedFileName;
    }
    public ArrayList<String> getAttachedUrl() {
        return attachedUrl;
    }
    public void setAttachedUrl(ArrayList<String> attachedUrl) {
        this.attachedUrl = attachedUrl;
    }
    public void setContent_type(String contentType) {
        this.contentType = contentType;
    }
    public String getContent_type() {
        return contentType;
    }
    public String getBoardCode() {
        return boardCode;
    }
    public void setBoardCode(String boardCode) {
        this.boardCode = boardCode;
    }
    public void setBoard_ID(String boardId) {
        this.boardId = boardId;
    }
    public String getBoardSort() {
        return boardSort;
    }
    public void setBoardSort(String boardSort) {
        this.boardSort = boardSort;
    }
    public String getFileUrl() {
        return fileUrl;
    }
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void settFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getFileName() {
        return fileName;
    }
    public String getInput_date() {
        return inputDate;
    }
    /**
     * Returns a fixed 0 without reading any field; only the like flag is stored, not a like count.
     */
    public int getLikeNum() {
        return 0;
    }
    public Boolean getLike() {
        return like;
    }
    public Boolean getScrap() {
        return scrap;
    }
    public int getScrapNum() {
        return scrapNum;
    }
    public int getShareNum() {
        return shareNum;
    }
    public void setInput_date(String inputDate) {
        this.inputDate = inputDate;
    }
    public int getSequeceId() {
        return sequenceId;
    }
    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }
    public String getSchoolCode() {
        return schoolCode;
    }
    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }
    public String getSchoolLogo() {
        return schoolLogo;
    }
    public void setSchoolLogo(String schoolLogo) {
        this.schoolLogo = schoolLogo;
    }
    public String getBoard_id() {
        return boardId;
    }
    public String getParsedText() {
        return parsedText;
    }
    public void setParsedText(String parsedText) {
        this.parsedText = parsedText;
    }
    public String getParsedImage() {
        return parsedImage;
    }
    public void setParsedImage(String parsedImage) {
        this.parsedImage = parsedImage;
    }
    public String getParse_video() {
        return parseVideo;
    }
    public void setParse_video(String parseVideo) {
        this.parseVideo = parseVideo;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getSchool() {
        return school;
    }
    public void setSchool(String school) {
        this.school = school;
    }
    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
    public String getRegDate() {
        return regDate;
    }
    public void setLike(Boolean like) {
        this.like = like;
    }
    public void setScrap(Boolean scrap) {
        this.scrap = scrap;
    }
    public void setScrapNum(int scrap_num) {
        this.scrapNum = scrap_num;
    }
    public void setShareNum(int share_num) {
        this.shareNum = share_num;
    }
    public String getBoard_name() {
        return boardName;
    }
    public void setBoard_name(String board_name) {
        this.boardName = board_name;
    }
    public String getContent_text() {
        return contentText;
    }

    public void setContent_text(String contentText) {
        this.contentText = contentText;
    }
}
