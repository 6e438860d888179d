package com.ixvolix.vibration.lib.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixvolix.vibration.R;

/**
 * Asks whether to take a photo with the camera or choose one from the gallery.
 */
public class PhotoOptionsDialogFragment extends DialogFragment {
    private static final String TAG = "PhotoOptionsDialogFrag.";

    /**
     * Whoever shows the dialog implements this to receive the user's choice.
     */
    public interface PhotoOptionsListener {
        void onDialogCameraClick();
        void onDialogGalleryClick();
    }

    // Use this instance of the interface to deliver action events
    private PhotoOptionsListener mListener;

    // Sets the listener that receives the dialog's button clicks
    public void setListener(PhotoOptionsListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement PhotoOptionsListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog restored with a recreated screen reports to that screen.
        if (context instanceof PhotoOptionsListener) {
            mListener = (PhotoOptionsListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button means camera and the negative one gallery; a listener must be set
        // before either is tapped.
        builder.setMessage(R.string.photoOptions)
                .setPositiveButton(R.string.use_camera, (dialog, id) -> {
                    mListener.onDialogCameraClick();
                })
                .setNegativeButton(R.string.choose_gallery, (dialog, id) -> {
                    mListener.onDialogGalleryClick();
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
