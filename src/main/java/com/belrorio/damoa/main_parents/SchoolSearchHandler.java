/*
 * Handles the reply to a school search started from School119ReportActivity. An array reply
 * becomes parallel lists of CenterInfo records and school names, and the names are shown in a
 * choice dialog. Picking a school copies that school's center phone, coordinates, name and address
 * into the activity's fields and views, and shows the center layout. An empty array, an object
 * whose result is the text null, a JSON error or a request failure each end in a toast.
 */
package com.belrorio.damoa.main_parents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorio.damoa.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SchoolSearchHandler extends JsonHttpResponseHandler {
    final School119ReportActivity activity;
    /**
     * Used only to hide the soft keyboard once results arrive.
     */
    final InputMethodManager inputManager;

    SchoolSearchHandler(School119ReportActivity activity, InputMethodManager inputManager) {
        this.activity = activity;
        this.inputManager = inputManager;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        Toast.makeText(
                activity.getApplicationContext(),
                "다시시도해 주세요.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);

        try{
            // schoolList and dataList are filled in the same order, so the index the user taps in
            // the dialog selects the matching CenterInfo.
            final ArrayList<CenterInfo> schoolList = new ArrayList<CenterInfo>();
            ArrayList<String> dataList = new ArrayList<String>();

            // For an empty array only a toast appears; no dialog is built and focus stays on the
            // search field.
            if(response.length() == 0){
                Toast.makeText(
                        activity.getApplicationContext(),
                        "검색 결과값이 없습니다.",
                        Toast.LENGTH_LONG).show();
            }else{
                activity.searchInput.clearFocus();

                for(int i = 0; i < response.length(); i++){
                    CenterInfo vo = new CenterInfo();
                    // If an element is not an object or lacks any of the six keys, a JSONException
                    // ends the loop, no dialog is shown, and the catch shows a retry toast.
                    JSONObject obj = (JSONObject)response.getJSONObject(i);

                    dataList.add(obj.getString("sc_name"));
                    vo.setSc_name(obj.getString("sc_name"));
                    vo.setCen_name(obj.getString("center_name"));
                    vo.setCen_address(obj.getString("center_address"));
                    vo.setCen_num(obj.getString("center_num"));
                    vo.setCen_lat(obj.getString("center_lat"));
                    vo.setCen_lng(obj.getString("center_lng"));

                    schoolList.add(vo);
                }

                // The keyboard is hidden before the dialog opens so it does not cover the list.
                inputManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);

                final CharSequence[] items = (CharSequence[])dataList.toArray(new String[dataList.size()]);
                final AlertDialog.Builder alertChoice = new AlertDialog.Builder(activity);
                alertChoice.setTitle("학교를 선택해주세요.");
                alertChoice.setIcon(R.drawable.school_logo_70);
                alertChoice.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position, so it indexes schoolList directly.
                        CenterInfo vo = (CenterInfo)schoolList.get(which);

                        activity.centerPhone = vo.getCen_num();
                        // Stored as latitude and longitude joined by a comma, e.g. 37.5 and 127.0
                        // give 37.5,127.0.
                        activity.mapCoordinates = vo.getCen_lat() + "," + vo.getCen_lng();

                        activity.searchInput.setText(vo.getSc_name());

                        activity.centerName = vo.getCen_name();
                        ((TextView)activity.findViewById(R.id.center_name)).setText(activity.centerName + " (" + activity.centerPhone + ")");

                        activity.centerAddress = vo.getCen_address();
                        ((TextView)activity.findViewById(R.id.center_address)).setText(activity.centerAddress);

                        // The center details stay hidden until the user picks a school.
                        activity.centerLayout.setVisibility(View.VISIBLE);
                    }
                });
                AlertDialog dialog = alertChoice.create();

                ListView ve = dialog.getListView();
                ve.setDividerHeight(4);
                ve.setVerticalScrollBarEnabled(true);

                dialog.show();
            }

        }catch(JSONException e){
            e.printStackTrace();
            Toast.makeText(
                    activity.getApplicationContext(),
                    "다시시도해 주세요.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        try{
            String result = response.getString("result");

            // A result equal to the text null counts as no match; any other value produces no
            // feedback.
            if(result.equals("null")){
                Toast.makeText(
                        activity.getApplicationContext(),
                        "검색 결과값이 없습니다.",
                        Toast.LENGTH_LONG).show();
            }
        }catch(JSONException e){
            // A reply object with no result field also leads to the retry toast.
            e.printStackTrace();
            Toast.makeText(
                    activity.getApplicationContext(),
                    "다시시도해 주세요.",
                    Toast.LENGTH_LONG).show();
        }
    }
}
