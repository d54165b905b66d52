/*
 * Subclass of ListLinhasTransporteFragment that connects it to the fragment lifecycle. In onCreate
 * it reads a string and a color from resources, unpacks the categoriaTransportes argument and
 * creates the error handler and REST client. It then enables the options menu and calls
 * afterInject. When the view is created, it looks up the views by id, routes list clicks to
 * listViewItemClicked and calls init. The parent's UI methods are moved onto the main thread
 * through a handler, and getData is sent to a background executor. The nested builder carries the
 * category into the argument bundle.
 */
package br.com.ixnorio.primespotcity.Fragments.List;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Api.MyErrorHandler_;
import br.com.ixnorio.primespotcity.Api.RestApi_;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaTransportes;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListLinhasTransporteFragment_
    extends ListLinhasTransporteFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder writes the category under this key and injectFragmentArguments_ reads it back,
     * so both sides must use this constant.
     */
    public final static String CATEGORIA_TRANSPORTES_ARG = "categoriaTransportes";
    /**
     * Listeners that register during onCreate are held here until onViewCreated calls
     * notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set by onCreateView and cleared by onDestroyView. While it is null, findViewById returns
     * null.
     */
    private View contentView_;
    /**
     * Main-looper handler used to move UI calls off background threads, such as the one getData
     * runs on.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the duration of onCreate, so the registration in
        // init_ reaches this instance, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fragment_list layout is inflated only if the parent produced no view. It is not
            // attached here, because the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        transportes = resources_.getString(R.string.transportes);
        primaryColor = resources_.getColor(R.color.primaryColor);
        // Arguments are unpacked before afterInject, so afterInject and later getTitle and getList
        // see the category passed to the builder.
        injectFragmentArguments_();
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        setHasOptionsMenu(true);
        restApi = new RestApi_(getActivity());
        // Every injected field, including categoriaTransportes, is set when afterInject runs.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and triggers onViewChanged with this fragment as
        // the lookup source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListLinhasTransporteFragment_.FragmentBuilder_ builder() {
        return new ListLinhasTransporteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view may resolve to null if the layout lacks the id. listView is the only one
        // checked below.
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        background = ((ImageView) hasViews.findViewById(R.id.background));
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        error = hasViews.findViewById(R.id.error);
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked adapter item must be a ListItem, or the cast throws.
                    ListLinhasTransporteFragment_.this.listViewItemClicked(((ListItem) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // init is called only after all the view fields are bound.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If there is no bundle or no such key, categoriaTransportes is left unassigned, and
        // getTitle and getList later dereference it.
        if (args_!= null) {
            if (args_.containsKey(CATEGORIA_TRANSPORTES_ARG)) {
                categoriaTransportes = ((ItemCategoriaTransportes) args_.getSerializable(CATEGORIA_TRANSPORTES_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the items are looked up. A missing id leaves menuMap or
        // menuSearch null.
        inflater.inflate(R.menu.menu_list, menu);
        menuMap = menu.findItem(R.id.menuMap);
        menuSearch = menu.findItem(R.id.menuSearch);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the map item as consumed. Other items fall through to the parent.
        if (item.getItemId() == R.id.menuMap) {
            this.menuMap();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void stopRefresh() {
        // Posted even from the main thread, so the parent's stopRefresh runs on a later loop
        // iteration and only while an activity is attached.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    ListLinhasTransporteFragment_.super.stopRefresh();
                }
            }

        }
        );
    }

    @Override
    public void showProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.showProgress();
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListLinhasTransporteFragment_.super.showProgress();
                    }
                }

            }
            );
        }
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // The list parameter is final so the posted Runnable can capture it. If the activity is
        // gone, the update is discarded, both directly and when posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListLinhasTransporteFragment_.super.populateViews(list);
                    }
                }

            }
            );
        }
    }

    @Override
    public void setErrorVisibility(final int visibility) {
        // Same pattern: direct on the main thread, posted otherwise, and skipped when
        // getActivity() is null.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setErrorVisibility(visibility);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListLinhasTransporteFragment_.super.setErrorVisibility(visibility);
                    }
                }

            }
            );
        }
    }

    @Override
    public void clearEmptyText() {
        // No activity check here, unlike populateViews; the parent's clearEmptyText runs whether
        // or not the fragment is attached.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearEmptyText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListLinhasTransporteFragment_.super.clearEmptyText();
                }

            }
            );
        }
    }

    @Override
    public void clearAdapter() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearAdapter();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListLinhasTransporteFragment_.super.clearAdapter();
                }

            }
            );
        }
    }

    @Override
    public void setLoadingText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListLinhasTransporteFragment_.super.setLoadingText();
                }

            }
            );
        }
    }

    @Override
    public void setEmptyText() {
        // Always delayed by 100 ms on the main thread, whichever thread calls it, and run without
        // an activity check.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListLinhasTransporteFragment_.super.setEmptyText();
            }

        }
        , 100);
    }

    @Override
    public void getData() {
        // The parent's getData runs off the main thread. Throwables are passed to the default
        // uncaught exception handler rather than escaping the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    ListLinhasTransporteFragment_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ListLinhasTransporteFragment_.FragmentBuilder_, ListLinhasTransporteFragment>
    {


        /**
         * The subclass is what gets instantiated, so argument injection and view binding happen
         * for fragments built here.
         */
        @Override
        public ListLinhasTransporteFragment build() {
            ListLinhasTransporteFragment_ fragment_ = new ListLinhasTransporteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * putSerializable accepts the category, so ItemCategoriaTransportes is Serializable. The
         * method returns the builder so calls can chain before build.
         */
        public ListLinhasTransporteFragment_.FragmentBuilder_ categoriaTransportes(ItemCategoriaTransportes categoriaTransportes) {
            args.putSerializable(CATEGORIA_TRANSPORTES_ARG, categoriaTransportes);
            return this;
        }

    }

}
