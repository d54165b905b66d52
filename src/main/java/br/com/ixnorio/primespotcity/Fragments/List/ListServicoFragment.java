/*
 * List fragment for ContentType.SERVICOS items, fetched through restApi.getServicoList and titled
 * with the servicos string; a tap either opens a link or shows details.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import android.content.Intent;
import android.net.Uri;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemServico;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListServicoFragment extends ListFragment {

    @StringRes
    String servicos;

    @Override
    public String getTitle() {
        return servicos;
    }

    public ListServicoFragment() {
        super();
        contentType = ContentType.SERVICOS;
        backgroundRes = R.drawable.bg_servicos;
        showSearchMenu = true;
    }

    @Override
    GenericListModel getList() {
        return restApi.getServicoList();
    }

    @Override
    public void onListItemClicked(ListItem item) {
        // Every item must be an ItemServico or the cast throws. Tipo 2 sends the item's link to
        // whichever app handles ACTION_VIEW, and a failure to start it, such as no handling app,
        // is only printed. Any other tipo opens details.
        if(((ItemServico)item).getTipo() == 2){ // abrir url
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(((ItemServico) item).getLink()));
            try {
                getActivity().startActivity(i);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else openDetailsInNewActivity(item);
    }

}
