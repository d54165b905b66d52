/*
 * Lists events. It sets the EVENTOS content type and an events background, fetches its items with
 * restApi.getEventoList(), uses the injected eventos string as its title, and opens a tapped
 * item's details in a new activity.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListEventosFragment extends ListFragment {

    @StringRes
    String eventos;

    @Override
    public String getTitle() {
        // Null until the string resource is injected during onCreate.
        return eventos;
    }

    public ListEventosFragment() {
        contentType = ContentType.EVENTOS;
        backgroundRes = R.drawable.bg_eventos;
    }

    @Override
    GenericListModel getList() {
        return restApi.getEventoList();
    }

    @Override
    public void onListItemClicked(ListItem item) {
        openDetailsInNewActivity(item);
    }
}
