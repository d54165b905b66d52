/*
 * Shows a static about screen under a toolbar whose up arrow closes it. AndroidAnnotations
 * inflates activity_sobre and binds the toolbar before init runs, so init can install it as the
 * action bar. The up arrow then arrives as android.R.id.home, which homeSelected answers by
 * finishing; attachBaseContext wraps the context so Calligraphy fonts reach every inflated view.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * About screen: the app's about text (the sobre_text string, set in the layout) under a toolbar
 * whose up closes the screen.
 */
@EActivity(R.layout.activity_sobre)
public class SobreActivity extends AppCompatActivity {

    /**
     * Bound by field name to a view in activity_sobre, and set before init runs.
     */
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void init() {
        // Must come first: the next three lines act on the bar this call installs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.sobre_title);
    }

    @OptionsItem(android.R.id.home)
    void homeSelected() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
