/*
 * Detail screen for one city hall member passed as an argument. init fills the fixed texts, then
 * the five contact rows through setTextViewParentVisible. Three click handlers bound by view id
 * send the site, phone and e-mail to other apps. Twitter and Facebook are shown but have no click
 * handler here.
 */
package br.com.ixnorio.primespotcity.Fragments.Details;

import android.widget.TextView;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemPrefeitura;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * City hall member screen: photo, name, role, description and contact rows. Each contact row is
 * hidden when its value is empty; site, phone and e-mail open the browser, the dialer and the mail
 * app.
 */
@EFragment(R.layout.fragment_details_prefeitura)
public class DetailsPrefeituraFragment extends DetailsMediaFragment {

    @FragmentArg
    ItemPrefeitura prefeitura;
    /**
     * AndroidAnnotations binds each field to the view with the same id in
     * fragment_details_prefeitura, so the names must match.
     */
    @ViewById
    TextView nome, cargo, descricao, site, telefone, email, twitter, facebook;

    public DetailsPrefeituraFragment() {
        contentType = ContentType.PREFEITURA;
    }

    @Override
    void init() {
        setTitle(prefeitura.getTitle());
        setImage(prefeitura.getImage());
        Utils.setTextView(prefeitura.getNome(), nome);
        Utils.setTextView(prefeitura.getCargo(), cargo);
        Utils.setTextView(prefeitura.getDescricao(), descricao);
        // Hides the parent rather than just the text view, so any label or icon in the row goes
        // too.
        Utils.setTextViewParentVisible(prefeitura.getSite(), site);
        Utils.setTextViewParentVisible(prefeitura.getTelefone(), telefone);
        Utils.setTextViewParentVisible(prefeitura.getEmail(), email);
        Utils.setTextViewParentVisible(prefeitura.getTwitter(), twitter);
        Utils.setTextViewParentVisible(prefeitura.getFacebook(), facebook);
    }

    @Click
    void siteClicked() {
        openLink(prefeitura.getSite());
    }

    @Click
    void telefoneClicked() {
        // The tel: prefix turns the number into a dial URI, e.g. "3333-4444" becomes
        // "tel:3333-4444".
        Utils.phoneIntent(getActivity(), "tel:" + prefeitura.getTelefone());
    }

    @Click
    void emailClicked() {
        Utils.emailIntent(getActivity(), prefeitura.getEmail(), "");
    }
}
