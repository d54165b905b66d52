/*
 * Lists place categories fetched from the REST API on the shared list screen; picking one opens
 * its subcategories, and the map menu opens a map of places.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import br.com.ixnorio.primespotcity.Fragments.Map.LocalMapFragment_;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListCategoriaLocalFragment extends ListFragment {
    @StringRes String locais;

    @Override
    public String getTitle() {
        return locais;
    }

    //Constructor
    public ListCategoriaLocalFragment() {
        // The constructor only sets fields read by the base ListFragment: content type, no
        // thumbnails, placeholder, row layout, background and that the map menu is shown.
        contentType = ContentType.CATEGORIAS_LOCAIS;
        hasThumbnail = false;
        placeHolderRes = R.drawable.ic_person;
        itemRowRes = R.layout.list_content_item;
        backgroundRes = R.drawable.bg_locais;
        showMapMenu = true;
    }

    @Override
    GenericListModel getList() {
        // Supplies the list that the base class loads and shows.
        return restApi.getLocalList();
    }

    @Override
    public void onListItemClicked(ListItem item) {
        // The cast holds only if every item from getLocalList is an ItemCategoriaLocal.
        replaceFragmentWithSublist(ListSubcategoriaLocalFragment_.builder().categoria((ItemCategoriaLocal) item).build());
    }

    @Override
    void mapAction() {
        replaceFragmentWithSublist(LocalMapFragment_.builder().build());
    }
}
