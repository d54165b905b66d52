/*
 * Hosts one section screen of the app in a content frame, chosen by the screenTitle extra. On
 * first creation, init passes that title to selectScreen. selectScreen compares it with section
 * names loaded from string resources and builds the matching list fragment; for the esic section
 * it builds the tickets or the login fragment, depending on whether the application reports a
 * login. replaceFragment swaps the frame's content and records each swap on the back stack, and a
 * listener finishes the activity when that stack empties. Fragments can call setToolbar to install
 * their own toolbar with an up button.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import br.com.ixnorio.primespotcity.Fragments.List.ListCategoriaLocalFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListCategoriaTransporteFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListCidadeFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListEventosFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListGabineteFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListNoticiasFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListPrefeituraFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListProjetoFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListServicoFragment_;
import br.com.ixnorio.primespotcity.Fragments.eSic.LoginFragment_;
import br.com.ixnorio.primespotcity.Fragments.eSic.TicketsFragment_;
import br.com.ixnorio.primespotcity.PrimeApplication;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_content)
public class ContentActivity extends AppCompatActivity {

    @App
    PrimeApplication application;

    @ViewById
    FrameLayout contentFrame;

    @Extra
    String screenTitle;

    /**
     * Each field is filled from the string resource of the same name; selectScreen matches the
     * section name against these.
     */
    @StringRes
    String cidade, prefeitura, noticias, eventos, locais, projetos, servicos, esic, transportes, gabineteOnline;

    /**
     * Forwarded to LoginFragment as backToHome when the esic section opens while no user is logged
     * in.
     */
    @Extra
    boolean backToHomeAfterLogin;

    @AfterViews
    void init() {
        // Every fragment goes through replaceFragment with addToBackStack, so the count reaches
        // zero only when the last entry is popped; the activity then finishes instead of showing
        // an empty frame.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });

        // screenTitle must equal one of the section strings below, or the activity closes at once;
        // a null title would throw on equals. After recreation the restored back stack is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null)
            selectScreen(screenTitle);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * After this, the toolbar's home button delivers android.R.id.home, which homeSelected
     * handles.
     */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @OptionsItem(android.R.id.home)
    public void homeSelected() {
        // Up behaves like Back: it pops one fragment, and popping the last one empties the stack
        // so the listener in init finishes the activity.
        onBackPressed();
    }

    /**
     * Opens the screen matching the given section name; finishes if none matches.
     */
    public void selectScreen(String sectionName) {
        Fragment fragment;

        // Matching is by exact, case-sensitive equals against the localized resource text, so a
        // caller has to pass the resource value itself, for example getString(R.string.noticias).
        if (sectionName.equals(cidade)) {
            fragment = ListCidadeFragment_.builder().build();
        } else if (sectionName.equals(prefeitura)) {
            fragment = ListPrefeituraFragment_.builder().build();
        } else if (sectionName.equals(noticias)) {
            fragment = ListNoticiasFragment_.builder().build();
        } else if (sectionName.equals(locais)) {
            fragment = ListCategoriaLocalFragment_.builder().build();
        } else if (sectionName.equals(eventos)) {
            fragment = ListEventosFragment_.builder().build();
        } else if (sectionName.equals(servicos)) {
            fragment = ListServicoFragment_.builder().build();
        } else if (sectionName.equals(projetos)) {
            fragment = ListProjetoFragment_.builder().build();
        } else if (sectionName.equals(transportes)) {
            fragment = ListCategoriaTransporteFragment_.builder().build();
        } else if (sectionName.equals(gabineteOnline)) {
            fragment = ListGabineteFragment_.builder().build();
        } else if (sectionName.equals(esic)) {
            // Login state is read each time this section opens, so a logged-out user gets the
            // login fragment instead of the tickets list.
            if (application.isLoggedIn()) {
                fragment = TicketsFragment_.builder().build();
            } else {
                fragment = LoginFragment_.builder().backToHome(backToHomeAfterLogin).build();
            }
        } else {
            // Nothing is committed on this path, so finish alone ends the screen and the
            // back-stack listener is not involved.
            finish();
            return;
        }
        replaceFragment(fragment);
    }

    /**
     * Replaces the fragment in the content frame, adding it to the back stack
     */
    @UiThread
    public void replaceFragment(Fragment f) {
        // The @UiThread annotation makes the generated subclass post this call to the main thread,
        // so the commit happens there even when called from a background method.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, f);
        // A null name makes the entry anonymous; each replace adds exactly one entry, which the
        // listener in init counts down to zero.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
