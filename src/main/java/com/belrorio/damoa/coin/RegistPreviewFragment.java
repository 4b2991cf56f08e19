/*
 * Shows the first page of coin registration and forwards a tap on its search button to the host
 * activity. The host must implement PreviewListener. Both onAttach overloads check this and throw
 * if it does not, and onDetach clears the reference. The button is looked up through the
 * activity's views once the activity has been created.
 */
package com.belrorio.damoa.coin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrorio.damoa.R;

public class RegistPreviewFragment extends Fragment implements View.OnClickListener {

    private PreviewListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Searches the activity's view tree, not the fragment's own view, for the button, so this
        // must run after the view is attached.
        LinearLayout btnSearch = (LinearLayout) getActivity().findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (PreviewListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CoinPreviewListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PreviewListener) {
            listener = (PreviewListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement CoinPreviewListener");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_search) {
            listener.go_search();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_regist_preview, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the host reference prevents clicks after detach from reaching a finished
        // activity.
        listener = null;
    }

    public interface PreviewListener {

        void go_search();
    }
}
