/*
 * Lists the subcategories of a local category that is passed in as a fragment argument. Tapping an
 * item opens the places list for that category and subcategory, and the map action opens a map
 * filtered by the category.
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
public class ListSubcategoriaLocalFragment extends ListFragment {

    /**
     * Must be supplied through the builder, because getTitle and getList dereference it without a
     * null check.
     */
    @FragmentArg
    ItemCategoriaLocal categoria;

    @StringRes
    String locais;

    public ListSubcategoriaLocalFragment() {

        // These constructor settings configure the ListFragment base: the content type, no
        // thumbnails, the row layout, the background image and whether the map menu is shown.
        contentType = ContentType.CATEGORIAS_SUBLOCAIS;
        hasThumbnail = false;
        itemRowRes = R.layout.list_content_item;
        backgroundRes = R.drawable.bg_locais;
        showMapMenu = true;
    }

    @Override
    public String getTitle() {
        return categoria.getNome();
    }

    @Override
    GenericListModel getList() {

        // The items come from the argument's subcategories in memory, not from restApi.
        return new GenericListModel().setItens(categoria.getSubcategorias());
    }

    @Override
    public void onListItemClicked(ListItem item) {

        // The clicked item must be an ItemSubcategoriaLocal. Both the parent category and the
        // subcategory are passed on to the next list.
        replaceFragmentWithSublist(ListLocalFragment_.builder().categoria(categoria).subcategoria((ItemSubcategoriaLocal) item).build());
    }

    @Override
    void mapAction() {

        // The map is given the same category, so it shows only this category's places.
        replaceFragmentWithSublist(LocalMapFragment_.builder().selectedCat(categoria).build());
    }
}
