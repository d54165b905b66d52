/*
 * Shows the activity_dialog layout with Calligraphy font wrapping; its AfterViews hook does no
 * work, so the screen has no behavior of its own beyond what the layout defines.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_dialog)
public class InternetPublicaActivity extends AppCompatActivity {

    @AfterViews
    public void init() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
