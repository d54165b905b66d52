/*
 * Shows a horizontal gallery of GalleryImage items passed in as a fragment argument, and opens
 * DialogActivity_ on the tapped image. The error handler is attached to the REST client after
 * injection, and the root URL is set once the views exist. The adapter is built from photoGallery,
 * with an empty list when the argument is absent.
 */
package br.com.ixnorio.primespotcity.Fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.ixnorio.primespotcity.Activities.DialogActivity_;
import br.com.ixnorio.primespotcity.Adapters.MediaGalleryAdapter;
import br.com.ixnorio.primespotcity.Api.MyErrorHandler;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Models.ListItem.GalleryImage;
import br.com.ixnorio.primespotcity.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

@EFragment(R.layout.fragment_gallery)
public class GalleryFragment extends Fragment {

	MediaGalleryAdapter adapter;

	@ViewById
	TwoWayView horizontalList;

	@Bean
	MyErrorHandler myErrorHandler;

	@RestService
	RestApi restApi;

    @FragmentArg
    Integer mediaListId;

	@FragmentArg
	ArrayList<GalleryImage> photoGallery;

	@AfterInject
	void afterInject() {
		// Attached right after injection, so the handler is in place before any request the client
		// may make.
		restApi.setRestErrorHandler(myErrorHandler);
	}

	@SuppressWarnings("unused")
	@AfterViews
	public void init() {
		restApi.setRootUrl(getString(R.string.ws_url));
		// Keeps the fragment instance, and thus its fields, across configuration changes.
		setRetainInstance(true);

		ItemClickSupport itemClick = ItemClickSupport.addTo(horizontalList);
		horizontalList.setHapticFeedbackEnabled(true);
		horizontalList.setItemAnimator(new DefaultItemAnimator());

		itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			
			@Override
			public void onItemClick(RecyclerView parent, View child, int position, long id) {
				// Passes the adapter's whole list plus the tapped position, so the dialog can
				// start at that image and page through the rest.
				DialogActivity_.intent(getActivity())
						.galleryImageList(adapter.getGalleryImageList())
						.position(position)
						.start();
			}
		});

		// A missing argument becomes an empty list, so the adapter never receives null.
		if (photoGallery == null) {
			photoGallery = new ArrayList<GalleryImage>();
		}

		adapter = new MediaGalleryAdapter(getActivity(), photoGallery);
		horizontalList.setAdapter(adapter);
	}
}
