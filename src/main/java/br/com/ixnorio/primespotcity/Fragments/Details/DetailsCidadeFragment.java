/*
 * Shows the detail screen for one city item, which arrives as a fragment argument. When init runs,
 * it sets the screen title to the city's title and calls setupCidade. setupCidade fills the text,
 * header image, audio box, static map and photo gallery, and shows each optional section only when
 * the item has data for it. The image view, audioBox, imageIsNull and initializeAudio are
 * inherited from DetailsMediaFragment. Tapping the map passes the city's name and coordinates to
 * Utils.routeIntent.
 */
package br.com.ixnorio.primespotcity.Fragments.Details;

import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Fragments.GalleryFragment;
import br.com.ixnorio.primespotcity.Fragments.GalleryFragment_;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.GalleryImage;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCidade;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_details_cidade)
public class DetailsCidadeFragment extends DetailsMediaFragment {

    @FragmentArg
    ItemCidade cidade;
    @ViewById
    TextView text;
    @ViewById
    ImageView map;
    @ViewById
    LinearLayout map_root;
    @ViewById
    LinearLayout gallery_fragment_root;
    @StringRes
    String staticMapUrl;

    /**
     * The inherited contentType is set in the constructor, so it holds CIDADE from construction
     * on.
     */
    public DetailsCidadeFragment() {
        contentType = ContentType.CIDADE;
    }

    @Override
    void init() {
        setTitle(cidade.getTitle());
        setupCidade();
    }

    void setupCidade() {
        Utils.setTextView(cidade.getDetalhes(), text);

        // An empty image string goes to the inherited imageIsNull handling instead of a Glide
        // load.
        if (!cidade.getImage().isEmpty()) Glide.with(this).load(cidade.getImage()).into(image);
        else imageIsNull();

        // The audio section is shown only when an audio string exists; that string is parsed with
        // Uri.parse and handed to the inherited player setup.
        if (cidade.getAudio() != null) {
            audioBox.setVisibility(View.VISIBLE);
            initializeAudio(Uri.parse(cidade.getAudio()));
        } else audioBox.setVisibility(View.GONE);

        // Both coordinates are required; if either is missing, the map section keeps the
        // visibility the layout gives it. For example, latitude -23.5 and longitude -46.6 give
        // coords "-23.5,-46.6", which String.format puts into the staticMapUrl string resource,
        // and Glide loads the resulting image URL.
        if (cidade.getLatitude() != null && cidade.getLongitude() != null) {
            map_root.setVisibility(LinearLayout.VISIBLE);
            String coords = cidade.getLatitude() + "," + cidade.getLongitude();
            map.setVisibility(View.VISIBLE);
            String mapUrl = String.format(staticMapUrl, coords);
            Glide.with(this).load(mapUrl).into(map);
        }

        ArrayList<GalleryImage> galeria = cidade.getGaleriaFotos();

        if (galeria != null && !galeria.isEmpty()) {
            gallery_fragment_root.setVisibility(LinearLayout.VISIBLE);

            // The gallery is a child fragment placed into gallery_fragment_root, so it follows
            // this fragment's lifecycle; replace leaves only one gallery there if setup runs
            // again.
            GalleryFragment galleryFragment = GalleryFragment_.builder().photoGallery(galeria).build();
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.gallery_fragment_root, galleryFragment).commit();
        }
    }

    @Click
    public void mapClicked() {
        // Uses the same raw coordinates as the static map, so the route targets the point the map
        // shows.
        Utils.routeIntent(getActivity(), cidade.getNome(), cidade.getLatitude(), cidade.getLongitude());
    }
}
