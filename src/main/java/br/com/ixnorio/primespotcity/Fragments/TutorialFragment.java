/*
 * Shows one tutorial page, with a title, text, a screen image and a detail image, from the
 * TutorialPage fragment argument once AndroidAnnotations has bound the views.
 */
package br.com.ixnorio.primespotcity.Fragments;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Models.TutorialPage;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tutorial)
public class TutorialFragment extends Fragment {

    @ViewById
    TextView titulo;
    @ViewById
    TextView texto;
    @ViewById
    ImageView screen;
    @ViewById
    ImageView detail;
    @FragmentArg
    TutorialPage page;

    @AfterViews
    public void init() {
        setRetainInstance(true);
        // A null page leaves all four views as the layout defines them; the two images are set
        // through Utils.setImageView, which is given this fragment.
        if (page != null) {
            Utils.setTextView(page.getTitle(), titulo);
            Utils.setTextView(page.getText(), texto);
            Utils.setImageView(this, page.getResImage(), screen);
            Utils.setImageView(this, page.getResDetail(), detail);
        }
    }
}
