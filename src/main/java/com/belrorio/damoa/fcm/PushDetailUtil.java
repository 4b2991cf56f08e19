/*
 * An activity that opens a pushed board post. onCreate reads the board key, type and logo from the
 * launching intent, and getMymessage posts them with the member id to the board detail endpoint.
 * An array reply is turned into NoticeItem objects, carrying attachment lists and a scrap flag
 * taken from the local notice table. The first item is handed to NotiDetailAtivity, while an empty
 * or deleted result goes to sotong_main. An object reply whose result is "none", or a failed
 * request, shows a toast and returns to SplashActivity after 1.5 seconds.
 */
package com.belrorio.damoa.fcm;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.SplashActivity;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDetailUtil extends BaseActivity {
	
	String boardKey = "";
	String boardType = "";
	String scCode = "";
	/**
	 * Items built from the most recent array reply. Only the first one is ever opened.
	 */
	List<NoticeItem> noticeList;

	public PushDetailUtil() {
		String[] boardTypes = new String[] {"N", "M", "F", "S", "AN"};
		String[] sidzTypes = new String[] {"NS", "R", "V", "P"};
	}

	/**
	 * Builds the request from the inherited pref and the given keys, then routes the reply by its
	 * JSON shape to one of the two onSuccess overloads, or to onFailure.
	 */
	public void getMymessage(final String boradKey, final String boardType, String scLogo) {
		final RequestParams params = new RequestParams();
		params.put("mb_id", pref.getString("mb_id", ""));
		params.put("board_key", boradKey);
		params.put("board_type", boardType);
		// sc_logo is sent only when the intent supplied one.
		if (scLogo != null)
			params.put("sc_logo", scLogo);
		ApiClient.post2("school_board_detail.php", "message", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				Log.e("PUSHDETAILUTIL", response.toString());
				response.length();
				// A deleted post is recognised by its serialized text: exactly one element whose
				// attached field is null.
				if (response.toString().equals("[{\"attached\":null}]")) {
					Intent intent = new Intent(PushDetailUtil.this, sotong_main.class);
					startActivity(intent);
					Toast.makeText(PushDetailUtil.this, "관리자에 의해 해당 내용이 삭제되었습니다.", Toast.LENGTH_SHORT).show();
				} else {
					// Each array element becomes one NoticeItem. A JSONException on any required
					// field skips that element.
					noticeList = new ArrayList<>();
					for(int i=0; i< response.length();i++) {
						try {
							JSONObject object = response.getJSONObject(i);
							NoticeItem item = new NoticeItem();
							ArrayList<String> attachedFileNames = new ArrayList<>();
							ArrayList<String> attachedFileUrls = new ArrayList<>();
							ArrayList<String> attachedFileType = new ArrayList<>();
							ArrayList<String> attachedFileThumb = new ArrayList<>();
							ArrayList<String> attachedIdx = new ArrayList<>();
							ArrayList<String> attachedDt_from = new ArrayList<>();
							ArrayList<String> attachedMsg_group = new ArrayList<>();
							// A cursor over the locally stored notices, opened once per element
							// and scanned below to mark scrapped posts.
							Cursor cursor = databaseHelper.selectNotice();
							item.setBoard_key(object.getString("board_key"));
							item.setSubject(object.getString("subject"));
							item.setWriter(object.getString("writer"));
							item.setContent(object.getString("content"));
							item.setRegDate(object.getString("request_time"));
							// With no logo in the intent this stores null. Otherwise it stores the
							// server's sc_logo, which must then be present.
							item.setSchoolLogo(scLogo != null ? object.getString("sc_logo") : scLogo);
							item.setSchool(object.getString("sc_name"));
							item.setSchoolCode(object.getString("sc_code"));
							item.setInput_date(object.getString("input_date"));
							item.setBoardType(object.getString("board_type"));
							// wr_share must be numeric, or this element is skipped.
							item.setShareNum(object.getInt("wr_share"));
							item.setParsedText(object.getString("content"));
							try {
								// If attached is missing or is not an array, the exception is
								// swallowed and every attachment list stays empty, but the item is
								// still kept.
								JSONArray array = object.getJSONArray("attached");
								try {
									for (int n=0; n<array.length();n++) {
										attachedFileNames.add(array.getJSONObject(n).getString("file_name_org"));
										attachedFileUrls.add(object.getJSONArray("attached").getJSONObject(n).getString("media_files"));
										attachedFileType.add(object.getJSONArray("attached").getJSONObject(n).getString("media_type"));
										try {
											// Only media type "v" gets a real thumb. Other types
											// record the text "null", so the thumb list stays
											// index-aligned with the other lists.
											attachedFileThumb.add(attachedFileType.get(n).equals("v") ? object.getJSONArray("attached").getJSONObject(n).getString("thumb") : "null");
										} catch (Exception e) {
										}
										attachedIdx.add(object.getJSONArray("attached").getJSONObject(n).getString("idx"));
										attachedMsg_group.add(object.getJSONArray("attached").getJSONObject(n).getString("msg_group"));
										attachedDt_from.add(object.getJSONArray("attached").getJSONObject(n).getString("dt_from"));
									}
									item.settFileName(object.getJSONObject("attached").getString("file_name"));
									item.setFileUrl(object.getJSONObject("attached").getString("media_files"));
									item.settFileName(object.getJSONObject("attached").getString("file_name_org"));
									item.setAttachedUrl(attachedFileUrls);
								} catch (Exception e) {
								}
							} catch (Exception e) {
							}
							try {
								item.setBoard_code(object.getString("board_code"));
								item.setBoard_id(object.getString("board_id"));
								item.setBoard_name(object.getString("board_name"));
								item.setBoard_key(object.getString("board_key"));
								// The attachment lists are set here whatever happened in the block
								// above, so they may be empty or only partly filled.
								item.setAttachedUrl(attachedFileUrls);
								item.setAttachedFileName(attachedFileNames);
								item.setAttachedType(attachedFileType);
								item.setAttachedIdx(attachedIdx);
								item.setAttachedMsg_group(attachedMsg_group);
								item.setAttachedDt_from(attachedDt_from);
								item.setAttachedThumb(attachedFileThumb);
								item.setLike(false);
								// Scans the cursor for a row whose first column equals this board
								// key, and a match marks the item as scrapped. For example, a
								// stored key "123" flags the post whose board_key is "123".
								while (cursor.moveToNext())
									if (cursor.getString(0).equals(object.getString("board_key"))) {
										item.setScrap(true);
										break;
									}
								item.setIspush("F");
								noticeList.add(item);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// If every element failed to parse, the list is empty and the user falls back
					// to the main screen.
					if (noticeList.isEmpty()) {
						startActivity(new Intent(PushDetailUtil.this, sotong_main.class));
					} else {
						Intent intent = new Intent(PushDetailUtil.this, NotiDetailAtivity.class);
						intent.putExtra("detail", noticeList.get(0));
						intent.putExtra("push", "Y");
						// Only the first parsed item is shown, even when the reply holds several.
						startActivityForResult(intent, 111);
					}
				}
				// Runs after either branch, so this activity closes once the next screen has been
				// launched.
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("result").equals("none")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PushDetailUtil.this, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
								// The 1500 ms delay keeps the toast visible before the splash
								// screen replaces this activity. overridePendingTransition(0, 0)
								// suppresses the transition animation.
								new Handler().postDelayed(new Runnable() {
									public  void  run() {
										startActivity(new Intent(getApplicationContext(),SplashActivity.class));
										overridePendingTransition(0, 0);
										finish();
									}
								}, 1500);
							}
						});
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public boolean getUseSynchronousMode() {
				// The handler is forced into asynchronous mode, and the setter below ignores any
				// request to change it.
				return false;
			}

			@Override
			public void setUseSynchronousMode(boolean sync) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				// Every failure, including network errors and non-JSON bodies, takes the same
				// toast-and-splash path.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PushDetailUtil.this, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new Runnable() {
							public  void  run() {
								startActivity(new Intent(getApplicationContext(),SplashActivity.class));
								overridePendingTransition(0, 0);
								finish();
							}
						}, 1500);
					}
				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The splash layout stays on screen while the request is pending.
		setContentView(R.layout.activity_splash);
		Intent intent = getIntent();
		boardKey = intent.getStringExtra("detail_board_key");
		boardType = intent.getStringExtra("detail_board_type");
		scCode = intent.getStringExtra("detail_sc_logo");
		// Without a board key nothing is requested and the app restarts from the splash screen.
		if (boardKey != null)
			getMymessage(boardKey, boardType, scCode);
		else {
			startActivity(new Intent(getApplicationContext(),SplashActivity.class));
			overridePendingTransition(0, 0);
			finish();
		}
	}
}
