/*
 * List screen for the places of a single subcategory, showing search and map menu items and rows
 * drawn from list_content_item without a thumbnail. The category and subcategory arrive as
 * fragment arguments. getList and getTitle read only the subcategory, and both dereference it. The
 * map action passes both selections to a LocalMapFragment_, which replaces this list through
 * replaceFragmentWithSublist.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import br.com.ixnorio.primespotcity.Fragments.Map.LocalMapFragment_;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemSubcategoriaLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListLocalFragment extends ListFragment {

    @StringRes
    String locais;

    @FragmentArg
    ItemCategoriaLocal categoria;

    @FragmentArg
    ItemSubcategoriaLocal subcategoria;

    public ListLocalFragment(){
        contentType = ContentType.LOCAIS;
        hasThumbnail = false;
        itemRowRes = R.layout.list_content_item;
        backgroundRes = R.drawable.bg_locais;
        showSearchMenu = true;
        showMapMenu = true;
    }

    @Override
    GenericListModel getList() {
        // The places come straight from the subcategory argument; no request is made here.
        return new GenericListModel().setItens(subcategoria.getLocais());
    }

    @Override
    public void onListItemClicked(ListItem item) {
        openDetailsInNewActivity(item);
    }

    @Override
    void mapAction() {
        // Both argument fields are forwarded as they are, so the map opens on the same category
        // and subcategory as this list.
        replaceFragmentWithSublist(LocalMapFragment_.builder()
                .selectedCat(categoria)
                .selectedSubCat(subcategoria)
                .build());
    }

    @Override
    public String getTitle() {
        return subcategoria.getNome();
    }
}
