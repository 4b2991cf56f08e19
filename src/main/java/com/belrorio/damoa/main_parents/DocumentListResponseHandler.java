/*
 * Parses a JSON array of board posts into BoardItem objects and appends them to the activity's
 * adapter in one call, after the whole array has been read. Each post's idx, title, comment, name
 * and date fields fill the item, and up to three attachment keys fill its file name list. A
 * JSONException on any post's required fields jumps to the outer catch, so none of the response's
 * posts are added.
 */
package com.belrorio.damoa.main_parents;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DocumentListResponseHandler extends JsonHttpResponseHandler {
    final OneClickDocumentActivity activity;

    DocumentListResponseHandler(OneClickDocumentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        ArrayList<BoardItem> list;
        super.onSuccess(statusCode, headers, response);
        try {
            int index = 0;
            list = new ArrayList<BoardItem>();
            Log.e("oneclick",response.toString());
            while(true) {
                if(index >= response.length()) {
                    break;
                }
                JSONObject jsonObject = response.getJSONObject(index);
                Log.e("oneclick",jsonObject.toString());
                BoardItem boardItem = new BoardItem();
                ArrayList<String> fileNames = new ArrayList<String>();
                boardItem.setIdx(jsonObject.getString("idx"));
                boardItem.setTitle(jsonObject.getString("title"));
                boardItem.setContent(jsonObject.getString("comment"));
                boardItem.setTarget(jsonObject.getString("name"));
                boardItem.setDatetime(jsonObject.getString("date"));
                // attachments are stored as "userfile", "userfile2" and "userfile3"
                int fileIndex = 1;
                while(true) {
                    if(fileIndex > 3) {
                        break;
                    }
                    try {
                        String fileName;
                        if(fileIndex == 1) {
                            // Only non-empty names are added, so a post with blank attachment
                            // slots gets a shorter list, possibly an empty one.
                            if(jsonObject.getString("userfile") != null && !jsonObject.getString("userfile").isEmpty() || !jsonObject.getString("userfile").equals("")) {
                                fileName = jsonObject.getString("userfile");
                                fileNames.add(fileName);
                            }
                        }
                        else if(jsonObject.getString("userfile" + fileIndex) != null && !jsonObject.getString("userfile" + fileIndex).isEmpty() || !jsonObject.getString("userfile" + fileIndex).equals("")) {
                            fileName = jsonObject.getString("userfile" + fileIndex);
                            fileNames.add(fileName);
                        }
                        ++fileIndex;
                        continue;
                    }
                    catch(JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached only after a JSONException: a missing attachment key ends the scan
                    // for this post, so with userfile2 absent userfile3 is never read, but the
                    // post itself is still kept.
                    break;
                }

                // An empty list here makes DocumentChildClickListener ignore taps on the attach
                // view.
                boardItem.setFile_name(fileNames);
                list.add(boardItem);
                ++index;
            }

            this.activity.adapter.addAllList(list);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

    }
}
