/*
 * Shows the fixed bottom panel layout for the track screens and holds no state or logic of its
 * own.
 */
package com.obnefen.zhcrm.module.work.track.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnefen.zhcrm.R;

public class BottomFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_track_bottom, container,false);

        return view;
    }
}
