/*
 * Shows a place's address, phone, static map and photo gallery from the ItemLocal fragment
 * argument, with the place's title as the screen title. The map and gallery sections appear only
 * when the place has both coordinates or at least one photo. Taps on the map and phone views pass
 * the place's data to Utils intent helpers. Unlike the city and event screens, it loads no header
 * image or audio.
 */
package br.com.ixnorio.primespotcity.Fragments.Details;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Fragments.GalleryFragment;
import br.com.ixnorio.primespotcity.Fragments.GalleryFragment_;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.GalleryImage;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemLocal;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_details_local)
public class DetailsLocalFragment extends DetailsMediaFragment {

    @FragmentArg
    ItemLocal local;
    @ViewById
    TextView endereco;
    @ViewById
    ImageView map;
    @StringRes
    String staticMapUrl;
    @ViewById
    LinearLayout map_root;
    @ViewById
    LinearLayout gallery_fragment_root;
    @ViewById
    TextView telefone;

    public DetailsLocalFragment() {
        contentType = ContentType.CIDADE;
    }

    @Override
    void init() {
        setTitle(local.getTitle());
        setupLocal();
    }

    void setupLocal() {
        Utils.setTextView(local.getEndereco(), endereco);
        // For the phone, unlike the address, the code uses the ParentVisible variant of the text
        // helper.
        Utils.setTextViewParentVisible(local.getTelefone(), telefone);

        // Both coordinates must be non-null; they are joined as "lat,lng" and substituted into
        // staticMapUrl, so -23.5 and -46.6 become "-23.5,-46.6" in the URL Glide loads.
        if (local.getLatitude() != null && local.getLongitude() != null) {
            map_root.setVisibility(LinearLayout.VISIBLE);
            String coords = local.getLatitude() + "," + local.getLongitude();
            map.setVisibility(View.VISIBLE);
            String mapUrl = String.format(staticMapUrl, coords);
            Glide.with(this).load(mapUrl).into(map);
        }

        ArrayList<GalleryImage> galeria = local.getGaleriaFotos();

        if (galeria != null && !galeria.isEmpty()) {
            gallery_fragment_root.setVisibility(LinearLayout.VISIBLE);

            // The gallery is a child fragment inside gallery_fragment_root; replace keeps only one
            // there.
            GalleryFragment galleryFragment = GalleryFragment_.builder().photoGallery(galeria).build();
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.gallery_fragment_root, galleryFragment).commit();
        }
    }

    @Click
    public void mapClicked() {
        // Uses the same coordinates as the static map, so the route targets the point shown.
        Utils.routeIntent(getActivity(), local.getNome(), local.getLatitude(), local.getLongitude());
    }

    @Click
    public void telefoneClicked() {
        // The dialer helper receives a tel: URI made by putting the stored phone string after the
        // prefix, unchanged.
        Utils.phoneIntent(getActivity(), "tel:" + local.getTelefone());
    }
}
