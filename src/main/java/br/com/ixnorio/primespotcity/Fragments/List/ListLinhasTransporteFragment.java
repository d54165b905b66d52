/*
 * List screen for the transport lines of a single category. The constructor sets the content type,
 * the background drawable and the search-menu flag. getList wraps the category's lines in a
 * GenericListModel, the title is the category's name, and tapping a row opens its details in a new
 * activity. The category arrives as a fragment argument, so getTitle and getList both dereference
 * it and need it set before they run.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import android.util.Log;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaTransportes;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListLinhasTransporteFragment extends ListFragment {

    @StringRes
    String transportes;

    @Override
    public String getTitle() {
        return categoriaTransportes.getNome();
    }

    @FragmentArg
    ItemCategoriaTransportes categoriaTransportes;

    public ListLinhasTransporteFragment(){
        contentType = ContentType.TRANSPORTES;
        backgroundRes = R.drawable.bg_transporte;
        showSearchMenu = true;
    }

    @Override
    GenericListModel getList() {
        // Logs at error level whether the line list is null; setItens then receives that list
        // unchanged.
        Log.e("LINHAS ", " " + (categoriaTransportes.getLinhas() == null));
        return new GenericListModel().setItens(categoriaTransportes.getLinhas());
    }

    @Override
    public void onListItemClicked(ListItem item) {
        openDetailsInNewActivity(item);
    }

}
