/*
 * Shows places loaded from a REST service as clustered map pins and lets the user filter them by
 * category and subcategory in a right-hand drawer. Startup runs as a chain: init sets the toolbar
 * and service root URL and builds the Play Services client; onConnected then sets up the map and
 * starts loadData. loadData fetches the list in the background, builds the filter flags and hands
 * over to setData, which binds the drawer list and calls setUpClusterer. The arrays
 * activeCategories and activeSubCategories hold the shared filter state. Every filter change ends
 * in adapter.notifyDataSetChanged, which calls updateMarkers to rebuild the pins from those flags.
 */
package br.com.ixnorio.primespotcity.Fragments.Map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.DetailsActivity_;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemSubcategoriaLocal;
import br.com.ixnorio.primespotcity.Models.ListModels;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

/**
 * The fragment itself serves as the my-location button listener and as the connection callbacks of
 * the Play Services client, so all connection events arrive at the methods below.
 */
@EFragment(R.layout.fragment_map)
public class LocalMapFragment extends Fragment
        implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * One request code serves both the resolution activity and the error dialog, and
     * onActivityResult checks it to know the result belongs to connection recovery.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Bundle key under which showErrorDialog stores the error code for ErrorDialogFragment to read
     * back.
     */
    private static final String DIALOG_ERROR = "dialog_error";
    @ViewById
    Toolbar toolbar;
    @ViewById
    ExpandableListView listView;
    @ViewById
    DrawerLayout drawerLayout;
    /**
     * Clicks on this view toggle the right drawer through filterClicked.
     */
    @ViewById
    View filter;
    /**
     * Its current text doubles as toggle state: the click handler in setData compares it with the
     * CheckAll string to decide which way to flip every filter.
     */
    @ViewById
    TextView check_uncheck;

    /**
     * Stays null until setupMap runs; onConnected uses null to mean the map has not been set up
     * yet.
     */
    GoogleMap map;
    SupportMapFragment mapFragment;
    GoogleApiClient mGoogleApiClient;
    /**
     * May be null when no last location is known, in which case the my-location button does
     * nothing.
     */
    Location mLastLocation;
    /**
     * Built lazily in onConnected and applied by the adapter to pins of unchecked rows.
     */
    ColorMatrixColorFilter colorMatrixFilter;

    MyExpandableAdapter adapter;

    /**
     * Optional preselection, matched by id against the loaded categories in loadData; a null value
     * or an id that is not found leaves every category active.
     */
    @FragmentArg
    ItemCategoriaLocal selectedCat;
    @FragmentArg
    ItemSubcategoriaLocal selectedSubCat;

    /**
     * Null until loadData assigns it; onConnected and updateMarkers both treat null as not loaded
     * yet.
     */
    ListModels.ListLocais list;
    /**
     * Index-parallel to list.getItens(); activeSubCategories[i] is parallel to the subcategories
     * of category i and has length 0 when that category has none.
     */
    boolean[] activeCategories;
    boolean[][] activeSubCategories;

    /**
     * Created in setUpClusterer, which runs after the list has been loaded.
     */
    ClusterManager<ItemLocal> mClusterManager;

    /**
     * True while a resolution activity or error dialog is pending; it keeps onStart from
     * reconnecting on top of it.
     */
    private boolean mResolvingError = false;

    @RestService
    RestApi restApi;

    /**
     * Runs once the views are injected. The root URL is set here, so it is in place before
     * loadData calls getLocalList, which only happens after the client connects.
     */
    @AfterViews
    public void init() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.setTitle("Locais");

        restApi.setRootUrl(getString(R.string.ws_url));

        buildGoogleApiClient();
    }

    /**
     * Runs on a background thread, so the client may still be null when onStart or onStop first
     * run; both check for null. Connecting leads to onConnected or onConnectionFailed.
     */
    @Background
    public void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        // The client is disconnected while the fragment is stopped and reconnected in onStart.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // No reconnect while a resolution is pending; onActivityResult or the dialog dismissal
        // clears the flag first.
        if (!mResolvingError) {
            if (mGoogleApiClient != null)
                mGoogleApiClient.connect();
        }
    }

    @Click
    public void filterClicked() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
            drawerLayout.closeDrawer(Gravity.RIGHT);
        else
            drawerLayout.openDrawer(Gravity.RIGHT);
    }

    // Grayscale at 35% opacity, used for the pins of unchecked filters
    public void initColorMatrix() {
        // Saturation 0 turns the pin gray.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        // Only the alpha row is scaled: an opaque pixel with alpha 255 becomes about 89 (255 ×
        // 0.35).
        ColorMatrix colorScale = new ColorMatrix(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, .35f, 0});

        // postConcat applies the alpha scale after the desaturation, so the combined filter first
        // grays and then fades.
        colorMatrix.postConcat(colorScale);


        colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Runs on the UI thread because it is called from onConnected, and it is skipped if the
     * fragment has been detached meanwhile.
     */
    @IgnoredWhenDetached
    @UiThread
    public void setupMap() {
        FragmentManager fm = getChildFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);

        // After recreation the child map fragment already exists and is reused. Otherwise a new
        // one is added at once, so that it has its view and map below.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commitNow();
        }

        // getMap is read directly here, which works because commitNow above has already attached
        // the child fragment.
        map = mapFragment.getMap();

        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);

        // Shows the device location layer; presses on its button go to onMyLocationButtonClick.
        map.setMyLocationEnabled(true);
        map.setOnMyLocationButtonClickListener(this);

        // Fixed start position at zoom level 12, shown until the user moves the camera.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-20.152209, -40.260429), 12));
    }

    /**
     * Background work: network fetch plus building the filter flags, which setData then reads on
     * the UI thread.
     */
    @Background
    @IgnoredWhenDetached
    public void loadData() {
        list = restApi.getLocalList();

        // -1 means no category is preselected or its id is absent from the loaded list.
        Integer posSelectedCat = -1;

        if (selectedCat != null && selectedCat.getId() != null) {
            for (int i = 0; i < list.getItens().size(); i++) {
                if (list.getItens().get(i).getId().equals(selectedCat.getId())) {
                    posSelectedCat = i;
                    break;
                }
            }
        }

        // The subcategory is looked up only inside the matched category, so a subcategory
        // preselection without a matching category is ignored and this stays -1.
        Integer posSelectedSubCat = -1;
        if (selectedSubCat != null && selectedSubCat.getId() != null) {
            if (posSelectedCat != -1) {
                for (int i = 0; i < list.getItens().get(posSelectedCat).getSubcategorias().size(); i++) {
                    if (list.getItens().get(posSelectedCat).getSubcategorias().get(i).getId().equals(selectedSubCat.getId())) {
                        posSelectedSubCat = i;
                        break;
                    }
                }
            }
        }

        int qntCat = list.getItens().size();

        // Example: three categories with the preselected one at index 1 give [false, true, false];
        // with no match all three are true.
        activeCategories = new boolean[qntCat];
        if (posSelectedCat == -1)
            Arrays.fill(activeCategories, true);
        else {
            Arrays.fill(activeCategories, false);
            activeCategories[posSelectedCat] = true;
        }

        activeSubCategories = new boolean[qntCat][];

        for (int i = 0; i < qntCat; i++) {
            // A null subcategory list becomes a zero-length row, so every later loop over a row
            // simply skips it.
            activeSubCategories[i] = new boolean[list.getItens().get(i).getSubcategorias() == null ? 0 : list.getItens().get(i).getSubcategorias().size()];

            // posSelectedSubCat can only be set when posSelectedCat is, so the indexed write below
            // only ever hits the matched category's row. With no preselection every row is all
            // true.
            if (posSelectedCat == -1 || posSelectedCat == i) {
                if (posSelectedSubCat == -1) {
                    Arrays.fill(activeSubCategories[i], true);
                } else {
                    Arrays.fill(activeSubCategories[i], false);
                    activeSubCategories[i][posSelectedSubCat] = true;
                }
            } else {
                // Subcategories of categories that were not preselected start unchecked, matching
                // their category flag.
                Arrays.fill(activeSubCategories[i], false);
            }
        }

        // Posted to the UI thread only after both flag arrays exist, since the adapter and its
        // listeners index into them.
        setData();
    }

    @IgnoredWhenDetached
    @UiThread
    public void setData() {
        adapter = new MyExpandableAdapter();
        listView.setAdapter(adapter);

        // Toggles the subcategory, then sets the category flag to whether any of its subcategories
        // remain checked. Example: [true, false] with index 0 clicked becomes [false, false], so
        // the category turns false. Returning false keeps the list's default click handling.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                activeSubCategories[groupPosition][childPosition] = !activeSubCategories[groupPosition][childPosition];

                boolean allFalse = true;

                for (int k = 0; k < activeSubCategories[groupPosition].length; k++) {
                    if (activeSubCategories[groupPosition][k]) {
                        allFalse = false;
                        break;
                    }
                }

                activeCategories[groupPosition] = !allFalse;

                adapter.notifyDataSetChanged();

                return false;
            }
        });

        // Only categories without subcategories toggle on a header click; for the others,
        // returning false leaves the default expand and collapse in place.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                if (activeSubCategories[groupPosition].length == 0) {
                    activeCategories[groupPosition] = !activeCategories[groupPosition];
                    adapter.notifyDataSetChanged();
                }

                return false;
            }
        });

        check_uncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the label reads CheckAll, every flag becomes true and the label switches to
                // UncheckAll; otherwise every flag becomes false and the label switches back.
                boolean checked = false;
                if (check_uncheck.getText().toString().equals(getString(R.string.CheckAll))) {
                    checked = true;
                    check_uncheck.setText(R.string.UncheckAll);
                } else {
                    check_uncheck.setText(R.string.CheckAll);
                }

                Arrays.fill(activeCategories, checked);

                // The list size equals the number of rows in activeSubCategories, since loadData
                // sized the rows from it.
                for (int i = 0; i < list.getItens().size(); i++) {
                    Arrays.fill(activeSubCategories[i], checked);
                }

                adapter.notifyDataSetChanged();
            }
        });

        // Uses map, which setupMap assigned when onConnected posted it before starting loadData.
        setUpClusterer();
    }

    /**
     * Rebuilds all cluster items from scratch on each filter change rather than adding or removing
     * only the changed ones.
     */
    @IgnoredWhenDetached
    @UiThread
    public void updateMarkers() {
        if (list != null) {
            mClusterManager.clearItems();

            ArrayList<ItemLocal> listItensExibidos = new ArrayList<>();

            // A subcategory's places appear only when both its category flag and its own flag are
            // true. Example: category 0 active with subcategories [true, false] adds only
            // subcategory 0's places. A category with no subcategories adds nothing even when
            // checked.
            for (int i = 0; i < activeCategories.length; i++) {
                if (activeCategories[i]) {
                    for (int j = 0; j < activeSubCategories[i].length; j++) {
                        if (activeSubCategories[i][j]) {
                            List<ItemLocal> listSubCategoria = list.getItens().get(i).getSubcategorias().get(j).getLocais();
                            listItensExibidos.addAll(listSubCategoria);
                        }
                    }
                }
            }

            for (int k = 0; k < listItensExibidos.size(); k++) {
                mClusterManager.addItem(listItensExibidos.get(k));
            }

            // Recomputes the clusters so the cleared and added items show up on the map.
            mClusterManager.cluster();
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning true consumes the click, so the map's own camera move never runs; without a
        // known location the button does nothing.
        if (mLastLocation != null)
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude())));
        return true;
    }

    /**
     * Every step below is guarded, so a reconnect after onStart reuses the existing filter, map
     * and data instead of rebuilding them.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d("PlayServices", "Connected");
        // The location is read once per connection and not updated afterwards.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (colorMatrixFilter == null)
            initColorMatrix();

        if (map == null) {
            setupMap();
        }

        if (list == null) {
            loadData();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e("PlayServices", "Suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("PlayServices", "Failed");
        if (mResolvingError) {
            // Already attempting to resolve an error.
            return;
        } else if (result.hasResolution()) {
            try {
                // The flag is set before the resolution activity starts, so onStart does not
                // connect while it is in front. Its result comes back to onActivityResult with
                // REQUEST_RESOLVE_ERROR.
                mResolvingError = true;
                result.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent, so none is pending. Try again.
                mResolvingError = false;
                mGoogleApiClient.connect();
            }
        } else {
            // Show dialog using GooglePlayServicesUtil.getErrorDialog()
            showErrorDialog(result.getErrorCode());
            // The flag stays true until the dialog is dismissed and onDialogDismissed clears it.
            mResolvingError = true;
        }
    }

    /* Creates a dialog for an error message */
    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        // The target fragment lets the dialog call onDialogDismissed on this fragment when it
        // closes.
        dialogFragment.setTargetFragment(this, REQUEST_RESOLVE_ERROR);
        // The dialog is added to the activity's fragment manager, not the child manager that holds
        // the map.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "errordialog");
    }

    /* Clears the error resolution state. */
    public void onDialogDismissed() {
        mResolvingError = false;
    }

    /* A fragment to display an error dialog */
    public static class ErrorDialogFragment extends DialogFragment {
        /**
         * The framework needs a public no-argument constructor to recreate the dialog fragment;
         * the error code travels in its arguments instead.
         */
        public ErrorDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            // Uses the same request code, so a result from this dialog is handled by
            // onActivityResult as well.
            return GooglePlayServicesUtil.getErrorDialog(errorCode, this.getActivity(), REQUEST_RESOLVE_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The cast assumes the target set in showErrorDialog is still a LocalMapFragment.
            super.onDismiss(dialog);
            ((LocalMapFragment) getTargetFragment()).onDialogDismissed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;
            // A reconnect happens only on RESULT_OK. Since the flag is cleared in either case, any
            // other result leaves the next onStart to try again.
            if (resultCode == Activity.RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiClient.isConnecting() &&
                        !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    @IgnoredWhenDetached
    @UiThread
    public void setUpClusterer() {
        // A new manager replaces any earlier one each time this runs, and the map listeners set
        // below point at it.
        mClusterManager = new ClusterManager<ItemLocal>(getActivity(), map);

        // Final so the listeners below can use the same renderer to map between markers and
        // places.
        final CustomRenderer<ItemLocal> renderer = new CustomRenderer<>(getActivity(), map, mClusterManager);

        mClusterManager.setRenderer(renderer);

        // Zooms to the bounding box of the cluster's items. Example: items at latitudes -20.1 and
        // -20.3 give a box from -20.3 to -20.1. The Double fields start null so the first item
        // sets every bound.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ItemLocal>() {
            @Override
            public boolean onClusterClick(Cluster<ItemLocal> itemLocalCluster) {
                Double MaxLat = null;
                Double MaxLng = null;

                Double MinLat = null;
                Double MinLng = null;

                for (ItemLocal item : itemLocalCluster.getItems()) {
                    if (MaxLat == null || item.getLatitude() > MaxLat)
                        MaxLat = item.getLatitude();
                    if (MinLat == null || item.getLatitude() < MinLat)
                        MinLat = item.getLatitude();
                    if (MaxLng == null || item.getLongitude() > MaxLng)
                        MaxLng = item.getLongitude();
                    if (MinLng == null || item.getLongitude() < MinLng)
                        MinLng = item.getLongitude();
                }


                // 50 dp of padding, converted to pixels, keeps the edge pins inside the visible
                // area.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(MinLat, MinLng), new LatLng(MaxLat, MaxLng)), Utils.dpToPx(getActivity(), 50)));

                return true;
            }
        });

        // Zooms to street level 17 and opens the marker's info window. Returning true stops the
        // default marker behaviour from running as well.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ItemLocal>() {
            @Override
            public boolean onClusterItemClick(ItemLocal itemLocal) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(itemLocal.getPosition(), 17));
                renderer.getMarker(itemLocal).showInfoWindow();

                return true;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The renderer turns the clicked marker back into its place, which opens the
                // details screen as content of type LOCAIS.
                DetailsActivity_.intent(getActivity()).item(renderer.getClusterItem(marker)).contentType(ContentType.LOCAIS).start();
            }
        });

        // The manager re-clusters on camera changes and dispatches marker clicks to the cluster
        // and item listeners above.
        map.setOnCameraChangeListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);

        // Draws the first set of markers from the flags loadData built.
        updateMarkers();
    }

    /**
     * Adds a title and an address snippet to each pin and raises the clustering threshold.
     */
    class CustomRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> {
        public CustomRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);

            // The casts only hold because the manager in setUpClusterer is typed to ItemLocal.
            markerOptions.title(((ItemLocal) item).getTitle());
            markerOptions.snippet(((ItemLocal) item).getEndereco());
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
            // Groups of three or more become one cluster icon; one or two nearby places are drawn
            // as separate pins.
            return cluster.getSize() > 2;
        }
    }

    /**
     * Reads list and both flag arrays directly, so it must only be created after loadData has
     * filled them.
     */
    public class MyExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return list.getItens().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list.getItens().get(groupPosition).getSubcategorias() == null ? 0 : list.getItens().get(groupPosition).getSubcategorias().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.getItens().get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.getItens().get(groupPosition).getSubcategorias().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Constant ids paired with hasStableIds returning false, so the list never relies on
            // ids to track rows.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.filter_list_header, null);

            ((TextView) view.findViewById(R.id.textItem)).setText(list.getItens().get(groupPosition).getNome());

            // The hasSub indicator appears only for categories that have subcategories.
            if (activeSubCategories[groupPosition].length > 0)
                view.findViewById(R.id.hasSub).setVisibility(View.VISIBLE);
            else view.findViewById(R.id.hasSub).setVisibility(View.GONE);

            final CheckBox active = (CheckBox) view.findViewById(R.id.active);
            active.setChecked(activeCategories[groupPosition]);

            // Views are recycled, so the listener is rebound on every call to capture the current
            // group position.
            active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking or unchecking a category applies the same value to all of its
                    // subcategories.
                    activeCategories[groupPosition] = active.isChecked();
                    Arrays.fill(activeSubCategories[groupPosition], active.isChecked());

                    adapter.notifyDataSetChanged();
                }
            });

            // Unchecked rows get the faded gray pin from colorMatrixFilter; checked rows get the
            // plain pin.
            ImageView pin = (ImageView) view.findViewById(R.id.pin);
            pin.setImageResource(R.drawable.pin_small);

            if (active.isChecked()) {
                pin.setColorFilter(null);
            } else {
                pin.setColorFilter(colorMatrixFilter);
            }

            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.filter_list_item, null);

            ((TextView) view.findViewById(R.id.textItem)).setText(list.getItens().get(groupPosition).getSubcategorias().get(childPosition).getNome());

            final CheckBox active = (CheckBox) view.findViewById(R.id.active);
            active.setChecked(activeSubCategories[groupPosition][childPosition]);

            active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as onChildClick: the category flag becomes true as long as any of
                    // its subcategories remains checked.
                    activeSubCategories[groupPosition][childPosition] = active.isChecked();

                    boolean allFalse = true;

                    for (int k = 0; k < activeSubCategories[groupPosition].length; k++) {
                        if (activeSubCategories[groupPosition][k]) {
                            allFalse = false;
                            break;
                        }
                    }

                    activeCategories[groupPosition] = !allFalse;

                    adapter.notifyDataSetChanged();
                }
            });

            ImageView pin = (ImageView) view.findViewById(R.id.pin);
            pin.setImageResource(R.drawable.pin_small);

            if (active.isChecked()) {
                pin.setColorFilter(null);
            } else {
                pin.setColorFilter(colorMatrixFilter);
            }

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            updateMarkers();
        }
    }


}
