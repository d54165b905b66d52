/*
 * Shows one event from the ItemEvento fragment argument: its title, description, start and end
 * date-time, address, header image, static map and photo gallery. init sets a fixed screen title
 * and then calls setupEvento. setupEvento fills each view, and adds the map and gallery only when
 * the event has both coordinates or at least one photo. Three click handlers pass event data to
 * Utils helpers that open a route, a calendar entry or a text share. The share button is hidden
 * when the event has no link.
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
import br.com.ixnorio.primespotcity.Models.ListItem.ItemEvento;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_details_evento)
public class DetailsEventosFragment extends DetailsMediaFragment {

    @ViewById
    TextView title;
    @ViewById
    TextView description;
    @ViewById
    TextView inicio;
    @ViewById
    TextView fim;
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
    LinearLayout button_share;
    @FragmentArg
    ItemEvento evento;

    public DetailsEventosFragment() {
        // The inherited contentType is fixed to EVENTOS at construction.
        contentType = ContentType.EVENTOS;
    }

    @Override
    void init() {
        setTitle("Evento");
        setupEvento();
    }

    void setupEvento() {
        Utils.setTextView(evento.getTitle(), title);
        Utils.setTextView(evento.getDescricao(), description);
        // The start and end lines each combine the separate date and time fields through
        // Utils.getDateTimeAsString and add a label in front.
        Utils.setTextView("Início: " + Utils.getDateTimeAsString(evento.getDataInicio(), evento.getHoraInicio()), inicio);
        Utils.setTextView("Fim: " + Utils.getDateTimeAsString(evento.getDataFim(), evento.getHoraFim()), fim);
        Utils.setTextView(evento.getEndereco(), endereco);

        // An empty image string goes to the inherited imageIsNull handling instead of a Glide
        // load.
        if (!evento.getImage().isEmpty()) Glide.with(this).load(evento.getImage()).into(image);
        else imageIsNull();

        // Same map rule as the other detail screens: both coordinates must be non-null, they are
        // joined as "lat,lng" and put into the staticMapUrl format string.
        if (evento.getLatitude() != null && evento.getLongitude() != null) {
            map_root.setVisibility(LinearLayout.VISIBLE);
            String coords = evento.getLatitude() + "," + evento.getLongitude();
            map.setVisibility(View.VISIBLE);
            String mapUrl = String.format(staticMapUrl, coords);
            Glide.with(this).load(mapUrl).into(map);
        }

        ArrayList<GalleryImage> galeria = evento.getGaleriaFotos();

        if (galeria != null && !galeria.isEmpty()) {
            gallery_fragment_root.setVisibility(LinearLayout.VISIBLE);

            // The gallery is a child fragment tied to this fragment's lifecycle; replace keeps a
            // single gallery in the container.
            GalleryFragment galleryFragment = GalleryFragment_.builder().photoGallery(galeria).build();
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.gallery_fragment_root, galleryFragment).commit();
        }

        // This line only hides the button; when a link exists, the button keeps its layout
        // visibility.
        if (evento.getLink() == null) button_share.setVisibility(View.GONE);
    }

    @Click
    public void mapClicked() {
        Utils.routeIntent(getActivity(), evento.getTitulo(), evento.getLatitude(), evento.getLongitude());
    }

    @Click
    public void agendaClicked() {
        // The calendar helper gets the raw date and time strings joined by a single space, not the
        // formatted text shown on screen.
        Utils.calendarIntent(getActivity(), evento.getTitulo(), evento.getEndereco(),
                evento.getDataInicio() + " " + evento.getHoraInicio(), evento.getDataFim() + " " + evento.getHoraFim());
    }

    @Click
    public void buttonShareClicked() {
        // The shared text is the title, a newline and the formatted start date-time; the title is
        // also passed again as the last argument.
        Utils.shareIntent(getActivity(), evento.getTitle() + "\n" + Utils.getDateTimeAsString(evento.getDataInicio(), evento.getHoraInicio()), evento.getTitle());
    }
}
