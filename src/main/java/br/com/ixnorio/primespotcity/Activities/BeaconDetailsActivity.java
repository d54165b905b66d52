/*
 * Shows one BeaconInfo passed as an intent extra: its titulo becomes the toolbar title, its html
 * is rendered into a TextView and its imagem is loaded by Glide into an ImageView. Without the
 * extra the activity closes at once.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Models.BeaconInfo;
import br.com.ixnorio.primespotcity.R;

import com.bumptech.glide.Glide;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_beacon)
public class BeaconDetailsActivity extends AppCompatActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    ImageView imagem;

    @ViewById
    TextView html;

    @Extra
    BeaconInfo beacon;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that library's font handling applies to this
        // activity's inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @AfterViews
    void init() {
        // A missing extra leaves nothing to show, so the screen finishes instead of failing on the
        // beacon fields below.
        if (beacon == null) {
            finish();
        } else {
            setSupportActionBar(toolbar);
            setTitle(beacon.titulo);
            // Html.fromHtml turns the markup into styled text, so tags in beacon.html show as
            // formatting rather than raw text.
            html.setText(Html.fromHtml(beacon.html));
            Glide.with(this).load(beacon.imagem).into(imagem);
        }
    }
}
