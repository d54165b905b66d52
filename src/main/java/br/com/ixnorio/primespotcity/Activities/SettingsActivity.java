/*
 * Shows a settings screen where each news category fetched from the REST service gets a switch
 * that subscribes or unsubscribes the device's Parse installation to that category's push channel.
 * init sets the root URL and starts a background load that caches the installation's current
 * channels in subscribedChannels and fetches the categories, which setupAdapter binds on the UI
 * thread. Each row's switch state comes from that cache, and a toggle calls Parse in the
 * background, with the switch disabled until the save callback answers and put back on failure.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import br.com.ixnorio.primespotcity.Adapters.MyBaseAdapterHelper;
import br.com.ixnorio.primespotcity.Adapters.MyQuickAdapter;
import br.com.ixnorio.primespotcity.Api.MyErrorHandler;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Models.Categoria;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Views.ExpandableHeightListView;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.fragment_settings)
public class SettingsActivity extends AppCompatActivity {

    @RestService RestApi restApi;
    @Bean MyErrorHandler myErrorHandler;

    @ViewById ExpandableHeightListView notificacoesListview;
    MyQuickAdapter<Categoria> adapter;

    @ViewById Toolbar toolbar;
    @ViewById View notificationSettings;
    @StringRes String configuracoes;

    @ColorRes int primaryColor;
    @ColorRes int transparent;

    /**
     * Cached copy of the installation's "channels" list, against which every bound row checks its
     * category's normalized channel name; it is reread after each subscribe or unsubscribe call
     * and after a failed save.
     */
    List<String> subscribedChannels;

    @AfterInject
    void afterInject(){
        // Runs before the views are bound, so every REST call made from init onward already
        // reports errors through myErrorHandler.
        restApi.setRestErrorHandler(myErrorHandler);
    }

    @CheckedChange
    public void economicCheckboxCheckedChanged(CompoundButton buttonView, boolean isChecked){

    }

    @AfterViews
    public void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.Config);

        // The root URL must be set before getCategorias runs, because that background call is the
        // first request this screen makes.
        restApi.setRootUrl(getString(R.string.ws_url));
        notificacoesListview.setExpanded(true);
        getCategorias();
    }

    @Background
    void getCategorias(){
        // An installation may have no channels entry yet; null is replaced by an empty list so the
        // contains check in convert always has a list to search.
        subscribedChannels = ParseInstallation.getCurrentInstallation().getList("channels");
        if(subscribedChannels == null){
            subscribedChannels = new ArrayList<>();
        }
        Log.e("subscribed in "," " + subscribedChannels.toString());
        setupAdapter(restApi.getCategoriasNoticiaList());
    }

    @UiThread
    void setupAdapter(List<Categoria> _categorias){
        Log.e("setup adapter","aeae");
        // A null or empty response hides the whole notification section instead of showing an
        // empty list.
        if(_categorias != null && !_categorias.isEmpty()){
            if(adapter == null){
                adapter = new MyQuickAdapter<Categoria>(this, R.layout.settings_notificacoes_row) {
                    @Override
                    protected void convert(MyBaseAdapterHelper helper, final Categoria item) {
                        helper.setText(R.id.name, item.getNome());
                        Switch _switch = helper.getView(R.id.row_switch);

                        // A category counts as subscribed only when its normalized channel name is
                        // present in the cached list, and the switch is drawn on in that case.
                        boolean isSubscribed = subscribedChannels.contains(Categoria.normalizedChannelName(item));
                        checkNotificacaoWithoutTrigger(_switch, isSubscribed, item);
                    }
                };
            }
            adapter.addAll(_categorias);
            notificacoesListview.setAdapter(adapter);
        } else {
            notificationSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Sets a row's switch without firing a Parse request: the old listener is removed first
     * because rows are reused, and setChecked would otherwise call the listener of the category
     * the row showed before. A fresh listener tied to this category is then attached.
     */
    void checkNotificacaoWithoutTrigger(CompoundButton _switch, boolean _status, final Categoria categoria){
        _switch.setOnCheckedChangeListener(null);
        _switch.setChecked(_status);
        _switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCategoriaCheckedChanged(buttonView, isChecked, categoria);
            }
        });
    }

    /**
     * The switch stays disabled until Parse answers, so no second tap can start another request
     * for the same channel meanwhile; the callback re-enables it whether the save worked or not.
     */
    void onCategoriaCheckedChanged(final CompoundButton buttonView, final boolean isChecked, final Categoria categoria){
        final SaveCallback saveCallback = new SaveCallback() {
            @Override
            public void done(ParseException e) {

                if (e == null) {
                    String msg = "Solicitação ao canal " + categoria.getNome() + " feita com sucesso.";
                } else {
                    e.printStackTrace();
                    // The switch goes back to its previous state without triggering another
                    // request, so a failed subscribe leaves it off again.
                    checkNotificacaoWithoutTrigger(buttonView, ! isChecked,  categoria);
                    // Parse keeps the failed change in the installation: it is dropped, so that
                    // rows bound again show the channels the server still holds.
                    ParseInstallation.getCurrentInstallation().revert("channels");
                    List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
                    subscribedChannels = channels != null ? channels : new ArrayList<String>();
                    String msg = "Solicitação ao canal " + categoria.getNome() + " falhou. Verifique sua conexão.";
                    Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                buttonView.setEnabled(true);
            }
        };
        buttonView.setEnabled(false);
        if (isChecked) {
            ParsePush.subscribeInBackground(Categoria.normalizedChannelName(categoria), saveCallback);

        } else {
            ParsePush.unsubscribeInBackground(Categoria.normalizedChannelName(categoria), saveCallback);
        }

        subscribedChannels = ParseInstallation.getCurrentInstallation().getList("channels");
    }

    /**
     * Subscribes or unsubscribes the category at position according to its switch's current state,
     * keeping the row disabled until the save callback runs.
     */
    void notificacoesListviewItemClicked(final int position) {
        Categoria item = adapter.getItem(position);
        final View listviewItem = notificacoesListview.getChildAt(position);

        Switch _switch = (Switch) listviewItem.findViewById(R.id.row_switch);
        listviewItem.setEnabled(false);

        final SaveCallback saveCallback = new SaveCallback() {
            @Override
            public void done(ParseException e) {
                listviewItem.setEnabled(true);
                if (e == null) {
                    Log.e("acertou","aeae");
                } else {
                    e.printStackTrace();
                }

            }
        };

        if (_switch.isChecked()) {
            ParsePush.subscribeInBackground(Categoria.normalizedChannelName(item), saveCallback);
        } else {
            ParsePush.unsubscribeInBackground(Categoria.normalizedChannelName(item), saveCallback);
        }

        subscribedChannels = ParseInstallation.getCurrentInstallation().getList("channels");
    }

    @OptionsItem(android.R.id.home)
    public void homeClicked(){
        finish();
    }
}
