/*
 * Lists transport categories from the REST API on the shared list screen; choosing one opens the
 * lines of that category.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaTransportes;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListCategoriaTransporteFragment extends ListFragment {
    @StringRes String transportes;

    @Override
    public String getTitle() {
        return transportes;
    }

    //Constructor
    public ListCategoriaTransporteFragment() {
        // Sets the fields read by the base ListFragment; unlike the places list it sets neither a
        // placeholder nor the map-menu flag.
        contentType = ContentType.CATEGORIAS_TRANSPORTES;
        hasThumbnail = false;
        itemRowRes = R.layout.list_content_item;
        backgroundRes = R.drawable.bg_transporte;
    }

    @Override
    GenericListModel getList() {
        return restApi.getTransporteList();
    }

    @Override
    public void onListItemClicked(ListItem item) {
        // Passes the tapped item, cast to ItemCategoriaTransportes, as the argument of the lines
        // sublist.
        replaceFragmentWithSublist(ListLinhasTransporteFragment_.builder().categoriaTransportes((ItemCategoriaTransportes) item).build());
    }
}
