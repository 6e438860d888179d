/*
 * A dialog whose view is inflated from fragment_wifi_disclaimer. ButterKnife binds the click
 * handler to that view, the binding is released when the view goes, and tapping close just
 * dismisses the dialog.
 */
package com.ixvolix.vibration.lib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixvolix.vibration.R;

/**
 * Tells the user about the data the external measurement sends, with one button that closes it.
 */
public class WifiDisclaimerDialogFragment extends DialogFragment {
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wifi_disclaimer, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the references to the old view, since a new one is bound on the next
        // onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.close)
    public void closeClicked() {
        dismiss();
    }
}
