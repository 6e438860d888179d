/*
 * Shows the origin or destination photo of one stored support point in a zoomable image view.
 * onCreate reads the point id and photo type from the launching intent and looks the point up in
 * the default Realm by its "id" field. It then scales the chosen photo against a 960 dp height
 * using the screen density, and closes the Realm once the bitmap is set. Callers must supply both
 * extras.
 */
package com.ixvolix.vibration.lib;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.realm.SupportPoint;
import com.ixvolix.vibration.lib.utils.ImageHelper;
import com.polites.android.GestureImageView;

import io.realm.Realm;

public class SupportPointImageViewer extends BaseActivity {
    public static final String EXTRA_PHOTO_TYPE = "photoType";
    public static final String EXTRA_SUPPORT_POINT_ID = "id";
    private static final int PHOTO_MAX_SIZE_DP = 960;

    public enum PhotoType {
        ORIGIN,
        DESTINATION
    }

    @BindView(R.id.image)
    GestureImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);

        ButterKnife.bind(this);

        String pointId = getIntent().getStringExtra(EXTRA_SUPPORT_POINT_ID);
        // The type travels as a serializable extra, so callers put the enum value itself rather
        // than its name or ordinal.
        PhotoType photoType = (PhotoType)getIntent().getSerializableExtra(EXTRA_PHOTO_TYPE);

        Realm realm = Realm.getDefaultInstance();
        SupportPoint supportPoint = realm.where(SupportPoint.class).equalTo("id", pointId).findFirst();

        // photoType must be present, because switching on a null enum throws NullPointerException.
        switch (photoType) {
            case ORIGIN:
                imageView.setImageBitmap(ImageHelper.scaleDownImageWithHeight(supportPoint.getOriginPhoto(), PHOTO_MAX_SIZE_DP, getResources().getDisplayMetrics().density));
                break;
            case DESTINATION:
                imageView.setImageBitmap(ImageHelper.scaleDownImageWithHeight(supportPoint.getDestinationPhoto(), PHOTO_MAX_SIZE_DP, getResources().getDisplayMetrics().density));
                break;
        }
        // The bitmap is decoded, so the point is no longer needed.
        realm.close();
    }
}
