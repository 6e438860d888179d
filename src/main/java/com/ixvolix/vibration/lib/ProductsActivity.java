/*
 * Shows the products returned for the entered form data and opens a report for the one picked.
 * onCreate first shows the progress bar. Because the products already come in the intent, it then
 * switches straight to the list or to the "not found" panel. ProductsAdapter formats each
 * AndroidResult with the unit mode from formData, and the "try again" button closes the screen.
 */
package com.ixvolix.vibration.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.FormData;
import com.ixvolix.vibration.lib.soap.AndroidResult;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * Lists the products passed in the intent. Tapping a row opens ProductReportActivity with the same
 * form data.
 */
public class ProductsActivity extends PhaseActivity {

    @BindView(R.id.progress) ProgressBar progressBar;
    @BindView(R.id.list) RecyclerView recyclerView;
    @BindView(R.id.not_found) RelativeLayout notFound;
    /**
     * Read in onCreate, then used by the adapter for unit conversion and passed on when a row is
     * tapped.
     */
    private FormData formData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phaseLabel = "8 - Products list";
        setContentView(R.layout.activity_products);
        ButterKnife.bind(this);
        // Adapter changes do not alter the RecyclerView's own size, so it can skip re-measuring
        // itself.
        recyclerView.setHasFixedSize(true);
        // Starts in the loading state until the extras are checked.
        setListShown(false);

        formData = getIntent().getParcelableExtra("form_data");
        List<AndroidResult> products = getIntent().getParcelableArrayListExtra("products");

        // A null list and an empty list both lead to the "not found" panel.
        if (products != null && products.size() > 0) {
            ProductsAdapter adapter = new ProductsAdapter(products);
            recyclerView.setAdapter(adapter);
            setListShown(true);
        }
        else {
            // setListShown hides notFound, so the panel must be made visible after this call, not
            // before.
            setListShown(true);
            notFound.setVisibility(View.VISIBLE);
        }

        // Send screen's title to Google Analytics
        Tracker tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // The unit mode's string form is part of the screen name.
        tracker.setScreenName("Products list. Units in " + formData.unitMode);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @OnClick(R.id.try_again)
    public void onTryAgainClicked() {
        ((AnalyticsApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Products")
                .setAction("Try again clicked")
                .setLabel("No result")
                .build());
        // Closing returns to whichever screen started this one.
        finish();
    }

    /**
     * Switches between the loading indicator and the list, hiding the "not found" view
     * @param shown true if the list must be shown, false for the loading
     */
    private void setListShown(boolean shown) {
        // notFound is hidden in both states; only onCreate's empty case shows it afterwards.
        notFound.setVisibility(View.GONE);
        recyclerView.setVisibility(shown ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the list it is given and binds one row per product.
     */
    class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
        private final List<AndroidResult> mValues;

        public ProductsAdapter(List<AndroidResult> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The item is stored on the holder so the click listener, set again on every bind,
            // sends whichever product the recycled holder currently shows.
            final AndroidResult item = mValues.get(position);
            holder.item = item;
            holder.code.setText(item.itemCode);
            // Locale.ENGLISH keeps a period as the decimal separator whatever the device locale;
            // deflection uses the same unit conversion as the report screen.
            holder.defl.setText(String.format(Locale.ENGLISH
                    ,"%.02f %s"
                    ,item.deflection * formData.unitMode.getDistanceMultiplier()
                    ,getString(formData.unitMode.getDistanceUnitResId())));
            holder.load.setText(String.format(Locale.ENGLISH, "%.02f%%", item.loadPercentage));
            holder.isol.setText(String.format(Locale.ENGLISH, "%.02f%%", item.attenuation));
            // Picasso loads the image URL asynchronously into the row's image view.
            Picasso.with(ProductsActivity.this).load(item.productImage).into(holder.image);

            // Replaces any listener left by an earlier bind of this holder.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ProductsActivity.this, ProductReportActivity.class);
                    i.putExtra("form_data", formData);
                    i.putExtra("product", holder.item);
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * The view fields are filled by ButterKnife.bind in the constructor, and item is set in
         * onBindViewHolder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item) View view;
            @BindView(R.id.image) ImageView image;
            @BindView(R.id.code) TextView code;
            @BindView(R.id.defl) TextView defl;
            @BindView(R.id.load) TextView load;
            @BindView(R.id.isol) TextView isol;
            public AndroidResult item;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
