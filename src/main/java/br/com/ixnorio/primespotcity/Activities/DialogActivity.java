/*
 * Shows a photo by passing the galleryImageList and position extras to a PhotoFragment and adding
 * it to the main container on first creation. The close button finishes the activity. The fragment
 * goes through the platform FragmentManager, not the support one.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.ixnorio.primespotcity.Fragments.PhotoFragment;
import br.com.ixnorio.primespotcity.Fragments.PhotoFragment_;
import br.com.ixnorio.primespotcity.Models.ListItem.GalleryImage;
import br.com.ixnorio.primespotcity.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_dialog)
public class DialogActivity extends AppCompatActivity {

    @Extra
    ArrayList<GalleryImage> galleryImageList;
    /**
     * Passed to PhotoFragment unchanged together with the list; it is boxed, so an absent extra
     * reaches the builder as null.
     */
    @Extra
    Integer position;


    @AfterViews
    public void showPhoto() {
        // After recreation the restored photo fragment and its back-stack entry are kept.
        if (getFragmentManager().findFragmentById(R.id.main) != null)
            return;
        PhotoFragment photoFragment = PhotoFragment_.builder().galleryImageList(galleryImageList).position(position).build();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.main, photoFragment);
        // With this entry, the first Back press pops the photo fragment and leaves the activity's
        // own layout showing; only a second Back finishes it.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Click(R.id.close_button)
    public void closeButton() {
        // Logs at error level on each tap, then finishes regardless of the fragment's back-stack
        // entry.
        Log.e("back", "clicou");
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
