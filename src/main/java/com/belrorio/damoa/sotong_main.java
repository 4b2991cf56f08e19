/*
 * Main screen activity that keeps the ChildSafeService in step with the "loc_share" preference,
 * shows the latest school board notices, and hosts the side drawer, the expandable menu and a
 * three-page pager. onCreate first starts or stops the service, then loadCodes fills schoolCodes
 * from the local database before loadSchoolNotices sends them to the server, and only then builds
 * the views. The server reply is parsed asynchronously into the notices list and the three notice
 * rows, and onClick later reads that list by row index. onResume repeats the code and notice
 * loading and refreshes badges, and it shows a feedback popup chain when the stored "touch_count"
 * reaches exactly 100. Tile taps raise the static AppConstants.TOUCH_COUNT, store it under
 * "touch_count", clear the matching badge preference and open a section screen with a tab index.
 */
package com.belrorio.damoa;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.main_news.NewsActivity;
import com.belrorio.damoa.main_parents.ParentsActivity;
import com.belrorio.damoa.main_sosik.SosikActivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.SchoolListActivity;
import com.belrorio.damoa.notice.SchoolMessageActivity;
import com.belrorio.damoa.schoolinfo.SchoolInfoActivity;
import com.belrorio.damoa.service.ChildSafeService;
import com.belrorio.damoa.setting.FAQActivity;
import com.belrorio.damoa.setting.NoticeActivity;
import com.belrorio.damoa.setting.SettingActivity;
import com.belrorio.damoa.tutorial.TutorialActivity;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the home tiles, which onClick tells apart by view id, as the
 * drawer's navigation listener, and as the Google API client callbacks, whose bodies are empty.
 */
public class sotong_main extends BaseActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Side drawer; the menu button opens it, and it is closed after any navigation item is
     * handled.
     */
    private DrawerLayout drawer;
    private NavigationView navigationView;
    ImageButton menuButton;
    /**
     * Built in initViews only when Google Play services report SUCCESS; otherwise it stays null.
     */
    private GoogleApiClient apiClient;
    /**
     * High-accuracy request with a one-minute interval; it is used here only to build a settings
     * request.
     */
    private LocationRequest locationRequest;
    /**
     * School codes read from the local database by loadCodes and sent as sc_code with the board
     * request; getMymessage and getMymessageNew swap in a new list before reloading.
     */
    private List<String> schoolCodes;
    /**
     * Holds class codes that loadCodes then prefixes, position by position, with the school code
     * at the same index.
     */
    private List<String> combinedCodes;
    ViewPager newsPager;
    /**
     * Rebuilt on each non-empty array reply; entries 0 to 2 back the rows main_noti1 to
     * main_noti3, and the field is null until the first such reply.
     */
    List<NoticeItem> notices;
    /**
     * Static handle to the most recently created instance, set in onCreate so code outside this
     * activity can reach it.
     */
    public static Context mContext;
    private ExpandableListView expandMenu;
    private ExpandableMenuAdapter menuAdapter;
    private List<String> groupTitles;
    /**
     * Maps each group title to its child labels; every group gets an entry, possibly empty, so the
     * adapter can look up children for any group.
     */
    private HashMap<String, List<String>> childItems;

     /**
      * The lists are created here, before onCreate, so loadCodes can call clear() on them the
      * first time it runs.
      */
     public sotong_main() {
        schoolCodes = new ArrayList<>();
        combinedCodes = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sotong_main);
        // When location sharing is on, the service must be running; the running-service list is
        // scanned by the service's fully qualified class name so it is not started twice.
        if(pref.getBoolean("loc_share",false)){
            // Check whether service is already running
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            boolean running = false;
            // From API 26 this call returns only the caller's own services, which still includes
            // ChildSafeService, so the check keeps working there.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                Log.e("servicename", service.service.getClassName());
                if ("com.belrorio.damoa.service.ChildSafeService".equals(service.service.getClassName())) {
                    // Service is already running
                    running = true;
                    break;
                }
            }
            if (!running) {
                // Service is not running, start it
                Intent serviceIntent = new Intent(getBaseContext(), ChildSafeService.class);
                // Check Android version
                if (Build.VERSION.SDK_INT >= 26) {
                    // Start the service in the foreground
                    startForegroundService(serviceIntent);
                } else {
                    // Start the service as a background service
                    startService(serviceIntent);
                }
            }

        }
        else{
            // Check whether service is already running
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // With sharing off, every matching running entry leads to stopService, which leaves
            // the service stopped whether or not it was running.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if ("com.belrorio.damoa.service.ChildSafeService".equals(service.service.getClassName())) {
                    // Service is already running
                    Intent serviceIntent = new Intent(getBaseContext(), ChildSafeService.class);
                    // Stop the service
                    stopService(serviceIntent);
                }
            }
        }
        mContext = this;
        // The flag must be true before initViews, because initViews ends with badge_reload, which
        // does nothing while the flag is false.
        CommonUtil.bAppRunned = true;

        // Order matters: loadSchoolNotices sends schoolCodes, so the codes must be loaded from the
        // database first.
        loadCodes();
        loadSchoolNotices();
        initViews();

        // Unlike the btn_parentTIP case in onClick, this listener clears the badge and opens the
        // tips tab without changing the touch counter.
        LinearLayout aaa = (LinearLayout)findViewById(R.id.btn_parentTIP);
        aaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("badge_parent_TIP",0);
                // commit writes synchronously, so the cleared badge is stored before the next
                // screen starts and before badge_reload runs on return.
                editor.commit();
                startActivity(new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",1));

            }
        });


        newsPager = (ViewPager)findViewById(R.id.news_scroll);
        // The pager shows three SotongSosikFragment pages provided by MainPagerAdapter below.
        newsPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));



        expandMenu = (ExpandableListView)findViewById(R.id.expand_menu);
        groupTitles = new ArrayList<String>();

        childItems = new HashMap<String, List<String>>();

        String[] strGroupArray = getResources().getStringArray(R.array.left_menu_list);
        // This array runs parallel to left_menu_list: entry i names the child string array for
        // group i, and 0 marks a childless group that acts as a plain button. For example, group 3
        // takes Search_School_list, while groups 0, 1, 2 and 7 have none, so left_menu_list must
        // not have more than eight entries.
        int arrId[] = {0, 0, 0, R.array.Search_School_list, R.array.menu_sosik_list, R.array.menu_parents_list,
                        R.array.menu_news_list, 0};

        for(int i = 0; i < strGroupArray.length; i ++) {
            List<String> childTemp = new ArrayList<String>();
            groupTitles.add(strGroupArray[i]);

            if (arrId[i] != 0) {
                String[] strChildArray = getResources().getStringArray(arrId[i]);
                for (int j = 0; j < strChildArray.length; j++) {
                    childTemp.add(strChildArray[j]);
                }
            }

            childItems.put(groupTitles.get(i), childTemp);
        }

        menuAdapter = new ExpandableMenuAdapter(sotong_main.this, groupTitles, childItems);
        expandMenu.setAdapter(menuAdapter);

        expandMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {

                Intent intent = null;
                if (groupPosition == 0) //도움말
                {
                    intent = new Intent(getApplicationContext(), FAQActivity.class);
                } else if (groupPosition == 1) //카카오톡 전달
                {
                    // Sharing opens no screen, so the method returns here before the common
                    // startActivity call.
                    shareKakaoFeed();
                    return false;
                } else if (groupPosition == 2) //공지사항
                {
                    intent = new Intent(getApplicationContext(), NoticeActivity.class);
                } else if (groupPosition == 7) //설정
                {
                    intent = new Intent(getApplicationContext(), SettingActivity.class);
                }
                else {
                    // Groups 3 to 6 have children, so no screen opens here; the default handling
                    // expands them.
                    return false;
                }
                startActivity(intent);

                return false;
            }
        });

        expandMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Intent intent = null;
                boolean result = true;
                if (i == 3) {
                    if (i1 == 0) {
                        intent = new Intent(getApplicationContext(), AroundSearchActivity.class);
                    } else if (i1 == 1) {
                        intent = new Intent(getApplicationContext(), SchoolInfoActivity.class);
                    } else if (i1 == 2) {
                        intent = new Intent(getApplicationContext(), SchoolInfoActivity.class).putExtra("type", 5);
                    } else {
                        result = false;
                    }
                } else if (i == 4) {
                    intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",i1);
                } else if (i == 5) {
                    intent = new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",i1);
                } else if (i == 6) {
                    if (i1 == 0) {
                        intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",0);
                    } else if (i1 == 1) {
                        intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",1);
                    } else if (i1 == 2) {
                        intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",2);
                    } else if (i1 == 3) {
                        intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",3);
                    } else {
                        result = false;
                    }
                }
                else {
                    result = false;
                }

                // A screen starts only when a branch above picked a target; other positions fall
                // through with result set to false.
                if (result == true && intent != null) {
                    startActivity(intent);
                }

                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Badges are refreshed on every resume, so badge counts cleared in other screens show here
        // on return.
        badge_reload();
        CommonUtil.bAppRunned = true;

        // Codes and notices reload on every resume, which picks up schools added elsewhere; on
        // first launch onCreate and onResume both run, so the request is sent twice.
        loadCodes();
        loadSchoolNotices();

        // The popup appears only when the stored count equals 100 exactly; for example, a value of
        // 101 skips it. All three dialogs are built up front: the main one is shown now, and the
        // like and dislike dialogs are reached through the button listeners.
        if (pref.getInt("touch_count",0) == 100) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            LayoutInflater inflater3 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.sudden_popup, null);
            View layout2 = inflater2.inflate(R.layout.sudden_popup_like, null);
            View layout3 = inflater3.inflate(R.layout.sudden_popup_dislike, null);
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            final AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);
            final AlertDialog.Builder dialog3 = new AlertDialog.Builder(this);
            dialog.setView(layout);
            dialog2.setView(layout2);
            dialog3.setView(layout3);
            final AlertDialog showMainPopup = dialog.create();
            final AlertDialog showLikePopup = dialog2.create();
            final AlertDialog showDislikePopup = dialog3.create();
            // Tapping outside any of the three dialogs dismisses it.
            showMainPopup.setCanceledOnTouchOutside(true);
            showLikePopup.setCanceledOnTouchOutside(true);
            showDislikePopup.setCanceledOnTouchOutside(true);
            TextView btnSeeyounext = (TextView) layout.findViewById(R.id.btn_seeyounext);
            LinearLayout btnThanks = (LinearLayout) layout.findViewById(R.id.btn_thanks);
            LinearLayout btnFuck = (LinearLayout) layout.findViewById(R.id.btn_fuck);
            Button btnSorry = layout3.findViewById(R.id.btn_sorry);
            Button btnGogossing = layout2.findViewById(R.id.btn_gogossing);
            ImageView imgCloseLike = layout2.findViewById(R.id.img_close);
            ImageView imgCloseDislike = layout3.findViewById(R.id.img_close);
            ImageView imgClose = layout.findViewById(R.id.img_close);

            showMainPopup.show();

            // Each button gets its own listener object, built from this activity and the dialog or
            // dialogs it acts on.
            btnSeeyounext.setOnClickListener(new ResetTouchCountLogListener(this, showMainPopup));
            btnThanks.setOnClickListener(new IncrementTouchCountListener(this, showMainPopup, showLikePopup));
            btnFuck.setOnClickListener(new IncrementTouchCountLogListener(this, showMainPopup, showDislikePopup));
            btnSorry.setOnClickListener(new OpenComplainListener(this, showDislikePopup));
            btnGogossing.setOnClickListener(new GogossingClickListener(this));
            imgCloseLike.setOnClickListener(new ResetTouchCountListener(this, showLikePopup));
            imgCloseDislike.setOnClickListener(new ResetTouchCountDismissListener(this, showDislikePopup));
            imgClose.setOnClickListener(new ResetTouchCountCloseListener(this, showMainPopup));
        }
    }

    /**
     * Posts the member id, the school codes, board type "A" and offset 0 to school_board.php. The
     * reply is either a JSON array of notices or an object whose "result" may be "none"; the
     * handler picks the matching onSuccess overload by reply type.
     */
    private void loadSchoolNotices()
    {
        final int[] notilist = {R.id.main_noti1, R.id.main_noti2, R.id.main_noti3};
        final int[] notiEmerge = {R.id.Emergency1, R.id.Emergency2, R.id.Emergency3};
        RequestParams params = new RequestParams();
        params.put("mb_id",pref.getString("mb_id", ""));
        // The whole schoolCodes list is sent as sc_code, so loadCodes must have filled it before
        // this call.
        params.put("sc_code",schoolCodes);
        params.put("board_type","A");
        params.put("limit_start",0);

        ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("abcde",responseString.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("abcdefg",String.valueOf(errorResponse));
            }

            @Override
            public void onSuccess(int statusCode,Header[] headers,JSONArray response) {

                Log.e("소식노티플래그먼트",response.toString());


                // Only a non-empty array replaces notices; an empty array leaves the rows and the
                // earlier list as they were.
                if(response.length()>0) {
                    notices = new ArrayList<>();
                    // Always reads indexes 0 to 2. If the reply has fewer items, getJSONObject
                    // throws JSONException, which is caught for that pass alone. For example, with
                    // two items, rows 1 and 2 are updated, row 3 keeps its old text, and notices
                    // ends up with two entries.
                    for(int i = 0;i<3;i++) {
                        try {
                            TextView noti = (TextView) findViewById(notilist[i]);
                            TextView emerge = (TextView) findViewById(notiEmerge[i]);
                            JSONObject sInfo = response.getJSONObject(i);
                            NoticeItem mItem = new NoticeItem();
                            ArrayList<String> mFilename = new ArrayList<>();
                            ArrayList<String> mFileurl = new ArrayList<>();
                            ArrayList<String> mFiletype = new ArrayList<>();
                            ArrayList<String> mFilethumb = new ArrayList<>();
                            ArrayList<String> mFileidx = new ArrayList<>();
                            ArrayList<String> mFiledtfrom = new ArrayList<>();
                            ArrayList<String> mFilemsggroup = new ArrayList<>();
                            // Cursor over the scrapped board keys for the listed board types; the
                            // loop further down marks this item as scrapped when one key matches
                            // its board_key.
                            Cursor cursor = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");
                            mItem.setSubject(sInfo.getString("subject"));
                            mItem.setWriter(sInfo.getString("writer"));
                            mItem.setContent(sInfo.getString(("content")));
                            mItem.setRegDate(sInfo.getString("request_time"));
                            mItem.setSchoolLogo(sInfo.getString("sc_logo"));
                            mItem.setSchool(sInfo.getString("sc_name"));
                            mItem.setSchoolCode(sInfo.getString("sc_code"));
                            mItem.setInput_date(sInfo.getString("input_date"));
                            mItem.setBoardType(sInfo.getString("board_type"));
                            mItem.setShareNum(sInfo.getInt("wr_share"));
                            mItem.setParsedText(sInfo.getString("content"));
                            // Attachment parsing has its own catch, so a reply without an
                            // "attached" array keeps the lists as filled so far and the item is
                            // still built.
                            try {
                                JSONArray sAttach = sInfo.getJSONArray("attached");
                                for (int j = 0; j < sAttach.length(); j++) {
                                    mFilename.add(sInfo.getJSONArray("attached").getJSONObject(j).getString("file_name_org"));
                                    mFileurl.add(sInfo.getJSONArray("attached").getJSONObject(j).getString("media_files"));
                                    mFiletype.add(sInfo.getJSONArray("attached").getJSONObject(j).getString("media_type"));
                                    try {
                                        // Only type "v" attachments carry a thumbnail; the others
                                        // add the literal string "null", so the thumbnail list
                                        // stays aligned by index with the other attachment lists.
                                        mFilethumb.add(mFiletype.get(j).equals("v") ? sInfo.getJSONArray("attached").getJSONObject(j).getString("thumb") : "null");
                                    } catch (Exception e) {

                                    }
                                    mFileidx.add(sInfo.getJSONArray("attached").getJSONObject(j).getString("idx"));
                                    mFilemsggroup.add(sInfo.getJSONArray("attached").getJSONObject(j).getString("msg_group"));
                                    mFiledtfrom.add(sInfo.getJSONArray("attached").getJSONObject(j).getString("dt_from"));
                                }

                                mItem.settFileName(sInfo.getJSONObject("attached").getString("file_name"));
                                mItem.setFileUrl(sInfo.getJSONObject("attached").getString("media_files"));
                                mItem.settFileName(sInfo.getJSONObject("attached").getString("file_name_org"));
                                mItem.setAttachedUrl(mFileurl);
                            } catch (Exception e) {

                            }
                            mItem.setBoard_code(sInfo.getString("board_code"));
                            mItem.setBoard_id(sInfo.getString("board_id"));
                            mItem.setBoard_name(sInfo.getString("board_name"));
                            mItem.setBoard_key(sInfo.getString("board_key"));
                            // The URL list is set again outside the inner try, so the item gets it
                            // even when attachment parsing ended early.
                            mItem.setAttachedUrl(mFileurl);
                            mItem.setAttachedFileName(mFilename);
                            mItem.setAttachedType(mFiletype);
                            mItem.setAttachedIdx(mFileidx);
                            mItem.setAttachedMsg_group(mFilemsggroup);
                            mItem.setAttachedDt_from(mFiledtfrom);
                            mItem.setAttachedThumb(mFilethumb);
                            mItem.setLike(false);

                            // Linear scan of the scrap cursor; the first match sets the scrap flag
                            // and stops the scan.
                            while (cursor.moveToNext()) {
                                if (cursor.getString(0).equals(sInfo.getString("board_key"))) {
                                    mItem.setScrap(true);
                                    break;
                                }
                            }
                            cursor.close();
                            mItem.setIspush("F");

                            try {
                                // The subject arrives Base64-encoded. Only the row text is decoded
                                // (bytes turned back into a String with the platform charset),
                                // while the item keeps the encoded subject.
                                noti.setText(new String(Base64.decode(sInfo.getString("subject").getBytes("UTF-8"), Base64.DEFAULT)));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // An item is added only when every required field parsed; a missing
                            // key throws JSONException and skips that row.
                            notices.add(mItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject sInfo = response;
                    if (sInfo.getString("result").equals("none")) {
                        TextView noti1 = (TextView)findViewById(R.id.main_noti1);
                        TextView noti2 = (TextView)findViewById(R.id.main_noti2);
                        TextView noti3 = (TextView)findViewById(R.id.main_noti3);
                        noti1.setText("새로운 소식이 없습니다.");
                        noti2.setText("새로운 소식이 없습니다.");
                        noti3.setText("새로운 소식이 없습니다.");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Rebuilds schoolCodes and combinedCodes from the local database. Both are cleared first, so
     * repeated calls from onCreate, onResume and the getMymessage methods do not pile up
     * duplicates.
     */
    private void loadCodes() {
        Cursor schoolCodeCursor;
        Cursor classCodeCursor;
        String sc_code;
        String class_code;
        schoolCodeCursor = databaseHelper.selectAllSchoolCode();
        classCodeCursor = databaseHelper.selectAllClassCode();

        combinedCodes.clear();
        schoolCodes.clear();
        if (schoolCodeCursor.getCount() > 0) {
            while(schoolCodeCursor.moveToNext()) {
                sc_code = schoolCodeCursor.getString(0);
                schoolCodes.add(sc_code);
            }
        }

        if (classCodeCursor.getCount() > 0) {
            while(classCodeCursor.moveToNext()) {
                class_code = classCodeCursor.getString(0);
                combinedCodes.add(class_code);
            }
        }

        // Pairs the two lists by position: with schoolCodes ["S1","S2"] and class codes ["A","B"],
        // combinedCodes becomes ["S1A","S2B"]. This needs both cursors to return rows in matching
        // order and at least as many school codes as class codes.
        for(int i = 0; i < combinedCodes.size(); i ++) {
            combinedCodes.set(i, schoolCodes.get(i)+combinedCodes.get(i));
        }
    }

    /**
     * Builds a KakaoLink feed template with a title, an image and an app store link, plus one
     * button that points to the same store page with execution parameters, then sends it. Failures
     * are logged, and success does nothing further.
     */
    private void shareKakaoFeed() {
        String serverUrl = "https://app.edu-office.example/app_img/kakao_send.png";
        String downUrl = "market://details?id=com.belrorio.damoa";

        FeedTemplate params = FeedTemplate.newBuilder(ContentObject.newBuilder("우리아이 학교 소식과 학부모 교육정보를 한눈에 !!",
                serverUrl,
                LinkObject.newBuilder()
                        .setWebUrl(downUrl)
                        .setMobileWebUrl("market://details?id=com.belrorio.damoa")
                        .build())
                .build())
                .addButton(new ButtonObject("샘플앱 바로가기", LinkObject.newBuilder()
                        .setWebUrl(downUrl)
                        .setMobileWebUrl("market://details?id=com.belrorio.damoa")
                        .setAndroidExecutionParams("key1=value1")
                        .setIosExecutionParams("key1=value1")
                        .build()))
                .build();

        KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.e(errorResult.toString());
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {

            }
        });

    }

    /**
     * Shows or hides each badge view from its stored count and works only while
     * CommonUtil.bAppRunned is true, that is between onCreate and onDestroy.
     */
    public void badge_reload(){

        // BadgeID and BadgeNum line up by index: the preference key at position i drives the badge
        // view at position i, and both arrays hold 14 entries.
        final int[] BadgeID = {R.id.N_Badge,R.id.M_Badge, R.id.D_Badge,R.id.CCCC_BADGE,R.id.T_Badge,R.id.DR_Badge,R.id.S_Badge,R.id.CH_BADGE,R.id.NS_BADGE,R.id.R_BADGE,R.id.V_BADGE,R.id.C_BADGE,R.id.C_BADGE,R.id.SM_Badge};
        final String[] BadgeNum ={"badge_school_noti","badge_school_com","badge_school_diet","badge_school_hnoti","badge_parent_traning","badge_parent_TIP","badge_school_schedule","badge_parent_childsafe","badge_news_scrap","badge_news_release","badge_news_event","badge_parent_survey","badge_news_photo","badge_school_message"};

        if(CommonUtil.bAppRunned) {
            // The worker thread only posts back to the UI thread; every view change happens inside
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < BadgeNum.length; i++) {
                                TextView textView = (TextView) findViewById(BadgeID[i]);
                                int temp = pref.getInt(BadgeNum[i], 0);
                                // A positive count makes the badge visible, except for indexes 4
                                // and 7 (training and child safety), which are only ever hidden
                                // here; a count of 0 hides any badge.
                                if (temp > 0) {
                                    if (i != 7 && i != 4) {
                                        textView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    textView.setVisibility(View.GONE);

                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    void initViews(){
        try {
            // Subscribes to the messaging topic "p" plus the member id. Any exception is logged so
            // view setup goes on.
            FirebaseMessaging.getInstance().subscribeToTopic("p" + pref.getString("mb_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The location client and request are set up only when Google Play services are available;
        // connection results go to the empty callbacks further down.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
        {
            apiClient = new GoogleApiClient.Builder(getBaseContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(this)
                    .build();
            apiClient.connect();
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // The interval is in milliseconds: 60 * 1000 = 60000, one minute.
            locationRequest.setInterval(60 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();
        }

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawer = (DrawerLayout) findViewById(R.id.yadodo);
        menuButton = (ImageButton) findViewById(R.id.menu_btn);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores TOUCH_COUNT + 1 and then increments the static, so both agree; this put
                // has no commit or apply of its own and is stored on the editor's next commit or
                // apply.
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT + 1);
                AppConstants.TOUCH_COUNT ++ ;
                drawer.openDrawer(Gravity.START);
            }
        });

        ImageView imgClose = findViewById(R.id.menu_close_button);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
            }
        });
        ImageView social_facebook = (ImageView)findViewById(R.id.social_facebook);
        ImageView social_twitter = (ImageView)findViewById(R.id.social_twitter);
        ImageView social_kakaostory = (ImageView)findViewById(R.id.social_kakaostory);
        ImageView social_naverblog = (ImageView)findViewById(R.id.social_naverblog);
        ImageView social_instragram = (ImageView)findViewById(R.id.social_instragram);
        ImageView social_youtube = (ImageView)findViewById(R.id.social_youtube);

        // 재설치 플래그
        int reinstallFlag = pref.getInt("reinstall_app",0);
        // Increments a counter on each pass through initViews; for example, a stored 0 becomes 1.
        // apply writes it asynchronously.
        editor.putInt("reinstall_app",reinstallFlag+1).apply();

        // Runs after onCreate has set CommonUtil.bAppRunned, so the first badge refresh takes
        // effect.
        badge_reload();
    }

    /**
     * Fills the notice rows from notices stored in the local database; an empty table instead
     * reloads the codes through getMymessageNew.
     */
    public void change_noti(){
        Cursor cursor = databaseHelper.selectNotice();
        final int[] notilist = {R.id.main_noti1, R.id.main_noti2, R.id.main_noti3};
        final int[] notiEmerge = {R.id.Emergency1, R.id.Emergency2, R.id.Emergency3};

        String subject;
        if(cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                try {
                    // The cursor position picks the row, so only the first three records fill
                    // rows; a fourth indexes past the arrays, and the exception is caught and
                    // logged for that record.
                    final TextView textView = (TextView) findViewById(notilist[cursor.getPosition()]);
                    final TextView imgView = (TextView) findViewById(notiEmerge[cursor.getPosition()]);
                    // Stored subjects are Base64-encoded and are decoded before display.
                    subject = new String(Base64.decode(cursor.getString(cursor.getColumnIndex("SUBJECT")).getBytes("UTF-8"), Base64.DEFAULT));
                    final int idx = cursor.getInt(cursor.getColumnIndex("BOARD_KEY"));
                    final String schoolName = cursor.getString(cursor.getColumnIndex("SCHOOL_NAME"));
                    final String finalSubject = subject;
                    // The thread only posts to the UI thread, where the views are updated.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A subject starting with "[긴급]" shows that row's Emergency
                                    // marker; the prefix is removed from the text, and the school
                                    // name is appended after " - ".
                                    if (finalSubject.startsWith("[긴급]")) {
                                        imgView.setVisibility(View.VISIBLE);
                                    } else {
                                        imgView.setVisibility(View.GONE);
                                    }
                                    textView.setText(finalSubject.replace("[긴급]", "") + " - " + schoolName);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getApplicationContext(), NotiDetailAtivity.class);
                                            // The detail is looked up again by board key when the
                                            // row is tapped, so the screen gets the stored record
                                            // as of that tap.
                                            intent.putExtra("detail", databaseHelper.getNoticeData(idx));
                                            intent.putExtra("type", "push");
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });
                        }
                    }).start();


                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        }else {
            getMymessageNew();
        }
    }

    /**
     * Opens the local database directly and looks up SOSIK by IDX. Only types N, M, F, S and AN
     * build a NoticeItem and open the detail screen; any other type, or no matching row, opens
     * nothing.
     */
    public void detail(int idx, String type){
        SQLiteDatabase db = this.openOrCreateDatabase("Busan_Damoa.db",Context.MODE_PRIVATE,null);

        Cursor cursor = db.rawQuery("SELECT * FROM SOSIK WHERE IDX='"+idx+"'",null);
        NoticeItem item = new NoticeItem();
        Intent intent = null;
        Log.e(String.valueOf(idx),type);
        while(cursor.moveToNext()){
            if(type.equals("N")||type.equals("M")||type.equals("F")||type.equals("S")||type.equals("AN")){
                // Fields are read by fixed column position, so this depends on the SOSIK column
                // order; with several matching rows, the last one fills the item.
                item.setSequenceId(cursor.getInt(1));
                item.setSubject(cursor.getString(2));
                item.setContent(cursor.getString(3));
                item.setParsedText(cursor.getString(3));
                item.setRegDate(cursor.getString(4));
                item.setSchool(cursor.getString(5));
                item.setSchoolLogo(cursor.getString(6));
                item.setSchoolCode(cursor.getString(7));
                item.setBoardType(cursor.getString(8));
                item.setParsedImage(cursor.getString(9));
                item.settFileName(cursor.getString(10));
                item.setFileUrl(cursor.getString(11));
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text gives false.
                item.setLike(Boolean.parseBoolean(cursor.getString(16)));
                item.setScrap(Boolean.parseBoolean(cursor.getString(17)));
                intent = new Intent(getApplicationContext(), NotiDetailAtivity.class);
                intent.putExtra("detail", item);
                intent.putExtra("type","push");

            }
        }
        if (intent != null) {
            startActivity(intent);
        }

    }
    /**
     * Uses a new list for the school codes, reloads them, and then appends "CENTER" as one extra
     * code.
     */
    public void getMymessage(){

        schoolCodes = new ArrayList<>();
        loadCodes();
        schoolCodes.add("CENTER");
    }
    /**
     * Same as getMymessage without the extra code; change_noti calls it when the local notice
     * table is empty.
     */
    public void getMymessageNew(){
        schoolCodes = new ArrayList<>();
        loadCodes();
    }
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId())
        {
            case R.id.hnotice:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                // commit is synchronous, so the log line below reads the updated count straight
                // back.
                editor.putInt("badge_school_hnoti",0).commit();

                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));

                intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",2);
                startActivity(intent);
                break;

            case R.id.school_noti_btn:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                editor.putInt("badge_school_noti",0).commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",0);
                startActivity(intent);
                break;
            case R.id.sosik_setting:
                // Stores the next count without incrementing the static counter and without
                // committing here.
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT + 1);

                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.school_home_btn:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);

                editor.putInt("badge_school_com",0).commit();

                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",1);
                startActivity(intent);
                break;
            case R.id.school_today_diet:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);

                editor.putInt("badge_school_diet",0).commit();

                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",3);
                startActivity(intent);

                break;
            case R.id.traning:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);

                editor.putInt("badge_parent_traning",0).commit();

                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",0);

                startActivity(intent);
                break;

            case R.id.news_scrap:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);

                editor.putInt("badge_news_scrap",0).commit();

                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",0);
                startActivity(intent);
                break;

            case R.id.news_release:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);

                editor.putInt("badge_news_release",0).commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",1);

                startActivity(intent);
                break;
            case R.id.video_news:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);

                editor.putInt("badge_news_event",0).commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",2);

                startActivity(intent);
                break;
            case R.id.school_day_learning:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                editor.putInt("badge_school_schedule",0).commit();

                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",3);
                startActivity(intent);
                break;
            case R.id.child_safe_info:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                editor.commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getBaseContext(), ParentsActivity.class).putExtra("tabIndex",2);

                startActivity(intent);

                break;
            case R.id.btn_parentTIP:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                editor.putInt("badge_parent_TIP",0);
                editor.commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), ParentsActivity.class).putExtra("tabIndex",1);
                startActivity(intent);
                break;

            case R.id.servey:
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                editor.commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",3);
                startActivity(intent);
                break;
            case R.id.school_message_btn:
                intent = new Intent(getApplicationContext(), SchoolMessageActivity.class).putExtra("type","SC");
                startActivity(intent);
                // apply stores the cleared message badge asynchronously, after the screen has
                // already been asked to start.
                editor.putInt("badge_school_message",0).apply();

                break;

            case R.id.social_home:
                // The social cases open an external page with ACTION_VIEW, which the system hands
                // to a browser or matching app.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.edu-office.example/"));
                startActivity(intent);
                break;
            case R.id.social_facebook:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example_page"));
                startActivity(intent);
                break;
            case R.id.social_twitter:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_page"));
                startActivity(intent);
                break;
            case R.id.social_kakaostory:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://story.kakao.com/ch/example_page"));
                startActivity(intent);
                break;
            case R.id.social_naverblog:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.naver.com/example_page"));
                startActivity(intent);
                break;
            case R.id.social_instragram:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_page/"));
                startActivity(intent);
                break;
            case R.id.social_youtube:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                startActivity(intent);
                break;


        }
        // The notice rows are handled outside the switch. If notices is null or shorter than the
        // row index, the exception is swallowed and nothing opens; for example, with two notices
        // loaded, tapping the third row only updates the count.
        if (view.getId() == R.id.main_noti1){

            try {

                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                editor.commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                Intent intent2 = new Intent(this,NotiDetailAtivity.class);
                intent2.putExtra("detail",notices.get(0));
                startActivity(intent2);
            }catch (Exception e){

            }
        }
        if (view.getId() == R.id.main_noti2){
            try {

                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                editor.commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                Intent intent2 = new Intent(this,NotiDetailAtivity.class);
                intent2.putExtra("detail",notices.get(1));
                startActivity(intent2);
            }catch (Exception e){

            }
        }
        if (view.getId() == R.id.main_noti3){
            try {
                AppConstants.TOUCH_COUNT ++;
                editor.putInt("touch_count", AppConstants.TOUCH_COUNT);
                editor.commit();
                Log.e("클릭횟수", String.valueOf(pref.getInt("touch_count",0)));
                Intent intent2 = new Intent(this,NotiDetailAtivity.class);
                intent2.putExtra("detail",notices.get(2));
                startActivity(intent2);
            }catch (Exception e){

            }
        }
    }



    /**
     * The location client's connection results are ignored; no location updates are requested from
     * here.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag turns badge_reload into a no-op from now on.
        CommonUtil.bAppRunned = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and a confirmation dialog is shown instead. Confirming moves
        // the task to the back and finishes this activity; cancel just closes the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK) { //다시한번 확인!
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.damoa_icon)
                    .setMessage(R.string.exit)
                    .setPositiveButton(R.string.select_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            moveTaskToBack(true);
                            finish();
                        }
                    }).setNegativeButton(R.string.select_cancel, null).show();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;

        // Search starts its screen here; because its id is not in the chain below, control then
        // reaches the final else, which closes the drawer and returns, so only one screen starts.
        if (id == R.id.search) {
            intent = new Intent(getApplicationContext(), SchoolListActivity.class);
            startActivity(intent);
        }

        if (id == R.id.notice) {
            intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",0);
        }
        else if (id == R.id.sosik) {
            intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",1);
        }
        else if (id == R.id.diet) {
            intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",2);
        }
        else if (id == R.id.week) {
            intent = new Intent(getApplicationContext(), SosikActivity.class).putExtra("tabIndex",3);
        }
        else if (id == R.id.news_scrap) {
            intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",0);
        }
        else if (id == R.id.news_release) {
            intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",1);
        }

        else if (id == R.id.video_news) {
            intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",2);
        }

        else if (id == R.id.photo_news) {
            intent = new Intent(getApplicationContext(), NewsActivity.class).putExtra("tabIndex",3);
        }else {
            drawer.closeDrawer(Gravity.START);
            return true;
        }

        startActivity(intent);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void tutorial(){
        // The flag is committed before the tutorial starts, so it runs only once per install, or
        // until the preference is cleared.
        if(!pref.getBoolean("tutorial",false)) {
            editor.putBoolean("tutorial",true).commit();
            // 처음 설치후 실행할때만 튜토리얼이 실행됩니다.
            startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
        }

    }

    /**
     * Supplies the three pager pages. FragmentPagerAdapter calls getItem only when a page's
     * fragment is not already held by the fragment manager.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int i) {

            // Every case, default included, returns SotongSosikFragment.newInstance with the page
            // position, so the page index alone sets each page's content.
            switch (i) {
                case 0:
                    return SotongSosikFragment.newInstance(i);
                case 1:
                    return SotongSosikFragment.newInstance(i);

                case 2:
                    return SotongSosikFragment.newInstance(i);
                default:
                    return SotongSosikFragment.newInstance(i);
            }
        }


    }

}
