/*
 * Detail screen for one project: title and image on top, and below them a ViewPager of three child
 * fragments built from the same project. init, called by the base class after binding, sets a
 * FragmentPagerAdapter over the child fragment manager, so the pages belong to this fragment. The
 * titles array gives both the page count and the tab labels, and getItem maps positions 0, 1 and 2
 * to resumo, etapas and fotos.
 */
package br.com.ixnorio.primespotcity.Fragments.Details;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import br.com.ixnorio.primespotcity.Fragments.Details.Projeto.EtapasProjetoFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.Projeto.FotosProjetoFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.Projeto.ResumoProjetoFragment_;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemProjeto;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Project screen: its image and three tabs over a pager: Resumo, Etapas and Fotos.
 */
@EFragment(R.layout.fragment_details_projeto)
public class DetailsProjetoFragment extends DetailsMediaFragment {

    @FragmentArg
    ItemProjeto projeto;
    @ViewById
    ViewPager pager;

    public DetailsProjetoFragment() {
        contentType = ContentType.PROJETOS;
    }

    @Override
    void init() {
        setTitle(projeto.getTitle());
        setImage(projeto.getImage());
        // The tab titles are the pager's page titles, shown by the PagerTabStrip inside it.
        final int[] titles = {R.string.projeto_tab_resumo, R.string.projeto_tab_etapas, R.string.projeto_tab_fotos};
        // The child fragment manager, not the activity's, because the pages are nested in this
        // fragment and must go with it.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when a page is first needed and reuses
                // that fragment afterwards; default covers position 2.
                switch (position) {
                    case 0:
                        return ResumoProjetoFragment_.builder().projeto(projeto).build();
                    case 1:
                        return EtapasProjetoFragment_.builder().projeto(projeto).build();
                    default:
                        return FotosProjetoFragment_.builder().projeto(projeto).build();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Example: position 1 gives the projeto_tab_etapas string.
                return getString(titles[position]);
            }
        });
    }
}
