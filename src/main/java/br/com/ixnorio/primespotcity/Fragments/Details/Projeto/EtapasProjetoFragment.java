/*
 * Shows the stages of the project received as a fragment argument as a list, one row per stage
 * with its title, its progress as a percentage and a bar split in two by that progress.
 */
package br.com.ixnorio.primespotcity.Fragments.Details.Projeto;

import android.support.v4.app.Fragment;

import br.com.ixnorio.primespotcity.Adapters.MyBaseAdapterHelper;
import br.com.ixnorio.primespotcity.Adapters.MyQuickAdapter;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemProjeto;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Views.ExpandableHeightListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.projeto_etapas)
public class EtapasProjetoFragment extends Fragment {
    @ViewById ExpandableHeightListView listView;
    @FragmentArg ItemProjeto projeto;

    @AfterViews
    void init(){

        listView.setExpanded(true);

        MyQuickAdapter<ItemProjeto.Etapa> adapter = new MyQuickAdapter<ItemProjeto.Etapa>(getActivity(), R.layout.projeto_etapas_row) {
            @Override
            protected void convert(final MyBaseAdapterHelper helper, ItemProjeto.Etapa item) {

                helper.setText(R.id.etapa, item.getTitulo());
                helper.setText(R.id.progresso, item.getProgresso()+"%");
                // The two weights always total 100: a stage at 30% gives background a weight of 70
                // and background2 a weight of 30, so background2 takes the share that is done.
                helper.setLayoutWeight(R.id.background, 100-item.getProgresso());
                helper.setLayoutWeight(R.id.background2, item.getProgresso());
            }
        };
        adapter.addAll(projeto.getEtapas());
        listView.setAdapter(adapter);
    }


}
