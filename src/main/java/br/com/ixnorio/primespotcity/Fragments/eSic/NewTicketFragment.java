/*
 * Lets a signed-in user file a report with a category, a subcategory, a phone number, a text, a
 * location, an address and an optional photo. After the views are bound, loadCategorias fetches
 * the categories in the background and spinner1 is filled with them; each selection in spinner1
 * rebuilds spinner2 from that category's subcategories. The location button asks for a single
 * high-accuracy fix through a GoogleApiClient, which is connected in onResume and disconnected in
 * onPause. The fix is kept in lastLocation and reverse-geocoded into the address field. The camera
 * result sets fotoOK, and sending posts everything in the background, after which finishCreate
 * either leaves the screen or re-enables the send button.
 */
package br.com.ixnorio.primespotcity.Fragments.eSic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixnorio.primespotcity.Activities.ContentActivity;
import br.com.ixnorio.primespotcity.Api.MyErrorHandler;
import br.com.ixnorio.primespotcity.Api.PostParams;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Models.Esic.OcorrenciaCategoria;
import br.com.ixnorio.primespotcity.Models.Esic.OcorrenciaSubCategoria;
import br.com.ixnorio.primespotcity.PrimeApplication;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EFragment(R.layout.fragment_esic_novo_ticket)
public class NewTicketFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * CAMERA_REQUEST is matched in onActivityResult; the resolution code is only passed to the
     * Play services error dialog.
     */
    private static final int CAMERA_REQUEST = 100;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    /**
     * The client stays null when Play services were unavailable at init, so the code checks it for
     * null before using it.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * This stays null until the first location fix arrives, and sendButtonClicked refuses to send
     * while it is null.
     */
    Location lastLocation;

    @ViewById
    Toolbar toolbar;
    @ViewById
    EditText telefone, texto, endereco;
    @ViewById
    Button sendButton;
    @ViewById
    View buttonLocation, layoutSubcategorias;
    @ViewById
    Spinner spinner1, spinner2;
    @ViewById
    TextView solicitacaoIdText, solicitacaoDate, solicitacaoDescription, emptyElement;
    @ViewById
    ImageView foto;

    /**
     * Items are in the same order as spinner1's entries, because setupSpinnerAdapter1 adds the
     * names in list order; spinner positions are used as indexes into this list.
     */
    ArrayList<OcorrenciaCategoria> categorias;
    ArrayAdapter<String> spinnerAdapter1, spinnerAdapter2;
    Uri mCameraUri;
    /**
     * This is true only after the last camera result was RESULT_OK; when it is false, no file is
     * sent.
     */
    boolean fotoOK = false;

    @App
    PrimeApplication application;

    ProgressDialog dialog;

    @SystemService
    LocationManager locationManager;

    @RestService
    RestApi restApi;

    @Bean
    MyErrorHandler myErrorHandler;

    @AfterInject
    void afterInject(){
        restApi.setRootUrl(getString(R.string.ws_url));
        restApi.setRestErrorHandler(myErrorHandler);
    }

    @AfterViews
    void init(){
        // The retained instance keeps fields such as categorias, lastLocation and mCameraUri
        // across configuration changes, for example a rotation while the camera app is open.
        setRetainInstance(true);
        ((ContentActivity)getActivity()).setToolbar(toolbar);

        // With the flag false, no error dialog appears at start; the dialog is offered only when
        // the location button is tapped.
        if (isGooglePlayServicesAvailable(false)){
            createLocationRequest();
            buildGoogleApiClient();
        }

        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("Por favor, aguarde...");
        dialog.setCancelable(false);

        // getUsuario must return a user at this point, because the phone field is pre-filled from
        // it.
        telefone.setText(application.getUsuario().getTelefone());

        loadCategorias();
    }

    @Background
    public void loadCategorias(){
        // Runs on a background thread. A null list means the request failed: the user is told and
        // the screen is left, both on the UI thread.
        categorias = restApi.getCategoriasOcorrencia();

        if (categorias != null){
            setupSpinnerAdapter1();
        } else {
            categoriasError();
        }
    }

    @UiThread
    @IgnoredWhenDetached
    void categoriasError(){
        Toast.makeText(getActivity(), "Não foi possível buscar as categorias disponíveis. Verifique sua conexão e tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
        // After a failed category fetch, the screen is left through the activity's back handling.
        getActivity().onBackPressed();
    }

    private boolean isGooglePlayServicesAvailable(boolean showDialogIfNotInstalled) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // This returns true only for SUCCESS; for any other status, the Play services error dialog
        // is shown when the flag asks for it.
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            if (showDialogIfNotInstalled) {
                GooglePlayServicesUtil.getErrorDialog(status, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void setupSpinnerAdapter1(){
        ArrayList<String> cats = new ArrayList<>();
        for(OcorrenciaCategoria cat : categorias){
            cats.add(cat.getNome());
        }
        spinnerAdapter1 = new ArrayAdapter<>(getActivity(),
                R.layout.esic_spinner_item, cats);
        // With an empty category list, spinner1 is hidden.
        spinner1.setVisibility(cats.size() == 0? View.GONE : View.VISIBLE);
        spinner1.setAdapter(spinnerAdapter1);

        // Setting the adapter selects position 0, and the listener is called for it after layout,
        // so spinner2 is filled for the first category without a tap.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                setupSpinnerAdapter2();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @IgnoredWhenDetached
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setupSpinnerAdapter2(){
        ArrayList<String> cats = new ArrayList<>();
        // The selected position of spinner1 is used directly as an index into categorias.
        List<OcorrenciaSubCategoria> subcats = categorias
                .get(spinner1.getSelectedItemPosition())
                .getSubcategorias();
        for (OcorrenciaSubCategoria cat : subcats){
            cats.add(cat.getNome());
        }
        spinnerAdapter2 = new ArrayAdapter<>(getActivity(),
                R.layout.esic_spinner_item, cats);

        // The whole subcategory block is hidden when the category has none; createOcorrencia then
        // sends an empty subcategory.
        layoutSubcategorias.setVisibility(cats.size() == 0? View.GONE : View.VISIBLE);
        spinner2.setAdapter(spinnerAdapter2);
    }

    @Click
    void buttonLocationClicked(){
        // Blocks repeated taps during a lookup. The button is enabled again in onLocationChanged,
        // or at once when no lookup starts.
        buttonLocation.setEnabled(false);
        if (isGooglePlayServicesAvailable(true)){
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()){
                // When both GPS and network location are off, the dialog offers the system
                // location settings; the user has to tap the button again after returning.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.enable_location_action))
                            .setMessage(getString(R.string.enable_location_action_message))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    // Only this path returns with the button still disabled; onLocationChanged or
                    // stopLocationUpdates enable it again.
                    startLocationUpdates();
                    return;
                }
            }
        }
        buttonLocation.setEnabled(true);
    }

    @Background
    void getAddressFromLocation(double lat, double lng){
        // This runs on a background thread because the geocoder lookup blocks.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {
            // Asks for at most one address for the coordinates.
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);

            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                StringBuilder sb = new StringBuilder();
                // getMaxAddressLineIndex returns the index of the last line, so include it
                for(int i=0; i<=address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i)).append(", ");
                }

                // For example, lines "L0" and "L1" with the country "C" give "L0, L1, C". An empty
                // result list leaves the field unchanged and shows no message.
                sb.append(address.getCountryName());

                setEndereco(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            setEndereco(null);
        }
    }

    @IgnoredWhenDetached
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setEndereco(String enderecoText){
        // Null marks a failure, coming from either a geocoder exception or a null fix.
        if (enderecoText == null) {
            Toast.makeText(getActivity(), "Não foi possível obter sua localização.", Toast.LENGTH_SHORT).show();
        } else {
            endereco.setText(enderecoText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Fala Cidadão");
        if (mGoogleApiClient != null){
            // Connecting here pairs with the disconnect in onPause. onConnected only logs, so a
            // tap before the connection completes falls through and re-enables the button.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        // A send still in progress will still call finishCreate later, and that call dismisses the
        // dialog again if needed.
        dismissDialog();
        // Updates are removed through the client before it is disconnected below; a pending
        // lookup ends there, so the location button can be tapped again after resuming.
        stopLocationUpdates();
        if (mGoogleApiClient != null){
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    protected void stopLocationUpdates() {

        // Only a connected client can remove updates; an unconnected one holds none.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        // The button is enabled even when no updates were removed, so pausing always releases it.
        buttonLocation.setEnabled(true);

        Log.d("Fused Location", "Location update stopped");
    }

    protected synchronized void buildGoogleApiClient() {
        // The fragment receives both the connection callbacks and the failure callbacks; only the
        // location services API is added.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void createLocationRequest() {
        // setNumUpdates(1) ends the request by itself after the first fix. 1500 ms is the desired
        // interval and 700 ms the fastest accepted one.
        mLocationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1500)
                .setFastestInterval(700)
                .setNumUpdates(1);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e("Fused Location", "Connection success");
    }

    protected void startLocationUpdates() {

        // The caller has already checked that the client is connected before this point.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);

        Log.d("Fused Location", "Location update started");
        buttonLocation.setEnabled(false);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e("Fused Location", "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("Fused Location", "Connection failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("Fused Location", "new location");
        if (location != null){
            lastLocation = location;
            getAddressFromLocation(location.getLatitude(), location.getLongitude());
        } else {
            setEndereco(null);
        }
        // The button is re-enabled whether or not a fix arrived.
        buttonLocation.setEnabled(true);
    }

    @Click
    public void sendButtonClicked(){
        // The address and the photo are optional. lastLocation only gets set by a fix, so a
        // location lookup must have succeeded at least once before sending.
        boolean camposPreenchidos = lastLocation != null &&
                !telefone.getText().toString().isEmpty() &&
                !texto.getText().toString().isEmpty();

        if(camposPreenchidos){
            // Disabling the button blocks a second post; it is enabled again only when
            // finishCreate reports a failure.
            sendButton.setEnabled(false);
            createOcorrencia();
        } else {
            Toast.makeText(getActivity(), "Preencha todos os campos!", Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    public void createOcorrencia(){

        // Without REUSE, this call from the background thread is always posted to the UI thread.
        showDialog();

        // The category comes from spinner1's selected position, and a subcategory id is read only
        // when the category has subcategories.
        OcorrenciaCategoria cat = categorias.get(spinner1.getSelectedItemPosition());
        Integer categoria = cat.getId();
        String subcategoria = "";

        if (cat.getSubcategorias() != null && !cat.getSubcategorias().isEmpty()){
            OcorrenciaSubCategoria subcat = cat.getSubcategorias().get(spinner2.getSelectedItemPosition());
            // The id is turned into text by concatenating it with an empty string.
            subcategoria = subcat.getId()+"";
        }

        // A photo file is attached only when the last capture returned RESULT_OK.
        File file = fotoOK? new File(mCameraUri.getPath()) : null;

        HashMap<String, Integer> result = restApi.createOcorrencia(PostParams.createOcorrenciaParams(
                application.getUsuario().getId(),
                categoria.toString(),
                subcategoria,
                telefone.getText().toString(),
                texto.getText().toString(),
                String.valueOf(lastLocation.getLatitude()),
                String.valueOf(lastLocation.getLongitude()),
                endereco.getText().toString(),
                file));
        // finishCreate treats a null result the same as a non-success response.
        finishCreate(result);
    }

    @UiThread
    void showDialog(){
        if (dialog != null){
            dialog.show();
        }
    }

    @Click
    public void enviarFoto(){
        File file = Utils.createImageFile();
        // No camera is launched when no file could be created. The camera app writes the picture
        // into this file through EXTRA_OUTPUT, and the URI is kept for the preview and the upload.
        if (file != null){
            mCameraUri  =  Uri.fromFile(file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,  mCameraUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST );
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoredWhenDetached
    public void finishCreate(HashMap<String, Integer> result){

        dismissDialog();

        // A "success" value of 1 leaves the screen through back handling; anything else shows an
        // error and allows sending again.
        if (result != null && result.get("success") == 1){
            getActivity().onBackPressed();
        } else {
            Toast.makeText(getActivity(), "Ocorreu um erro ao enviar seu ticket.", Toast.LENGTH_SHORT).show();
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch(requestCode) {
            case CAMERA_REQUEST:
                // Any result other than RESULT_OK clears fotoOK, so a cancelled capture sends no
                // file.
                fotoOK = (resultCode == Activity.RESULT_OK);
                if(fotoOK){
                    // The captured file is loaded into the preview image.
                    Glide.with(this).load(mCameraUri).into(foto);
                }
                break;
        }
    }
}
