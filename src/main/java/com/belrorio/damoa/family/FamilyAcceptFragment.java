/*
 * Shows the accepted family members and reports how many there are to the host activity. Every
 * onResume empties the list and asks the server for the accept list again. FamilyAcceptHandler
 * fills acceptedUsers, passes it to the InviteAdapter and reports the count. The host must
 * implement AcceptCountListener, and the listener is dropped on detach.
 */
package com.belrorio.damoa.family;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.FamilyMember;
import com.belrorio.damoa.widget.ItemDivider;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class FamilyAcceptFragment extends BaseFragment implements InviteAdapter.CountUpdateListener {

    AcceptCountListener listener;
    InviteAdapter adapter;
    ArrayList<FamilyMember> acceptedUsers;
    private RecyclerView recyclerView;

    public FamilyAcceptFragment(){}

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before the request because the reply handler appends, so without this the rows
        // would repeat on each resume.
        acceptedUsers.clear();
        adapter.notifyDataSetChanged();

        RequestParams params = new RequestParams();
        // A missing member id is sent as a single space.
        params.put("mb_id", pref.getString("mb_id", " "));
        params.put("action_type", "accept_list");
        ApiClient.post2("family.php", "member", params, new FamilyAcceptHandler(FamilyAcceptFragment.this));


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Handles hosts that attach through the Activity overload; a host that does not implement the
     * listener fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            listener = (AcceptCountListener) activity;
        }catch(ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement FamAcceptListener");
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Fails at attach time with a RuntimeException, so a wrong host is caught before any count
        // arrives.
        if(!(context instanceof AcceptCountListener)){
            throw new RuntimeException(context.toString()
                    + " must implement FamAcceptListener");
        }
        listener = (AcceptCountListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fam_accept, container, false);

        adapter = new InviteAdapter(1, FamilyAcceptFragment.this);
        recyclerView = (RecyclerView)view.findViewById(R.id.rv_invite_accept);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ItemDivider(getActivity()));
        recyclerView.setAdapter(adapter);

        // Created in onCreateView, which runs before onResume clears and refills it.
        acceptedUsers = new ArrayList<>();

        return view;

    }

    @Override
    public void onDetach(){
        super.onDetach();
        listener = null;
    }

    public interface AcceptCountListener {
        void update_accept_count(int count);
    }

    /**
     * Called by the adapter through CountUpdateListener and reports the current size of
     * acceptedUsers.
     */
    @Override
    public void updateCount() {
        listener.update_accept_count(acceptedUsers.size());
    }
}
