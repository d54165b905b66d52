/*
 * Shows the project's photo gallery as a grid of square thumbnails, with an empty-state text when
 * there are none. init builds an empty adapter, wires it to the grid and then fills it from the
 * project's gallery through updateAdapter, which runs on the UI thread. Tapping a cell opens the
 * dialog activity with the adapter's whole image list and the tapped position.
 */
package br.com.ixnorio.primespotcity.Fragments.Details.Projeto;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.DialogActivity_;
import br.com.ixnorio.primespotcity.Models.ListItem.GalleryImage;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemProjeto;
import br.com.ixnorio.primespotcity.R;
import br.com.ixnorio.primespotcity.Views.ExpandableHeightGridView;
import br.com.ixnorio.primespotcity.Views.SquareImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.projeto_fotos)
public class FotosProjetoFragment extends Fragment {
    @FragmentArg ItemProjeto projeto;
    @ViewById ExpandableHeightGridView gridView;
    @ViewById TextView emptyView;

    @AfterViews
    void init(){
        // Starts empty; the project's photos are added afterwards by updateAdapter.
        final GridGalleryAdapter adapter = new GridGalleryAdapter(getActivity(), new ArrayList<GalleryImage>());

        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position equals the index in the adapter's list, so the dialog can open
                // on the tapped image.
                DialogActivity_.intent(getActivity()).galleryImageList(adapter.getMediaList()).position(i).start();
            }
        });
        gridView.setAdapter(adapter);
        // The empty view is shown while getCount returns 0.
        gridView.setEmptyView(emptyView);
        updateAdapter(adapter, projeto.getGaleriaFotos());

    }

    @UiThread
    void updateAdapter(GridGalleryAdapter adapter, List<GalleryImage> list){
        adapter.addAll(list);
        // Needed because addAll only changes the backing list and does not refresh the grid by
        // itself.
        adapter.notifyDataSetChanged();

        Log.e("qnt", " "+adapter.getCount());
    }

    public class GridGalleryAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Backing list for the grid; getMediaList hands out this same list, so later additions are
         * visible to whoever holds it.
         */
        private ArrayList<GalleryImage> mItems = new ArrayList<>();

        private String imgUrl;
        private String imgThumbUrl;

        public GridGalleryAdapter(Context c, List<GalleryImage> items) {
            mContext = c;
            mItems.addAll(items);
        }

        public ArrayList<GalleryImage> getMediaList() {
            return mItems;
        }

        public void addAll(List<GalleryImage> list){
            mItems.addAll(list);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Inflates only when no recycled cell is given; a reused cell gets a new Glide request
            // below, which replaces the one already on its image view.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.grid_gallery_item, viewGroup, false);
            }

            // Loads the thumb URL with the launcher icon as placeholder and a 10%-size thumbnail
            // first, and caches only the transformed result on disk.
            Glide.with(mContext)
                    .load(mItems.get(i).getThumb())
                    .placeholder(R.mipmap.ic_launcher)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into((SquareImageView) view.findViewById(R.id.image));
            return view;
        }





    }

}
