/*
 * Detail screen for one news item passed as a fragment argument. The base class calls init after
 * binding, and init fills the texts through Utils, loads or hides the image, shows or hides the
 * link row and adds the gallery. linkClicked, bound to the link view, opens that same link in the
 * browser.
 */
package br.com.ixnorio.primespotcity.Fragments.Details;

import android.widget.TextView;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemNoticia;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * News detail screen: title, date, image, text, a link row only when the news has a link, and the
 * gallery when it has photos.
 */
@EFragment(R.layout.fragment_details_noticia)
public class DetailsNoticiasFragment extends DetailsMediaFragment {

    /**
     * Set by the generated builder from the fragment arguments, so init can read it.
     */
    @FragmentArg
    ItemNoticia noticia;
    @ViewById
    TextView title;
    @ViewById
    TextView data;
    @ViewById
    TextView text;
    @ViewById
    TextView link;

    public DetailsNoticiasFragment() {
        contentType = ContentType.NOTICIAS;
    }

    @Override
    void init() {
        // A fixed toolbar title; the news item's own title goes in the title view.
        setTitle("Notícia");
        Utils.setTextView(noticia.getTitulo(), title);
        Utils.setTextView(noticia.getData(), data);
        Utils.setTextView(noticia.getTexto(), text);
        setImage(noticia.getImage());
        // getLink() is null for a missing or empty link, which hides the whole link row.
        Utils.setTextViewParentVisible(noticia.getLink(), link);
        showGallery(noticia.getGaleriaFotos());
    }

    @Click
    void linkClicked() {
        // Runs only from a visible link row, which the check in init limits to news items that
        // have a link.
        openLink(noticia.getLink());
    }
}
