/*
 * Runs the home screen: a toolbar with a navigation drawer, a single MainFragment in the content
 * frame, and a status view for the public internet connection. The drawer lists section names from
 * string resources. Only inicio switches the content; the other entries open settings, tutorial,
 * about, rating dialogs or a share chooser, and then re-highlight the current item. Connection
 * status comes from application.checkInternetPublicaStatus on a background thread. It runs quietly
 * on each resume, or, when the status view is tapped, behind a blocking progress dialog with a
 * toast or login prompt for the result. connectionStatus carries the value from the background
 * call to the UI-thread methods.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixnorio.primespotcity.Api.MyErrorHandler;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Constants;
import br.com.ixnorio.primespotcity.Fragments.MainFragment_;
import br.com.ixnorio.primespotcity.MySharedPreferences_;
import br.com.ixnorio.primespotcity.PrimeApplication;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_main)
public class MainActivity
        extends AppCompatActivity {

    @RestService
    RestApi restApi;

    @Bean
    MyErrorHandler myErrorHandler;

    @Pref
    MySharedPreferences_ preferences;

    @App
    PrimeApplication application;

    /**
     * When true, the next onResume shows the login prompt instead of a status check, then clears
     * itself so later resumes run the background check.
     */
    @Extra
    boolean shouldAskLogin;

    @ViewById
    Toolbar toolbar;

    @ViewById
    DrawerLayout drawerLayout;

    @ViewById
    ListView leftDrawerList;

    @ViewById
    FrameLayout contentFrame;

    @ViewById
    TextView internetStatusText;

    @ViewById
    ImageView internetStatusIcon;

    @ViewById
    View internetPublicaView;

    /**
     * Created in init and used again by onConfigurationChanged.
     */
    ActionBarDrawerToggle drawerToggle;
    /**
     * A value of -1 means no drawer position is shown yet, so the first selectScreen(0) passes the
     * already-selected check and shows the fragment.
     */
    Integer currentItem = -1;
    /**
     * Drawer labels in display order; click positions index this list, so it must hold the same
     * strings in the same order as the adapter.
     */
    ArrayList<String> sections = new ArrayList<>();
    QuickAdapter<String> adapter;
    // 0 = not connected, 1 = needs login, 2 = connected
    int connectionStatus = 0;

    @StringRes
    String inicio, sobre, configuracoes, internetPublica, avaliar, ajuda, compartilhar;

    /**
     * Holds the progress dialog from createDialog so dismissDialog can close it; both only touch
     * it on the UI thread.
     */
    Dialog dialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is read on every resume; the first resume after a true extra prompts for login
        // and skips the status check.
        if (shouldAskLogin) {
            askLogin();
            shouldAskLogin = false;
        } else {
            checkInternetPublicaStatusInBackground();
        }
    }

    /**
     * Runs once the injected beans exist and before views are bound, so the REST client is
     * configured before init.
     */
    @AfterInject
    void afterInject() {
        restApi.setRootUrl(Constants.INTERNET_PUBLICA_URL);
        restApi.setRestErrorHandler(myErrorHandler);
    }

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Single-choice mode lets setItemChecked keep exactly one row highlighted.
        leftDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        sections.add(inicio);
        // configuracoes is listed only when the show_configuracoes boolean resource is true, which
        // shifts later positions by one; for example, ajuda is position 2 with it and 1 without.
        // Click handling matches by text, so it works either way.
        if (getResources().getBoolean(R.bool.show_configuracoes)) {
            sections.add(configuracoes);
        }
        sections.add(ajuda);
        sections.add(sobre);
        sections.add(avaliar);
        sections.add(compartilhar);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        if (adapter == null) {
            // On a fresh instance adapter is null, so a QuickAdapter is built whose convert writes
            // each section string into the row's section_name view.
            adapter = new QuickAdapter<String>(this, R.layout.drawer_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, String section) {
                    helper.setText(R.id.section_name, section);
                }
            };
        }
        adapter.addAll(sections);
        leftDrawerList.setAdapter(adapter);

        // Finishes the activity when a change leaves the back stack empty; replaceFragment in this
        // class adds no entries, so the count changes only through other transactions on this
        // manager.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
        // With currentItem still -1, position 0 (inicio) is not treated as already selected, so
        // MainFragment is shown.
        selectScreen(0);
        showTutorialIfFirstOpen();
    }

    private void showTutorialIfFirstOpen() {
        // The flag is set to false before the tutorial starts, so later launches skip both the
        // channel subscription and the tutorial.
        if (preferences.firstLaunch().get()) {
            application.subscribeAllChannels();
            preferences.firstLaunch().put(false);
            TutorialActivity_.intent(this).start();
        }
    }

    public void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle's icon in step after a handled configuration change;
        // drawerToggle is already set because init runs during creation.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Handles a click on a drawer item
     */
    @ItemClick
    public void leftDrawerListItemClicked(int position) {
        // position indexes sections, which the adapter was filled from in the same order.
        String chosen = sections.get(position);

        if (chosen.equals(inicio)) {
            selectScreen(position);
        } else {
            // These entries open something else without changing the content, so the highlight is
            // put back on the current item instead of staying on the tapped row.
            leftDrawerList.setItemChecked(currentItem, true);
            if (chosen.equals(configuracoes)) {
                configuracoesClicked();
            } else if (chosen.equals(avaliar)) {
                rateAppClicked();
            } else if (chosen.equals(compartilhar)) {
                shareAppClicked();
            } else if (chosen.equals(sobre)) {
                aboutIxnorioClicked();
            } else if (chosen.equals(ajuda)) {
                ajudaClicked();
            }
        }
    }


    public void configuracoesClicked() {
        SettingsActivity_.intent(this).start();
    }


    public void ajudaClicked() {
        TutorialActivity_.intent(this).start();
    }


    public void shareAppClicked() {

        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // share_app_text is used as a format string with app_name and then share_link as its
            // arguments.
            share.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_app_text), getString(R.string.app_name), getString(R.string.share_link)));
            // Starting the chooser is inside the try, so a failure shows share_app_error as a
            // toast instead of crashing.
            startActivity(Intent.createChooser(share, getString(R.string.share_using)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.share_app_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Yes leads to clickedOnLike and No to clickedOnDontLike; each shows a second confirm dialog
     * before acting.
     */
    public void rateAppClicked() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rate_app_action))
                .setMessage(getString(R.string.liked_app_question))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickedOnLike();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickedOnDontLike();
                    }
                })
                .show();
    }

    public void clickedOnLike() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rate_app_action))
                .setMessage(getString(R.string.liked_app_true))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes this app's own package name to Utils.playIntent.
                        Utils.playIntent(MainActivity.this, getPackageName());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    public void clickedOnDontLike() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rate_app_action))
                .setMessage(getString(R.string.liked_app_false))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.emailIntent(MainActivity.this, getString(R.string.app_mail), "Opinião sobre o aplicativo " + getString(R.string.app_name));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }


    public void aboutIxnorioClicked() {
        SobreActivity_.intent(this).start();
    }

    /**
     * Method that replaces a fragment in the main activity
     */
    @UiThread
    public void replaceFragment(Fragment f) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // No back-stack entry is added, so Back leaves the activity instead of removing the home
        // fragment.
        fragmentTransaction.replace(R.id.content_frame, f);
        fragmentTransaction.commit();
    }

    /**
     * Shows the main screen for the chosen drawer position, or just closes the drawer if it is already selected
     */
    public void selectScreen(int position) {
        // currentItem is an Integer; comparing it with the int position unboxes it, which the null
        // check guards. A repeated tap on inicio only closes the drawer and keeps the existing
        // fragment.
        if (currentItem != null && currentItem == position) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }

        // A new MainFragment is built on each switch; position only decides which drawer row is
        // highlighted.
        Fragment fragment = new MainFragment_();

        currentItem = position;
        leftDrawerList.setItemChecked(currentItem, true);
        replaceFragment(fragment);
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @UiThread
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * REUSE runs the body at once when already on the UI thread and posts it otherwise, so from
     * the background check it queues ahead of the later dismissDialog post.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void createDialog() {
        // A dialog still shown by an earlier check is closed first, so the field never loses one.
        dismissDialog();
        dialog = new AlertDialog.Builder(this)
                .setMessage("Checando conexão...")
                .setTitle(null)
                .setCancelable(false)
                .show();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void dismissDialog() {
        // dialog is null until the first createDialog, and the isShowing check avoids dismissing
        // an already closed dialog.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Background
    void checkInternetPublicaStatusInBackground() {
        // The status call runs on a background thread; its result goes into connectionStatus,
        // which updateInternetPublicaViews then reads on the UI thread.
        connectionStatus = application.checkInternetPublicaStatus();
        updateInternetPublicaViews();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateInternetPublicaViews() {
        // Any value other than 0, 1 or 2 leaves the label text as it was.
        switch (connectionStatus) {
            case 0:
                internetStatusText.setText("Desconectado");
                break;
            case 1:
                internetStatusText.setText("Clique para autenticar-se");
                break;
            case 2:
                internetStatusText.setText("Conectado");
                break;
            default:
                break;
        }
    }

    /**
     * AndroidAnnotations binds this handler to the internetPublicaView id through the method name.
     */
    @Click
    void internetPublicaViewClicked() {
        checkInternetPublicaStatusInForeground();
    }

    /**
     * Runs on a background thread like the quiet check, but brackets the status call with the
     * progress dialog and reports the result: a toast for 0 or 2, the login prompt for 1.
     */
    @Background
    void checkInternetPublicaStatusInForeground() {
        createDialog();
        connectionStatus = application.checkInternetPublicaStatus();
        dismissDialog();
        switch (connectionStatus) {
            case 0:
                showToast("Você não está conectado a uma rede pública! Conecte-se a uma rede pública e tente novamente.");
                break;
            case 1:
                askLogin();
                break;
            case 2:
                showToast("Você está conectado à rede pública.");
                break;
            default:
                break;
        }
    }

    @UiThread
    void askLogin() {
        // Yes hands this activity to application.callLoginScreen; No falls back to the quiet
        // background check, which refreshes the status label.
        new AlertDialog.Builder(this)
                .setTitle("Faça seu login")
                .setMessage("Para desfrutar da internet pública você precisa realizar o login. Deseja fazer login ou criar seu cadastro no aplicativo?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        application.callLoginScreen(MainActivity.this, false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkInternetPublicaStatusInBackground();
                    }
                })
                .show();
    }

    /**
     * Public and REUSE-propagated, so it can be called from any thread and runs directly when
     * already on the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void setInternetPublicaVisibility(int visibility) {
        internetPublicaView.setVisibility(visibility);
    }
}
