/*
 * Drives the start screen. Once the host activity exists, it records a screen view with the app's
 * analytics tracker. onCreateView binds the layout's click handlers, and onDestroyView releases
 * that binding again. Both buttons open DisclaimerActivity and differ only in the "action" extra
 * they pass, "start" or "skip". Skip first clears the shared fftResult held by the Global
 * singleton.
 */
package com.ixvolix.vibration.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.AnalyticsApplication;
import com.ixvolix.vibration.lib.DisclaimerActivity;
import com.ixvolix.vibration.lib.content.Global;

public class MainFragment extends Fragment {
    private Unbinder unbinder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host application to be an AnalyticsApplication, otherwise it
        // throws ClassCastException.
        Tracker tracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.setScreenName("Start screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // The Unbinder is kept so that onDestroyView can drop the bound view references when the
        // view is torn down while the fragment lives on.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.start)
    public void start() {
        Intent intent = new Intent(getActivity(), DisclaimerActivity.class);
        intent.putExtra("action", "start");
        startActivity(intent);
    }

    @OnClick(R.id.skip)
    public void skip() {
        // Clearing it before launching means the skip path starts with no earlier analysis result
        // held in the singleton.
        Global.getInstance().fftResult = null;
        Intent intent = new Intent(getActivity(), DisclaimerActivity.class);
        intent.putExtra("action", "skip");
        startActivity(intent);
    }
}
