/*
 * Subclass of ListProjetoFragment that fills its injected fields, looks up its widgets and sends
 * UI work to the main thread while loading runs in the background. onCreate calls init_, which
 * reads the projetos string and colour, creates the error handler and REST client, and ends with
 * afterInject. After onViewCreated, onViewChanged assigns toolbar, list, refresh and empty-state
 * views, hooks up item clicks and calls init. getData hands super.getData to a worker thread.
 * populateViews and the other view-changing methods repost themselves to the main looper when
 * invoked off it. builder() creates instances with arguments attached.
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
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListProjetoFragment_
        extends ListProjetoFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier so the onViewChanged callback reaches this fragment and not another
     * one being created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Layout root kept between onCreateView and onDestroyView; null outside that span.
     */
    private View contentView_;
    /**
     * Handler on the main looper; work posted here always runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers its listener, then puts back whichever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate, which then finds restApi, myErrorHandler and the
        // strings already assigned.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Looks only inside contentView_, so it yields null once the view is destroyed or before
        // it is created.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_list is inflated only when the superclass returns no view; the fragment manager
        // attaches it, hence false.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulled before the superclass tears down, so late lookups get null rather than stale
        // widgets.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Safe to call getActivity here because onCreate runs only after the fragment is attached.
        Resources resources_ = getActivity().getResources();
        projetos = resources_.getString(R.string.projetos);
        primaryColor = resources_.getColor(R.color.primaryColor);
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        // Required for the framework to ask this fragment for its options menu.
        setHasOptionsMenu(true);
        restApi = new RestApi_(getActivity());
        // afterInject runs once every injected field is set.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the listeners registered in init_, which leads to onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        error = hasViews.findViewById(R.id.error);
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        background = ((ImageView) hasViews.findViewById(R.id.background));
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        // Skips the click listener when the layout has no listView.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item at position must be a ListItem or this cast throws.
                    ListProjetoFragment_.this.listViewItemClicked(((ListItem) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Called last so init sees every widget field already bound.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        // Kept before the superclass call so both menu items are available to it.
        menuMap = menu.findItem(R.id.menuMap);
        menuSearch = menu.findItem(R.id.menuSearch);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledCallback;
        // menuMap is consumed here and returns true; other ids are left to the superclass.
        switch (item.getItemId()) {
            case R.id.menuMap:
                menuMap();
                handledCallback = true;
                break;
            default:
                handledCallback = super.onOptionsItemSelected(item);
                break;
        }
        return handledCallback;
    }

    @Override
    public void stopRefresh() {
        // Posted even from the main thread, so the refresh spinner stops after the current
        // message; skipped if the fragment has lost its activity by then.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    ListProjetoFragment_.super.stopRefresh();
                }
            }

        }
        );
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // Runs directly on the main thread, else is posted there; the getActivity check, repeated
        // inside the posted task, drops the update for a detached fragment.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListProjetoFragment_.super.populateViews(list);
                    }
                }

            }
            );
        }
    }

    @Override
    public void setErrorVisibility(final int visibility) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setErrorVisibility(visibility);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListProjetoFragment_.super.setErrorVisibility(visibility);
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
                        ListProjetoFragment_.super.showProgress();
                    }
                }

            }
            );
        }
    }

    @Override
    public void clearEmptyText() {
        // Same thread dispatch as populateViews, but it runs without looking at getActivity.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearEmptyText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListProjetoFragment_.super.clearEmptyText();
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
                    ListProjetoFragment_.super.setLoadingText();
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
                    ListProjetoFragment_.super.clearAdapter();
                }

            }
            );
        }
    }

    @Override
    public void setEmptyText() {
        // Waits 100 ms on the main looper before applying the empty text, even when called from
        // the main thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListProjetoFragment_.super.setEmptyText();
            }

        }
        , 100);
    }

    @Override
    public void getData() {
        // Returns immediately; super.getData runs on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListProjetoFragment_.super.getData();
                } catch (Throwable e) {
                    // Any Throwable is passed to the process's default uncaught exception handler
                    // instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Returns ListProjetoFragment_ instances, so callers get the wired subclass with the builder's
     * arguments set.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ListProjetoFragment>
    {


        @Override
        public ListProjetoFragment build() {
            ListProjetoFragment_ fragment_ = new ListProjetoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
