/*
 * Tutorial page fragment that inflates whichever layout id newInstance stored in its arguments.
 */
package com.belrorio.damoa.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class TutorialPageFragment extends Fragment {
  public static TutorialPageFragment newInstance(int layoutid) {
    TutorialPageFragment result = new TutorialPageFragment();

    Bundle args = new Bundle();
    // The id goes in the arguments bundle, which the framework restores when it recreates the
    // fragment, so the page keeps its layout.
    args.putInt("layoutid", layoutid);
    result.setArguments(args);

    return result;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return ViewGroup.class.cast(inflater.inflate(getArguments().getInt(
                    "layoutid", -1), container,
            false));
  }
}
