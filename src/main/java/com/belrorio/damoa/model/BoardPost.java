/*
 * Mutable container for one board post's data: writer, codes, identifiers, subject, body,
 * attachment name and URL, dates, flags, board and school details, split content parts and a logo,
 * all as strings. Every field is public and also has a getter and setter that read or write it
 * directly, so callers may use either form. Nothing is validated or converted.
 */
package com.belrorio.damoa.model;

public class BoardPost {
  /**
   * These fields have no initializers, so each is null until assigned, unlike the other model
   * classes that default to empty strings; callers must handle null before calling String methods
   * on them.
   */
  public String writer, sc_code, no, idx, subject, content, file_url,
          input_date, file_name, is_push, is_modify, board_source;
  /**
   * Share, scrap and date-time values are raw strings; this class does no counting or date
   * parsing.
   */
  public String wr_share, wr_scrap, datetime;
  /**
   * sc_code and scode are separate fields, as are write_school and school_name; each is stored on
   * its own and setting one never changes the other.
   */
  public String board_key, board_name, board_type, board_type_ko, board_id,
          scode, write_school, school_name, board_code,
          content_url, html_content, par_text, par_img, par_video, cr_logo;

  public String getBoard_code() {
    return this.board_code;
  }

  public String getBoard_id() {
    return this.board_id;
  }

  public String getBoard_key() {
    return this.board_key;
  }

  public String getBoard_name() {
    return this.board_name;
  }

  public String getBoard_source() {
    return this.board_source;
  }

  public String getBoard_type() {
    return this.board_type;
  }

  public String getBoard_type_ko() {
    return this.board_type_ko;
  }

  public String getContent() {
    return this.content;
  }

  public String getContent_url() {
    return this.content_url;
  }

  public String getCr_logo() {
    return this.cr_logo;
  }

  /**
   * datetime and input_date are independent strings, and nothing here keeps them consistent.
   */
  public String getDatetime() {
    return this.datetime;
  }

  public String getFile_name() {
    return this.file_name;
  }

  public String getFile_url() {
    return this.file_url;
  }

  public String getHtml_content() {
    return this.html_content;
  }

  public String getIdx() {
    return this.idx;
  }

  public String getInput_date() {
    return this.input_date;
  }

  /**
   * is_modify and is_push are strings, not booleans, so a caller compares their text rather than
   * testing true or false.
   */
  public String getIs_modify() {
    return this.is_modify;
  }

  public String getIs_push() {
    return this.is_push;
  }

  /**
   * no and idx are two separate string identifiers; neither is derived from the other.
   */
  public String getNo() {
    return this.no;
  }

  public String getPar_img() {
    return this.par_img;
  }

  public String getPar_text() {
    return this.par_text;
  }

  public String getPar_video() {
    return this.par_video;
  }

  public String getSc_code() {
    return this.sc_code;
  }

  public String getSchool_name() {
    return this.school_name;
  }

  public String getScode() {
    return this.scode;
  }

  public String getSubject() {
    return this.subject;
  }

  public String getWr_scrap() {
    return this.wr_scrap;
  }

  public String getWr_share() {
    return this.wr_share;
  }

  public String getWrite_school() {
    return this.write_school;
  }

  public String getWriter() {
    return this.writer;
  }

  /**
   * Setters assign the argument as given, so passing null or an empty string simply overwrites the
   * previous value.
   */
  public void setBoard_code(final String boardCode) {
    this.board_code = boardCode;
  }

  public void setBoard_id(final String id) {
    this.board_id = id;
  }

  public void setBoard_key(final String key) {
    this.board_key = key;
  }

  public void setBoard_name(final String name) {
    this.board_name = name;
  }

  public void setBoard_source(final String source) {
    this.board_source = source;
  }

  public void setBoard_type(final String type) {
    this.board_type = type;
  }

  public void setBoard_type_ko(final String typeKo) {
    this.board_type_ko = typeKo;
  }

  public void setContent(final String content) {
    this.content = content;
  }

  public void setContent_url(final String url) {
    this.content_url = url;
  }

  public void setCr_logo(final String logo) {
    this.cr_logo = logo;
  }

  public void setDatetime(final String datetime) {
    this.datetime = datetime;
  }

  public void setFile_name(final String name) {
    this.file_name = name;
  }

  public void setFile_url(final String url) {
    this.file_url = url;
  }

  public void setHtml_content(final String htmlContent) {
    this.html_content = htmlContent;
  }

  public void setIdx(final String idx) {
    this.idx = idx;
  }

  public void setInput_date(final String date) {
    this.input_date = date;
  }

  public void setIs_modify(final String isModify) {
    this.is_modify = isModify;
  }

  public void setIs_push(final String isPush) {
    this.is_push = isPush;
  }

  public void setNo(final String no) {
    this.no = no;
  }

  public void setPar_img(final String img) {
    this.par_img = img;
  }

  public void setPar_text(final String text) {
    this.par_text = text;
  }

  public void setPar_video(final String video) {
    this.par_video = video;
  }

  public void setSc_code(final String code) {
    this.sc_code = code;
  }

  public void setSchool_name(final String name) {
    this.school_name = name;
  }

  public void setScode(final String scode) {
    this.scode = scode;
  }

  public void setSubject(final String subject) {
    this.subject = subject;
  }

  public void setWr_scrap(final String scrap) {
    this.wr_scrap = scrap;
  }

  public void setWr_share(final String share) {
    this.wr_share = share;
  }

  public void setWrite_school(final String school) {
    this.write_school = school;
  }

  public void setWriter(final String writer) {
    this.writer = writer;
  }
}
