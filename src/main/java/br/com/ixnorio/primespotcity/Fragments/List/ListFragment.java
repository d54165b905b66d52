/*
 * Abstract base for scrollable content lists: it loads items through the REST client, shows them
 * under a header row and reacts to taps. init wires scroll, swipe-to-refresh and the empty view,
 * then calls getData. getData fetches getList on a background thread and hands the result to
 * UI-thread methods: showProgress, stopRefresh, populateViews and setEmptyText. offset,
 * shouldLoadMore, itemsList and adapter are state shared across these steps, and onRefresh resets
 * them through clearAdapter before reloading. Subclasses set the protected flags and resources in
 * their constructor and supply getTitle, getList and onListItemClicked.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.ContentActivity;
import br.com.ixnorio.primespotcity.Activities.DetailsActivity_;
import br.com.ixnorio.primespotcity.Adapters.MyBaseAdapterHelper;
import br.com.ixnorio.primespotcity.Adapters.MyQuickAdapter;
import br.com.ixnorio.primespotcity.Api.MyErrorHandler;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsCidadeFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsEventosFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsLocalFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsNoticiasFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsPrefeituraFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsProjetoFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsServicoFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsTransporteFragment_;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCidade;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemEvento;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemNoticia;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemPrefeitura;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemProjeto;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemServico;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemTransportes;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.rest.RestService;

@OptionsMenu(R.menu.menu_list)
@EFragment
public abstract class ListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ObservableScrollViewCallbacks, SearchView.OnQueryTextListener {

    /**
     * hasThumbnail turns on per-row image loading in setupAdapter, and getDataOnStart decides
     * whether init starts the first fetch.
     */
    protected boolean hasThumbnail = false;
    protected boolean getDataOnStart = true;
    /**
     * Gate on getData. It is cleared at the start of each fetch so overlapping calls return at
     * once, and set again only by onRefresh or when a page fills limit.
     */
    protected boolean shouldLoadMore = true;
    protected boolean showSearchMenu = false;
    protected boolean showMapMenu = false;

    protected int placeHolderRes = 0;
    protected int itemRowRes = R.layout.list_content_item;
    protected int backgroundRes = R.drawable.bg_splash;
    /**
     * Page size used to decide whether more may follow. For example, with limit 20, a page of 20
     * items sets shouldLoadMore and a page of 19 clears it.
     */
    protected int limit = Integer.MAX_VALUE;
    /**
     * Number of list items loaded so far, header excluded; 0 marks the next page as the first.
     */
    protected int offset = 0;

    /**
     * Last query text from the search view, reapplied to the adapter's filter by callFilter.
     */
    private String filterText = "";
    protected ContentType contentType;

    @ColorRes
    int primaryColor;

    @Bean
    MyErrorHandler myErrorHandler;

    @OptionsMenuItem
    MenuItem menuSearch, menuMap;

    @ViewById
    View error;
    @ViewById
    ObservableListView listView;
    @ViewById
    ImageView background;
    @ViewById
    SwipeRefreshLayout refreshContainer;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView emptyElement;

    public abstract String getTitle();

    /**
     * Mirrors the adapter's rows, including the header at the front.
     */
    ArrayList<ListItem> itemsList = new ArrayList<ListItem>();
    MyQuickAdapter<ListItem> adapter;

    @RestService
    RestApi restApi;

    /**
     * Scroll distance over which the toolbar reaches full opacity; init sets it to 70% of the
     * banner height.
     */
    private int mParallaxHeight;

    /**
     * End position at which loadMore last ran, so onScroll does not repeat it for the same
     * position.
     */
    protected int preLastListItem;

    @AfterInject
    void afterInject() {
        // Runs after injection, before any view exists. The REST client gets its base URL from
        // ws_url and sends errors to myErrorHandler.
        restApi.setRootUrl(getString(R.string.ws_url));
        restApi.setRestErrorHandler(myErrorHandler);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Alpha is scrollY divided by mParallaxHeight, clamped to 0.3–1. For example, a 200 px
        // banner gives 140; scrollY 0 gives 0.3, 70 gives 0.5 and 280 gives 1.
        float alpha = Math.min(1, Math.max(0.3f, scrollY / (float) mParallaxHeight));
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, primaryColor));
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @AfterViews
    void init() {
        // Keeps this instance across activity recreation, so itemsList, adapter and offset survive
        // it.
        setRetainInstance(true);
        background.setImageResource(backgroundRes);
        ((ContentActivity) getActivity()).setToolbar(toolbar);
        // Must be set before the onScrollChanged call below, which divides by it. That call paints
        // the toolbar at the minimum 0.3 alpha.
        mParallaxHeight = getResources().getDimensionPixelSize(R.dimen.fragment_list_banner_size) * 7 / 10;
        onScrollChanged(0, true, true);
        listView.setOnScrollListener(this);
        listView.setScrollViewCallbacks(this);
        // emptyElement stands in for the list when the adapter has no rows. Its text is switched
        // between loading, empty and blank by the methods below.
        listView.setEmptyView(emptyElement);

        refreshContainer.setOnRefreshListener(this);

        // With getDataOnStart false, nothing is fetched until a swipe refresh calls onRefresh.
        if (getDataOnStart)
            getData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The map item follows showMapMenu; the search item is always hidden.
        menuMap.setVisible(showMapMenu);
        menuSearch.setVisible(false);
    }

    @OptionsItem
    void menuMap() {
        Log.e("menu", "map");
        mapAction();
    }

    void mapAction() {
        Log.e("menu", "aeho");
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e("SEARCH", "SUBMIT: " + query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.e("SEARCH", "CHANGED: " + newText);
        // Each change stores the text and reapplies the adapter's filter. Returning false leaves
        // the search view's default handling in place.
        filterText = newText;
        callFilter();
        return false;
    }

    public void callFilter() {
        // Does nothing until setupAdapter has created the adapter.
        if (adapter != null && adapter.getFilter() != null)
            adapter.getFilter().filter(filterText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The title is blanked, the adapter is created only if absent, and
        // the same adapter is reattached so retained rows show again.
        getActivity().setTitle("");
        setupAdapter();
        listView.setAdapter(adapter);
        listView.scrollBy(0,0);
    }

    abstract GenericListModel getList();

    @Background
    void getData() {
        // Runs on a background thread. shouldLoadMore is cleared first, so a second call during a
        // fetch does nothing.
        if (shouldLoadMore) {
            shouldLoadMore = false;
            showProgress();
            setErrorVisibility(View.GONE);
            // Blocking fetch through the subclass; null means no usable list arrived.
            GenericListModel list = getList();
            // The spinner stops before results are shown, whether or not data arrived.
            stopRefresh();
            if (list != null && list.getItens() != null) {
                shouldLoadMore = (list.getItens().size() >= limit);
                populateViews(list);
            } else {
                // A null list, or a null item list, leaves shouldLoadMore false, so only onRefresh
                // reopens fetching.
                setEmptyText();
            }
        }
    }

    /**
     * The 100 ms delay puts this after the clearEmptyText that stopRefresh queues just before it
     * in getData.
     */
    @UiThread(delay = 100, propagation = UiThread.Propagation.REUSE)
    void setEmptyText() {
         emptyElement.setText(R.string.no_content_to_show);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setLoadingText() {
        emptyElement.setText(R.string.refreshing_content);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void clearEmptyText() {
        emptyElement.setText("");
    }

    @Override
    public void onStop() {
        // The spinner is switched off whenever the fragment stops, even if a fetch is still
        // running.
        stopRefresh();
        super.onStop();
    }

    @IgnoredWhenDetached
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setErrorVisibility(int visibility) {
        error.setVisibility(visibility);
    }

    @Override
    public void onRefresh() {
        clearAdapter();
        // Clearing first resets offset to 0 so the new page gets a header. shouldLoadMore is
        // forced true so getData does not return early.
        shouldLoadMore = true;
        getData();
    }

    @IgnoredWhenDetached
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showProgress() {
        // Switches the empty view to the loading message while the swipe spinner shows.
        setLoadingText();
        refreshContainer.setRefreshing(true);
    }

    @IgnoredWhenDetached
    @UiThread
    void stopRefresh() {
        refreshContainer.setRefreshing(false);
        clearEmptyText();
    }

    @IgnoredWhenDetached
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void populateViews(GenericListModel list) {
        // populateAdapter sees offset before this page is counted, so only the first page gets a
        // header. Example: a first page of 12 items leaves offset at 12.
        populateAdapter(list);
        offset += list.getItens().size();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void clearAdapter() {
        offset = 0;
        if (adapter != null) {
            this.itemsList.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    void populateAdapter(GenericListModel list) {
        setupAdapter();
        // On the first page, old rows in itemsList are dropped and a header row goes first. An
        // empty first page adds no header and shows the empty text instead.
        if (offset == 0) {
            itemsList.clear();
            if (!list.getItens().isEmpty()) {
                itemsList.add(new HeaderListItem());
                adapter.add(new HeaderListItem());
            } else setEmptyText();
        }
        itemsList.addAll(list.getItens());
        adapter.addAll(list.getItens());
        adapter.notifyDataSetChanged();
        // The first page reattaches the adapter to the list; later pages only notify it of the
        // change.
        if (offset == 0) listView.setAdapter(adapter);
        else adapter.notifyDataSetChanged();
    }

    void setupAdapter() {
        // Created once and kept, so resumes and later pages reuse the same adapter.
        if (adapter == null) {
            adapter = new MyQuickAdapter<ListItem>(getActivity(), itemRowRes) {
                @Override
                protected void convert(MyBaseAdapterHelper helper, ListItem item) {
                    // Header rows show the header cell with the subclass title. Other rows show
                    // the title and the subtitle, hidden when null. When hasThumbnail is set they
                    // also load the thumbnail, with placeHolderRes for both placeholder arguments.
                    if (item instanceof HeaderListItem) {
                        helper.setVisible(R.id.normal_cell, false);
                        helper.setVisible(R.id.header_cell, true);
                        helper.setText(R.id.header_text, getTitle());
                    } else {
                        helper.setVisible(R.id.normal_cell, true);
                        helper.setVisible(R.id.header_cell, false);
                        helper.setText(R.id.content_title, item.getTitle());
                        helper.setVisible(R.id.content_subtitle, item.getSubtitle() != null);
                        helper.setText(R.id.content_subtitle, item.getSubtitle());
                        if (hasThumbnail)
                            helper.setImageUrl(R.id.content_image, item.getImageThumbnail(), placeHolderRes, placeHolderRes);
                    }
                }
            };
            adapter.setDisableFirst(true);
        }
    }

    @ItemClick
    public void listViewItemClicked(ListItem item) {
        // Taps on the header row are ignored.
        if (item instanceof HeaderListItem)
            return;
        onListItemClicked(item);
    }

    public void replaceFragmentWithSublist(Fragment fragment) {
        ((ContentActivity) getActivity()).replaceFragment(fragment);
    }

    public abstract void onListItemClicked(ListItem listItem);

    public void openDetailsInNewActivity(ListItem listItem) {
        // Passes the item and this list's contentType to DetailsActivity_ through its intent
        // builder.
        DetailsActivity_.intent(getActivity()).item(listItem).contentType(contentType).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 5 plus 10 visible gives lastItem 15. If the total is 15, loadMore
        // runs once, and later events at the same end are skipped through preLastListItem.
        int lastItem = firstVisibleItem + visibleItemCount;
        if (lastItem == totalItemCount) {
            if (totalItemCount != 0) {
                if (preLastListItem != lastItem) { //to avoid multiple calls for last item
                    preLastListItem = lastItem;
                    loadMore();
                }
            }
        }

        // Swipe-to-refresh is enabled only at the very top: the first visible row is position 0
        // and its top edge is not above the list.
        int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ?
                0 : listView.getChildAt(0).getTop();
        refreshContainer.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);

    }

    /**
     * Empty in this class, so reaching the end of the list loads nothing unless a subclass
     * overrides it.
     */
    void loadMore() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public static Fragment getFragmentInstance(ContentType type, ListItem listItem) {
        Fragment fragment = null;
        // Maps each content type to its details fragment and casts the item to the matching model;
        // a mismatched item throws ClassCastException. A type without a case, such as GABINETE,
        // yields null.
        switch (type) {
            case CIDADE:
                fragment = DetailsCidadeFragment_.builder().cidade((ItemCidade) listItem).build();
                break;
            case PREFEITURA:
                fragment = DetailsPrefeituraFragment_.builder().prefeitura((ItemPrefeitura) listItem).build();
                break;
            case NOTICIAS:
                fragment = DetailsNoticiasFragment_.builder().noticia((ItemNoticia) listItem).build();
                break;
            case LOCAIS:
                fragment = DetailsLocalFragment_.builder().local((ItemLocal) listItem).build();
                break;
            case EVENTOS:
                fragment = DetailsEventosFragment_.builder().evento((ItemEvento) listItem).build();
                break;
            case SERVICOS:
                fragment = DetailsServicoFragment_.builder().servico((ItemServico) listItem).build();
                break;
            case TRANSPORTES:
                fragment = DetailsTransporteFragment_.builder().transporte((ItemTransportes) listItem).build();
                break;
            case PROJETOS:
                fragment = DetailsProjetoFragment_.builder().projeto((ItemProjeto) listItem).build();
                break;
        }

        return fragment;
    }


    /**
     * Placeholder row placed first in the list. convert draws it as the header cell and tap
     * handling skips it. Every getter returns null except the fixed title.
     */
    class HeaderListItem extends ListItem {

        @Override
        public String getTitle() {
            return "HEADER";
        }

        @Override
        public String getSubtitle() {
            return null;
        }

        @Override
        public String getImage() {
            return null;
        }

        @Override
        public String getImageThumbnail() {
            return null;
        }

        @Override
        public List<String> getImages() {
            return null;
        }

    }


}
