/*
 * Common base for the detail screens: it binds the shared views from the subclass's layout and
 * offers helpers that init uses to fill them. setupDetails runs after binding, installs the
 * toolbar with an up arrow and only then calls init, so every helper is usable there. The helpers
 * set the title, load or hide the cover, place the photo gallery and open links. There is also a
 * single audio player, which is created on demand and released together with the views.
 */
package br.com.ixnorio.primespotcity.Fragments.Details;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.ixnorio.primespotcity.Fragments.GalleryFragment_;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.GalleryImage;
import br.com.ixnorio.primespotcity.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Base of the details screens. Its layout-bound views come from the subclass's layout: toolbar
 * (required), image and audioBox (optional). Subclasses set contentType in their constructor and
 * fill the screen in init(), which runs once the toolbar is the activity's action bar.
 */
@EFragment
public abstract class DetailsMediaFragment extends Fragment {

    /**
     * The kind of item this screen shows.
     */
    protected ContentType contentType;

    @ViewById
    Toolbar toolbar;
    @ViewById
    ImageView image;
    @ViewById
    ViewGroup audioBox;

    /**
     * Created by initializeAudio and released in onDestroyView; null before any audio and after
     * the views are gone.
     */
    MediaPlayer mediaPlayer;

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void init();

    @AfterViews
    void setupDetails() {
        // The cast requires the host to be an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // Up reaches the activity's android.R.id.home handler, which closes the details.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        init();
    }

    /**
     * Shows the title in the toolbar.
     */
    void setTitle(String title) {
        // Sets the activity title, which the installed toolbar shows.
        getActivity().setTitle(title);
    }

    /**
     * Hides the cover image, for items without one.
     */
    void imageIsNull() {
        // GONE rather than INVISIBLE, so the image takes no space.
        image.setVisibility(View.GONE);
    }

    /**
     * Loads the cover image, or hides it when the address is empty.
     */
    void setImage(String url) {
        // Expects a non-null url, with "" meaning no image.
        if (!url.isEmpty()) Glide.with(this).load(url).into(image);
        else imageIsNull();
    }

    /**
     * Shows the horizontal gallery in the layout's gallery_fragment_root, when there are photos.
     */
    void showGallery(ArrayList<GalleryImage> galeria) {
        // An empty list leaves the container as the layout declared it; galeria itself must not be
        // null.
        if (galeria.isEmpty()) return;
        // The container is made visible before the child fragment is placed in it.
        getView().findViewById(R.id.gallery_fragment_root).setVisibility(View.VISIBLE);
        // replace swaps any earlier gallery instead of stacking a second one. The child fragment
        // manager ties the gallery's lifetime to this fragment.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.gallery_fragment_root, GalleryFragment_.builder().photoGallery(galeria).build())
                .commit();
    }

    /**
     * Opens an address in the browser.
     */
    void openLink(String url) {
        // startActivity throws ActivityNotFoundException if no installed app handles the address.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Puts a play/pause button in audioBox over a MediaPlayer for the given audio. The button works
     * once the audio is prepared; an audio that cannot be opened hides the box.
     */
    void initializeAudio(Uri audio) {
        // The button is built in code and added to audioBox, so the layout must provide that box
        // for audio items.
        final ImageButton playPause = new ImageButton(getActivity());
        playPause.setImageResource(android.R.drawable.ic_media_play);
        // Disabled until onPrepared, because MediaPlayer rejects start() before preparation
        // finishes.
        playPause.setEnabled(false);
        audioBox.addView(playPause);

        mediaPlayer = new MediaPlayer();
        try {
            // Any failure to open the source is caught, so a bad audio only hides the box; the
            // unprepared player stays in the field until onDestroyView releases it.
            mediaPlayer.setDataSource(getActivity(), audio);
        } catch (Exception e) {
            Log.e("audio", "Não foi possível abrir o áudio " + audio, e);
            audioBox.setVisibility(View.GONE);
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playPause.setEnabled(true);
            }
        });
        // Back at the start when it ends, ready to play again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPause.setImageResource(android.R.drawable.ic_media_play);
            }
        });
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows what the next tap does: play while paused, pause while playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPause.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    mediaPlayer.start();
                    playPause.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });
        // Prepares without blocking the main thread; onPrepared then enables the button.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void onDestroyView() {
        // The player lives as long as the views it plays for.
        if (mediaPlayer != null) {
            // Frees the player's resources; setting the field to null means a rebuilt view never
            // releases the same player twice.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }
}
