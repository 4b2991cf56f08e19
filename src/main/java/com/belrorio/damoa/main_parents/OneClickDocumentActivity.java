/*
 * Lists downloadable documents fetched from a server endpoint in a RecyclerView and filters the
 * list as the user types in the toolbar search view. Touching an item shows a dialog of that
 * item's attached file names. A chosen file is downloaded through DownloadManager into the public
 * Downloads folder, and a receiver toasts when that download succeeds. The adapter field is shared
 * with the static helpers and with the listener classes that are given this activity.
 */
package com.belrorio.damoa.main_parents;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;

import common.app.ui.util.UiHelper;

import java.util.ArrayList;

public class OneClickDocumentActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private RecyclerView documentList;
    /**
     * Package-visible so the static helpers can reach the loaded board items.
     */
    HakpokListAdapter adapter;

    // 선택한 항목의 첨부파일 목록을 다이얼로그로 보여준다
    static void showFileDialog(OneClickDocumentActivity activity, int position) {
        // The item at the touched position is cast to BoardItem, and its file name list supplies
        // the dialog entries in the same order.
        ArrayList fileNames = ((BoardItem) activity.adapter.getData().get(position)).getFile_name();
        CharSequence[] items = (CharSequence[]) fileNames.toArray(new CharSequence[fileNames.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        // The same fileNames list is handed to the click listener, so a clicked dialog index
        // refers to the same entry in that list.
        builder.setItems(items, new FileDownloadClickListener(activity, fileNames));
        UiHelper.showDialog(builder.create(), 4, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_click_document);
        Toolbar toolbar = findViewById(R.id.custom_toolbar);

        if(toolbar!=null){
            setSupportActionBar(toolbar);
            if(getSupportActionBar()!=null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            toolbar.setNavigationOnClickListener(new FinishClickListener2(this));
        }
        documentList = findViewById(R.id.document_rv);
        adapter = new HakpokListAdapter(this);
        documentList.setAdapter(adapter);
        documentList.setLayoutManager(new LinearLayoutManager(this));
        documentList.addOnItemTouchListener(new DocumentChildClickListener(this));
        // Requests the document list with no parameters; DocumentListResponseHandler receives the
        // reply along with this activity.
        ApiClient.post("hakpok_list.php","school",null,new DocumentListResponseHandler(this));

    }

    /**
     * Static entry point that forwards a source URL and a target file name to the private download
     * method.
     */
    static void download(OneClickDocumentActivity activity, String fromUrl, String toFile) {
        activity.downloadFile(fromUrl, toFile);
    }

    private void downloadFile(String fromUrl, String toFile) {

        // Line breaks are stripped from the name before it becomes the destination, so "a.pdf\r\n"
        // becomes "a.pdf".
        final String fileName = toFile.replaceAll("(\r\n|\r|\n|\n\r)", "");
        DownloadManager.Request dRequest = new DownloadManager.Request(Uri.parse(fromUrl));

        UiHelper.setupRequest(dRequest, 3, fileName, "Downloading file....", 1);
        dRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // downloadId is captured by the receiver so completion broadcasts for other downloads are
        // ignored.
        final long downloadId = downloadManager.enqueue(dRequest);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Only the broadcast whose extra id matches this activity's enqueued download is
                // handled.
                if (downloadId == reference) {
                    DownloadManager.Query qurey = new DownloadManager.Query();
                    qurey.setFilterById(reference);
                    Cursor c = downloadManager.query(qurey);
                    int regId = UiHelper.getDownloadStatus(c, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME);
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    // Only STATUS_SUCCESSFUL shows the completion toast naming the file.
                    if (regId != DownloadManager.STATUS_PENDING && regId != DownloadManager.STATUS_PAUSED
                            && regId == DownloadManager.STATUS_SUCCESSFUL) {
                        UiHelper.showToast(new StringBuilder(), fileName, "\r\n다운로드 완료", ctxt, Toast.LENGTH_SHORT);
                    }
                }
            }
        }, intentFilter);


    }

    public static String getExtension(String str) {

        // Returns the text after the last dot, so "report.hwp" gives "hwp". A name without a dot
        // comes back unchanged.
        return str.substring(str.lastIndexOf(".") + 1, str.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_school_select,menu);
        // The search view is the action view of the action_select item in menu_school_select.
        final MenuItem searchItem = menu.findItem(R.id.action_select);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Starts collapsed and unfocused, so building the menu does not open the keyboard.
        searchView.setFocusable(false);
        searchView.setIconified(true);
        searchView.clearFocus();
        searchView.setQueryHint("검색하실 내용을 입력하세요.");
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        // Returning false leaves submit to the default handling, since filtering already happens
        // on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Refilters on every keystroke and scrolls back to the top so the first match is visible.
        adapter.filter(s);
        documentList.scrollToPosition(0);
        return true;
    }
}
