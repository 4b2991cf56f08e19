/*
 * Finds another member by phone number and sends them a family invitation. onCreate wires up the
 * result views, a phone-formatting input and a search button whose listener is
 * InviteSearchClickListener. doInviteUser posts the send request and sets the progress bar, the
 * result layout and the messages from the server's reply. Closing through finish always reports
 * RESULT_OK to the caller.
 */
package com.belrorio.damoa.family;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import common.image.display.util.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteSearchActivity extends BaseActivity {

    private Button inviteButton;

    EditText phoneInput;
    String pendingPhone;

    ImageView profileImage;
    TextView nickView;

    Button sendButton;
    LinearLayout resultLayout;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    ProgressBar progressBar;
    TextView searchTextView;

    String lastQuery = "";
    String decryptedParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_search);

        Toolbar toolbar = (Toolbar)findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new InviteSearchCloseListener(this));
        }

        resultLayout = (LinearLayout)findViewById(R.id.search_layout);

        profileImage = (ImageView)findViewById(R.id.img_search_prof);
        nickView = (TextView)findViewById(R.id.text_search_nick);
        searchTextView = (TextView)findViewById(R.id.text_searchview);

        sendButton = (Button)findViewById(R.id.btn_send_invite);

        // Decrypted once when the screen is created and kept in decryptedParam.
        decryptedParam = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3E945BBD61684BB8E2A4F3865AFE5E856");

        imageLoader = ImageLoader.getInstance();
        // The same profile background drawable fills all three drawable slots of the display
        // options.
        displayOptions = UiHelper.createDisplayOptions(true, true, R.drawable.profile_back_96, R.drawable.profile_back_96, R.drawable.profile_back_96);

        progressBar = (ProgressBar)findViewById(R.id.progressUser);
        phoneInput = (EditText)findViewById(R.id.editPhone);

        // The phone input type and the formatting watcher together give a phone keypad and format
        // the number as it is typed, following the device's locale.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        inviteButton = (Button)findViewById(R.id.btn_invite_search);
        inviteButton.setOnClickListener(new InviteSearchClickListener(this));
    }

    /**
     * Sends an invitation from the member id in preferences, or "default" when none is stored, to
     * the id in invitation, with action_type "send". The progress bar is shown before the post and
     * hidden again on every reply path below.
     */
    public void doInviteUser(String invitation, String nick){
        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", "default"));
        params.put("invite_id", invitation);
        params.put("action_type", "send");

        progressBar.setVisibility(View.VISIBLE);

        ApiClient.post2("family.php", "member", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try{
                    // "success" hides both the result layout and the search text and confirms the
                    // request. "duplicate" and any other result keep the found user visible and
                    // show a matching message.
                    if(response.getString("result").equalsIgnoreCase("success")){

                        searchTextView.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), getString(R.string.request_invite), Toast.LENGTH_SHORT).show();

                    }else if(response.getString("result").equalsIgnoreCase("duplicate")){

                        Toast.makeText(getBaseContext(), getString(R.string.already_invite), Toast.LENGTH_SHORT).show();


                        resultLayout.setVisibility(View.VISIBLE);
                        searchTextView.setVisibility(View.GONE);

                    }else{
                        Toast.makeText(getBaseContext(), getString(R.string.invite_error), Toast.LENGTH_SHORT).show();
                        resultLayout.setVisibility(View.VISIBLE);
                        searchTextView.setVisibility(View.GONE);
                    }
                }catch(JSONException e){
                    // A reply without a result field only hides the progress bar and shows no
                    // message.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }

            // An array or plain-text reply counts as a failed invite, as do all three failure
            // forms below, so each of them ends in the same error toast.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                showInviteFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showInviteFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showInviteFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                showInviteFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showInviteFailure();
            }
        });
    }

    /**
     * Shared ending for every non-object or failed reply: it hides the progress bar and shows the
     * generic invite error.
     */
    private void showInviteFailure() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getBaseContext(), getString(R.string.invite_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Any finish, including a system back press, reports RESULT_OK whether or not an invite was
     * sent.
     */
    @Override
    public void finish() {
        // The result has to be set before finishing to reach the caller
        setResult(RESULT_OK);
        super.finish();
    }
}
