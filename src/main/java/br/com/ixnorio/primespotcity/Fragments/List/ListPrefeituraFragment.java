/*
 * Lists items fetched in one request from restApi.getPrefeituraList, with a round thumbnail row,
 * person placeholder and its own background, opening each item's details in a new activity.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListPrefeituraFragment
        extends ListFragment {
    @StringRes
    String prefeitura;

    @Override
    public String getTitle() {
        return prefeitura;
    }

    public ListPrefeituraFragment() {
        super();
        contentType = ContentType.PREFEITURA;
        hasThumbnail = true;
        placeHolderRes = R.drawable.ic_person;
        itemRowRes = R.layout.list_content_item_round;
        backgroundRes = R.drawable.bg_prefeitura;
    }

    @Override
    GenericListModel getList() {
        // No limit or offset is passed, so the whole list arrives in a single call.
        return restApi.getPrefeituraList();
    }

    @Override
    public void onListItemClicked(ListItem item) {
        openDetailsInNewActivity(item);
    }

}
