/*
 * RecyclerView adapter for family-invitation rows, used in two modes. In mode 0 (sent requests),
 * each button shows whether the invitation was accepted. In mode 1 (received invitations), the
 * button posts an "accept" request for that row's inviter. If the server answers result true, the
 * row is removed and CountUpdateListener.updateCount is called so the owner can refresh its tab
 * count. Rows are supplied only through addAllList, and profile images load through the shared
 * ImageLoader from a fixed base URL plus each member's image path.
 */
package com.belrorio.damoa.family;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.model.FamilyMember;
import com.belrorio.damoa.util.CommonUtil;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.ui.helper.support.UiHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {

    private CountUpdateListener listener;

    /**
     * Implemented by the owning fragment; called only after a successful accept.
     */
    public interface CountUpdateListener{
        void updateCount();
    }

    /**
     * Set once in the constructor; it controls both the button text and whether clicks do
     * anything.
     */
    private int mode = 0;
    // 0 : 초대신청
    // 1 : 수락
    private ArrayList<FamilyMember> inviteList = new ArrayList<>();

    /**
     * Prefix joined with each member's image path to form the load URL.
     */
    private String imageBaseUrl;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Assigned on the first accept click from the clicked view's context.
     */
    private SharedPreferences prefs;

    InviteAdapter(int mode, CountUpdateListener listener){
        this.mode = mode;
        this.imageBaseUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3E945BBD61684BB8E2A4F3865AFE5E856");
        this.imageLoader = ImageLoader.getInstance();;
        this.displayOptions = UiHelper.createDisplayOptions(true,true, R.drawable.profile_back_96,
                R.drawable.profile_back_96,R.drawable.profile_back_96);
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes the caller makes
     * to that list show up here after the next notify.
     */
    public void addAllList(ArrayList<FamilyMember> list){
        this.inviteList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return inviteList.size();
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_family,parent,false);
        return new InviteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final InviteViewHolder holder,final int position) {
        // The row's member is captured at bind time and used later by the accept callbacks.
        final FamilyMember member = inviteList.get(position);
        // familyUserId is final so the click handler below can send it as the inviter.
        final String familyUserId = inviteList.get(position).getFamUserId();
        String famName = inviteList.get(position).getFamName();
        String imageUrl = inviteList.get(position).getImageUrl();
        int relationStatus = inviteList.get(position).getRelationStatus();

        holder.nameView.setText(famName);
        // Placeholder drawables come from the display options built in the constructor.
        imageLoader.displayImage(imageBaseUrl + imageUrl,
                holder.imageView, displayOptions,null);

        if(mode == 0){
            /* 수락여부 확인해서 텍스트 결정 */
            if(relationStatus == 0){
                holder.actionButton.setText("초대중");
            } else {
                holder.actionButton.setText("우리가족");
                holder.actionButton.setBackgroundResource(R.drawable.btn_blue);
            }
        } else {
            holder.actionButton.setText("수락");
        }

        // A listener is attached in both modes, but it acts only in mode 1.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == 1){
                    /* 수락하기 */
                    Context context = v.getContext();
                    prefs = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
                    RequestParams params = new RequestParams();
                    params.put("invitor",familyUserId);
                    // The stored own id falls back to "default" when absent.
                    params.put("mb_id",prefs.getString("mb_id","default"));
                    params.put("action_type","accept");
                    ApiClient.post2("family.php","member",params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // A missing result key throws and is only printed, leaving the row
                                // in place.
                                boolean responseResult = response.getBoolean("result");
                                if (responseResult){
                                    // Removes by the member object captured at bind time rather
                                    // than by position, so the right row goes even if positions
                                    // have shifted since binding.
                                    inviteList.remove(member);
                                    notifyDataSetChanged();
                                    // Lets the owner recompute its count after the row is gone.
                                    listener.updateCount();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // These failure and other success overrides just call the library's
                        // default handling.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds the name, avatar and action button found once per inflated row.
     */
    public class InviteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;
        private Button actionButton;

        InviteViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_invite_nick);
            imageView = (ImageView) itemView.findViewById(R.id.img_invite_prof);
            actionButton = (Button)itemView.findViewById(R.id.btn_invite);
        }
    }
}
