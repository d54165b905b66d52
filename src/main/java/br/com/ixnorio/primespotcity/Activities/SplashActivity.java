/*
 * Fullscreen splash that, each time it resumes, checks connectivity in the background and routes
 * the launch intent. A deep-link URI whose first path segment names a known content type and whose
 * second segment is an id is fetched through the REST API and opened directly, in a full-screen
 * YouTube player for gabinete items and in DetailsActivity_ for the others. Any other case, or a
 * missing item, falls back to a delayed start of MainActivity_, which is told whether the
 * connection check returned 1, and then the splash closes.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.ixnorio.primespotcity.Activities.YouTube.YouTubeFullScreenActivity;
import br.com.ixnorio.primespotcity.Api.MyErrorHandler;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemGabinete;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.PrimeApplication;
import br.com.ixnorio.primespotcity.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.api.BackgroundExecutor;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_splash)
@Fullscreen
public class SplashActivity extends AppCompatActivity {

    @ViewById ImageView background;
    @RestService RestApi restApi;
    @App PrimeApplication application;
    @Bean MyErrorHandler myErrorHandler;

    /**
     * Written by checkConnection on a background thread and read when MainActivity_ is started;
     * the login prompt is requested only when it equals 1.
     */
    int connectionStatus = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @AfterViews
    void init() {
        background.setImageResource(R.drawable.bg_splash);
    }

    @Background
    void checkConnection(){
        connectionStatus = application.checkInternetPublicaStatus();
    }

    /**
     * Runs on a background thread because it may make a blocking REST call. Example: a URI with
     * path /noticia/42 gives label noticia and id 42, so getNoticia is called with 42 and
     * DetailsActivity_ opens the result as NOTICIAS. A path with one segment leaves id null and
     * the call is still made.
     */
    @Background
    public void roteia(){
        Uri data = getIntent().getData();
        if( data != null ) {
            List<String> params = data.getPathSegments();
            if(params != null) {
                String label = null;
                String id = null;

                if (params.size() >= 1){
                    label = params.get(0);
                }

                if (params.size() >= 2){
                    id = params.get(1);
                }

                //Processar deeplink
                Log.e("routing",label + " -> " + id);
                if (label != null) {
                    // The REST client is configured here rather than in init, because this may be
                    // the first request the splash makes.
                    restApi.setRootUrl(getString(R.string.ws_url));
                    restApi.setRestErrorHandler(myErrorHandler);

                    ListItem _item = null;
                    ContentType _contentType = null;
                    // Labels not in this list leave _contentType null and lead to the unknown-type
                    // toast below.
                    switch (params.get(0)){
                        case "prefeitura":
                            _item = restApi.getPrefeitura(id);
                            _contentType = ContentType.PREFEITURA;
                            break;
                        case "cidade":
                            _item = restApi.getCity(id);
                            _contentType = ContentType.CIDADE;
                            break;
                        case "noticia":
                            _item = restApi.getNoticia(id);
                            _contentType = ContentType.NOTICIAS;
                            break;
                        case "gabinete":
                            _item = restApi.getGabinete(id);
                            _contentType = ContentType.GABINETE;
                            break;
                        case "projeto":
                            _item = restApi.getProjeto(id);
                            _contentType = ContentType.PROJETOS;
                            break;
                        case "transporte":
                            _item = restApi.getTransporte(id);
                            _contentType = ContentType.TRANSPORTES;
                            break;
                        case "servico":
                            _item = restApi.getServico(id);
                            _contentType = ContentType.SERVICOS;
                            break;
                        case "local":
                            _item = restApi.getLocal(id);
                            _contentType = ContentType.LOCAIS;
                            break;
                        case "evento":
                            _item = restApi.getEvento(id);
                            _contentType = ContentType.EVENTOS;
                            break;
                    }
                    if (_contentType != null) {
                        if(_item != null) {
                            switch (_contentType){
                                case GABINETE:
                                    Intent intent = new Intent(this, YouTubeFullScreenActivity.class);
                                    // Gabinete items go to the player as their video id under the
                                    // video extra instead of as the whole item.
                                    intent.putExtra("video", ((ItemGabinete) _item).getVideoId());
                                    startActivity(intent);
                                    this.finish();
                                    break;
                                default:
                                    DetailsActivity_
                                            .intent(this)
                                            .item(_item)
                                            .contentType(_contentType)
                                            .start();
                                    this.finish();
                            }
                        }else{
                            // The label was known but the service returned no item; the user is
                            // told and sent to the main screen after the usual delay.
                            makeToast("Conteúdo inexistente.");
                            this.prepareToStartMainActivity();
                        }
                    }else{
                        makeToast("Tipo de conteúdo desconhecido.");
                        this.prepareToStartMainActivity();
                    }
                }
                else {
                    this.prepareToStartMainActivity();
                }
            }
            else {
                this.prepareToStartMainActivity();
            }
        }
        else {
            this.prepareToStartMainActivity();
        }
    }

    @UiThread public void makeToast(String _message){
        Toast.makeText(this, _message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both calls start background tasks on every resume, so the routing and its REST request
        // start over each time.
        checkConnection();
        roteia();
    }

    @Override
    protected void onStop() {
        // Cancels the pending delayed start, interrupting it if it is already running, so a splash
        // that has been left does not open the main screen later; a later onResume routes again.
        BackgroundExecutor.cancelAll("splash_timer", true);
        super.onStop();
    }

    /**
     * Waits three seconds on a background thread before handing over to the UI thread; the id is
     * what lets onStop cancel it.
     */
    @Background(delay = 3000, id = "splash_timer")
    public void prepareToStartMainActivity(){
        startMainActivity();
    }

    /**
     * REUSE runs the body directly when already on the UI thread and posts it there otherwise, as
     * happens when the delayed background task calls it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void startMainActivity(){
        MainActivity_
            .intent(this)
            .shouldAskLogin(connectionStatus == 1)
            .start();
        this.finish();
    }
}
