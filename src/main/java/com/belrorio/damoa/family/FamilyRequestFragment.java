/*
 * Tab fragment listing the family invitations this member has sent. Each time it resumes, it
 * empties its list and posts an action_type "request" query for the stored mb_id.
 * FamilyRequestResponseHandler then appends the returned members, hands the list to an
 * InviteAdapter in mode 0 and reports the count to the host activity. The host must implement
 * FamRequestListener; attaching to a host that doesn't throws. The FAB opens InviteSearchActivity,
 * and coming back from it resumes this fragment, which fetches the list again.
 */
package com.belrorio.damoa.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.widget.ItemDivider;
import com.belrorio.damoa.model.FamilyMember;
import com.belrorio.damoa.util.ApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class FamilyRequestFragment extends BaseFragment implements InviteAdapter.CountUpdateListener {

    private FloatingActionButton inviteFab;
    FamRequestListener listener;
    private RecyclerView requestRecyclerView;
    InviteAdapter adapter;
    /**
     * Created in onCreateView, so onResume depends on the view having been built first.
     */
    ArrayList<FamilyMember> requests;

    @Override
    public void onResume() {
        super.onResume();
        // After the first response, the adapter holds this same list object, so clearing it
        // empties the displayed rows too until the new response refills them; skipping the clear
        // would duplicate entries on every resume.
        requests.clear();
        adapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        // A single space is sent when no id is stored.
        params.put("mb_id",pref.getString("mb_id", " "));
        params.put("action_type","request");
        Log.e("params", params.toString());
        ApiClient.post2("family.php","member",params, new FamilyRequestResponseHandler(this));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both attach overloads cast the host to FamRequestListener; this one rethrows the failed cast
     * with a clearer message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            listener = (FamRequestListener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement FamRequestListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than at the first count update.
        if (!(context instanceof FamRequestListener)) {
            throw new RuntimeException(context.toString() + " must implement FamRequestListener");
        }
        listener = (FamRequestListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fam_request, container, false);

        /* 초대하기 버튼 */
        inviteFab = (FloatingActionButton) view.findViewById(R.id.fab_invite);
        if(inviteFab != null) {
            inviteFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.fab_invite){
                        Context context = v.getContext();
                        Intent intent = new Intent(context, InviteSearchActivity.class);
                        startActivityForResult(intent,1010);
                    }
                }
            });
        }

        // Mode 0 shows each row's invitation status, and its button click does nothing.
        adapter = new InviteAdapter(0,this);
        requestRecyclerView = (RecyclerView)view.findViewById(R.id.rv_invite_request);
        requestRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        requestRecyclerView.addItemDecoration(new ItemDivider(getActivity()));
        requestRecyclerView.setAdapter(adapter);
        requests = new ArrayList<>();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a response arriving after detach sees null and skips the count update.
        listener = null;
    }

    @Override
    public void updateCount() {
        listener.update_request_count(requests.size());
    }

    /**
     * Implemented by the host activity to receive the number of sent requests.
     */
    public interface FamRequestListener {
        void update_request_count(int count);
    }
}
