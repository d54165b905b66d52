/*
 * List fragment for ContentType.PROJETOS items: the constructor sets how the shared ListFragment
 * behaviour shows them, getList fetches them through restApi, and a tapped item opens its details
 * in a new activity.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListProjetoFragment extends ListFragment {

    @StringRes
    String projetos;

    @Override
    public String getTitle() {
        return projetos;
    }

    public ListProjetoFragment() {
        super();
        contentType = ContentType.PROJETOS;
        // Rows use list_content_item and show no thumbnail.
        hasThumbnail = false;
        itemRowRes = R.layout.list_content_item;
        backgroundRes = R.drawable.bg_projetos;
        showSearchMenu = true;
    }

    @Override
    GenericListModel getList() {
        return restApi.getProjetoList();
    }

    @Override
    public void onListItemClicked(ListItem item) {
        openDetailsInNewActivity(item);
    }

}
