/*
 * Full-screen photo viewer that pages through the gallery list passed as an argument, opening at
 * the given position, with a floating menu to share, save or close. Each page is a zoomable
 * PhotoView loaded by Glide. Sharing renders the current photo into one fixed JPEG file on
 * external storage and sends it through a chooser. When the chooser returns, the file is deleted
 * three seconds later on a background thread, and a new share cancels that pending delete first.
 * Saving passes the photo URL to the system DownloadManager, and close finishes the host activity.
 */
package br.com.ixnorio.primespotcity.Fragments;

import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.ixnorio.primespotcity.Models.ListItem.GalleryImage;
import br.com.ixnorio.primespotcity.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.io.FilenameUtils;

import uk.co.senab.photoview.PhotoView;

@EFragment(R.layout.fragment_photo)
public class PhotoFragment extends Fragment {

    /**
     * This request code sends the share chooser's result to onResult.
     */
    private static final int SHARE_REQUEST_CODE = 1990;

    @FragmentArg
    ArrayList<GalleryImage> galleryImageList;
    @FragmentArg
    Integer position;

    @ViewById
    ViewPager pager;
    @ViewById
    FloatingActionsMenu fabMenu;

    /**
     * Every share uses this one fixed path, so each share overwrites the file left by the previous
     * one.
     */
    private static final String tempFilePath = Environment.getExternalStorageDirectory() + File.separator + "primespot_photo.jpg";

    @AfterViews
    public void init() {
        // The retained instance keeps its arguments across configuration changes; position must be
        // non-null and a valid index into galleryImageList.
        setRetainInstance(true);
        pager.setAdapter(new PhotoAdapter());
        pager.setCurrentItem(position);
    }

    /**
     * Creates one PhotoView per page on demand, and uses that view itself as the page's key
     * object.
     */
    public class PhotoAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the same view it adds to
            // the container.
            return view == object;
        }

        @Override
        public int getCount() {
            return galleryImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(getActivity());
            photoView.setPadding(12, 12, 12, 12);
            // Glide fits the image inside the view, caches the source data on disk, and first
            // shows a thumbnail at 10% of full size while the full image loads.
            Glide.with(PhotoFragment.this).load(galleryImageList.get(position).getFile())
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .thumbnail(0.1f)
                    .into(photoView);
            container.addView(photoView, 0);
            // Every page gets the same transition name, "photo".
            ViewCompat.setTransitionName(photoView, "photo");
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((PhotoView) object);
        }
    }

    public void errorOnShare() {
        Toast.makeText(getActivity(), "Não foi possível compartilhar a foto.", Toast.LENGTH_SHORT).show();
    }

    @Click
    public void shareClicked() {
        // The photo shared is whichever page the pager shows at the moment of the click.
        GalleryImage selected = galleryImageList.get(pager.getCurrentItem());
        // The last share's pending delete would remove the file that this one writes.
        BackgroundExecutor.cancelAll("removeTemporaryPhoto", false);

        // Glide decodes the photo into a Bitmap asynchronously, and the callback writes and shares
        // it; because of that, fabMenu collapses before the share begins.
        Glide.with(this).load(selected.getFile())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        if (resource == null) {
                            Log.e("Bitmap", "nulo");
                            errorOnShare();
                        } else {
                            Log.e("Bitmap", resource.getHeight() + " height");
                            try {
                                File temp = new File(tempFilePath);
                                FileOutputStream oStream = new FileOutputStream(temp);
                                // Encodes as JPEG at quality 90 of 100 into tempFilePath.
                                resource.compress(Bitmap.CompressFormat.JPEG, 90, oStream);
                                oStream.flush();
                                oStream.close();

                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/jpeg");
                                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.fab_menu_share_subject));
                                share.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_body_footer), getString(R.string.app_name)));
                                // The stream extra points at the file just written, so the file
                                // must still exist when the receiving app reads it; this is why
                                // deletion waits for the chooser result and then a delay.
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temp));

                                // The result returns through SHARE_REQUEST_CODE to onResult.
                                startActivityForResult(Intent.createChooser(share, getString(R.string.fab_menu_share_using)), SHARE_REQUEST_CODE);
                            } catch (IOException e) {
                                e.printStackTrace();
                                errorOnShare();
                            }
                        }
                    }
                });
        fabMenu.collapse();
    }

    @OnActivityResult(SHARE_REQUEST_CODE)
    void onResult(int resultCode) {
        // resultCode is ignored, so the file is deleted whether the share completed or was
        // cancelled.
        removeTemporaryPhoto();
    }

    // Deletes the temporary shared photo after a delay
    @Background(id = "removeTemporaryPhoto", delay = 3000)
    void removeTemporaryPhoto() {
        // The background id is what lets shareClicked cancel this task, and the 3000 ms delay
        // gives the receiving app time to read the file; the return value of delete is not
        // checked.
        File temp = new File(tempFilePath);
        temp.delete();
    }

    @Click
    public void saveClicked() {
        GalleryImage selected = galleryImageList.get(pager.getCurrentItem());

        // DownloadManager fetches the photo again from its URL, separately from Glide's cache.
        DownloadManager downloadmanager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(selected.getFile());
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setTitle("Download do " + getString(R.string.app_name));
        request.setDescription(getString(R.string.downloading_notification_text));

        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        // The file name is the last path segment of the photo's address, so a path ending in
        // /fotos/praia.jpg is saved as praia.jpg in the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FilenameUtils.getName(selected.getFile()));
        // The system notification stays while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        downloadmanager.enqueue(request);
        fabMenu.collapse();
    }

    @Click
    public void closeClicked() {
        // Closing finishes the whole host activity, not only this fragment.
        getActivity().finish();
    }
}
