/*
 * Lists cities. It sets the CIDADE content type and a city background, loads its data with
 * restApi.getCityList(), and opens a tapped item's details in a new activity.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListCidadeFragment extends ListFragment {

    @StringRes
    String cidade;
    /**
     * Assigned in the constructor, before cidade has been injected.
     */
    String title;

    public ListCidadeFragment() {
        title = cidade;
        contentType = ContentType.CIDADE;
        backgroundRes = R.drawable.bg_cidade;
    }

    @Override
    GenericListModel getList() {
        return restApi.getCityList();
    }

    @Override
    public String getTitle() {
        // Returns the injected resource string, which is set during onCreate, so it is null if
        // read before then.
        return cidade;
    }

    @Override
    public void onListItemClicked(ListItem item) {
        openDetailsInNewActivity(item);
    }
}
