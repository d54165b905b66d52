/*
 * Detail screen for one service passed as an argument. init, run by the base class after binding,
 * sets a fixed toolbar title and fills the title and text views. It then loads or hides the image,
 * shows or hides the link row and adds the gallery. linkClicked opens the service's link in the
 * browser.
 */
package br.com.ixnorio.primespotcity.Fragments.Details;

import android.widget.TextView;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemServico;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Service detail screen: title, image, text, the gallery when it has photos, and its link row
 * when it has a link.
 */
@EFragment(R.layout.fragment_details_servico)
public class DetailsServicoFragment extends DetailsMediaFragment {

    /**
     * Set from the fragment arguments by the generated builder; read by init and linkClicked.
     */
    @FragmentArg
    ItemServico servico;
    @ViewById
    TextView title;
    @ViewById
    TextView text;
    @ViewById
    TextView link;

    public DetailsServicoFragment() {
        contentType = ContentType.SERVICOS;
    }

    @Override
    void init() {
        // A fixed toolbar title; the service's own title goes in the title view.
        setTitle("Serviço");
        Utils.setTextView(servico.getTitulo(), title);
        Utils.setTextView(servico.getTexto(), text);
        setImage(servico.getImage());
        // A null or empty link hides the whole link row.
        Utils.setTextViewParentVisible(servico.getLink(), link);
        showGallery(servico.getGaleriaFotos());
    }

    @Click
    void linkClicked() {
        openLink(servico.getLink());
    }
}
