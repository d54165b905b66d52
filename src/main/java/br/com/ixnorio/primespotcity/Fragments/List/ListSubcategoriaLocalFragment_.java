/*
 * Completes ListSubcategoriaLocalFragment with lifecycle wiring and argument injection. In
 * onCreate it loads resources, reads the categoria argument from the fragment's Bundle, sets up
 * the error handler and RestApi_, and registers for view binding. After onViewCreated it binds the
 * widgets by id, adds the list click listener and calls init(). Calls that touch the UI are moved
 * onto the main looper, and getData runs on a background executor. Callers create it with
 * builder().categoria(...).build(), which stores the category under CATEGORIA_ARG.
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
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListSubcategoriaLocalFragment_
    extends ListSubcategoriaLocalFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners registered in init_ wait here until onViewCreated fires them with this fragment as
     * the view source.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView, and findViewById relies on that.
     */
    private View contentView_;
    /**
     * Every runnable posted through this handler runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * The same key is used by FragmentBuilder_.categoria to write the value and by
     * injectFragmentArguments_ to read it back.
     */
    public final static String CATEGORIA_ARG = "categoria";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so the listener registers on it. The
        // previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view exists, so lookups made at the wrong time give null fields.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's own view is used if it returns one. Otherwise fragment_list is inflated
        // unattached, leaving the fragment manager to add it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling before super.onDestroyView cuts off lookups into the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Runs from onCreate while an activity is attached. getActivity() is dereferenced here, so it
     * would fail if called earlier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        this.locais = resources_.getString(R.string.locais);
        this.primaryColor = resources_.getColor(R.color.primaryColor);
        // Arguments are injected before afterInject, so categoria is already set in afterInject
        // and in the base onCreate.
        injectFragmentArguments_();
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        setHasOptionsMenu(true);
        restApi = new RestApi_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, which resolves ids through this fragment's contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves that field null. Only listView is checked.
        background = ((ImageView) hasViews.findViewById(R.id.background));
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        error = hasViews.findViewById(R.id.error);
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        // The clicked adapter item is cast to ListItem, so every adapter item must be one. For
        // this fragment they are the category's subcategories.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int length, long id) {
                    listViewItemClicked(((ListItem) adapterView.getAdapter().getItem(length)));
                }

            }
            );
        }
        // Called after all bindings, so init() can use any of the view fields.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A null Bundle or a missing key leaves categoria null, and getTitle and getList then
        // dereference it.
        if (args_!= null) {
            if (args_.containsKey(CATEGORIA_ARG)) {
                // The stored value must be an ItemCategoriaLocal, as FragmentBuilder_.categoria
                // writes it, or the cast throws.
                categoria = ((ItemCategoriaLocal) args_.getSerializable(CATEGORIA_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_list, menu);
        // The two menu items are kept for the base class before super.onCreateOptionsMenu runs.
        menuMap = menu.findItem(R.id.menuMap);
        menuSearch = menu.findItem(R.id.menuSearch);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // menuMap is consumed here and leads to mapAction through the base class. Other items fall
        // through to super.
        switch (menuItem.getItemId()) {
            case R.id.menuMap:
                menuMap();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void stopRefresh() {
        // Always posted, even from the UI thread, and skipped if the activity is gone by the time
        // it runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    ListSubcategoriaLocalFragment_.super.stopRefresh();
                }
            }

        }
        );
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // The UI thread calls the base method directly, and other threads post it. Both paths skip
        // it once the fragment is detached.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListSubcategoriaLocalFragment_.super.populateViews(list);
                    }
                }

            }
            );
        }
    }

    @Override
    public void setErrorVisibility(final int visibility) {
        // The visibility value is captured as final so the posted runnable applies the value the
        // caller passed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setErrorVisibility(visibility);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListSubcategoriaLocalFragment_.super.setErrorVisibility(visibility);
                    }
                }

            }
            );
        }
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
                        ListSubcategoriaLocalFragment_.super.showProgress();
                    }
                }

            }
            );
        }
    }

    @Override
    public void setEmptyText() {
        // Runs 100 ms later with no detached check.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListSubcategoriaLocalFragment_.super.setEmptyText();
            }

        }
        , 100);
    }

    @Override
    public void clearEmptyText() {
        // Runs directly on the UI thread and is posted otherwise, with no activity check.
        // clearAdapter and setLoadingText below use the same routing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearEmptyText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListSubcategoriaLocalFragment_.super.clearEmptyText();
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
                    ListSubcategoriaLocalFragment_.super.clearAdapter();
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
                    ListSubcategoriaLocalFragment_.super.setLoadingText();
                }

            }
            );
        }
    }

    @Override
    public void getData() {
        // The base getData runs off the UI thread. Any view updates it makes must go through the
        // main-looper overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListSubcategoriaLocalFragment_.super.getData();
                } catch (Throwable e) {
                    // Errors are sent to the default uncaught handler so failures inside the
                    // background task are reported, not silently dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ListSubcategoriaLocalFragment>
    {


        @Override
        public ListSubcategoriaLocalFragment build() {
            // A new ListSubcategoriaLocalFragment_ receives the built-up arguments, which
            // injectFragmentArguments_ reads in onCreate.
            ListSubcategoriaLocalFragment_ fragment_ = new ListSubcategoriaLocalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ categoria(ItemCategoriaLocal categoria) {
            // Because putSerializable is used, ItemCategoriaLocal must be Serializable. Returning
            // this lets calls chain into build().
            args.putSerializable(CATEGORIA_ARG, categoria);
            return this;
        }

    }

}
