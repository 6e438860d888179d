/*
 * Shows one image that Picasso loads from the "url" intent extra into a gesture image view, with
 * the screen title taken from the "title" extra.
 */
package com.ixvolix.vibration.lib;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvolix.vibration.R;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Picasso;

public class ImageViewer extends BaseActivity {
	@BindView(R.id.image)
	GestureImageView imageView;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_viewer);
		ButterKnife.bind(this);

		String url = getIntent().getStringExtra("url");
		setTitle(getIntent().getStringExtra("title"));

		// The load is asynchronous, and the view is filled once it completes.
		Picasso.with(this).load(url).into(imageView);
	}
}
