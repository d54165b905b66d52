/*
 * Lists gabinete items from the REST API with round thumbnail rows and a dedicated background, and
 * plays the tapped item's video full screen.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import android.content.Intent;

import br.com.ixnorio.primespotcity.Activities.YouTube.YouTubeFullScreenActivity;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemGabinete;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_list)
public class ListGabineteFragment extends ListFragment {

    @StringRes
    String gabineteOnline;


    public String getTitle() {
        return gabineteOnline;
    }

    public ListGabineteFragment() {
        // This setup is read later by init, setupAdapter and openDetailsInNewActivity.
        contentType = ContentType.GABINETE;
        hasThumbnail = true;
        itemRowRes = R.layout.list_content_item_round;
        backgroundRes = R.drawable.bg_gabinete;
    }

    @Override
    GenericListModel getList() {
        // Blocking call made on getData's background thread; the result is wrapped so getData can
        // test getItens for null.
        return (new GenericListModel<ItemGabinete>()).setItens(restApi.getGabineteList());
    }

    @Override
    public void onListItemClicked(ListItem listItem) {
        Intent intent = new Intent(getActivity(), YouTubeFullScreenActivity.class);
        // The item must be an ItemGabinete; its video id goes under the "video" extra.
        intent.putExtra("video", ((ItemGabinete) listItem).getVideoId());
        startActivity(intent);
    }
}
