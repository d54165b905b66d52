/*
 * Shows the detail screen for one list item. init hands the contentType and item extras to
 * ListFragment.getFragmentInstance and, on first creation, adds the returned fragment to the
 * content frame. No back-stack entry is recorded, so Back and the up button both close the
 * activity.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import br.com.ixnorio.primespotcity.Fragments.List.ListFragment;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_details)
public class DetailsActivity extends AppCompatActivity {

    @ViewById
    FrameLayout contentFrame;

    @Extra
    ContentType contentType;

    @Extra
    ListItem item;

    @AfterViews
    void init() {
        // Both extras are passed on unchanged; ListFragment decides which fragment is shown. After
        // recreation the restored fragment is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null)
            replaceFragment(ListFragment.getFragmentInstance(contentType, item));
    }

    @OptionsItem(android.R.id.home)
    public void homeSelected() {
        // Up finishes directly, since the single fragment has no back-stack entry to pop.
        finish();
    }

    /**
     * Adds the fragment to the content frame
     */
    @UiThread
    public void replaceFragment(Fragment f) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace because init calls this only while the frame is empty; no
        // addToBackStack means Back leaves the activity.
        fragmentTransaction.add(R.id.content_frame, f);
        fragmentTransaction.commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
