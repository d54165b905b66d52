/*
 * Subclass of ListProjetoFragment... no: subclass of ListPrefeituraFragment that sets its injected
 * fields, binds its views and controls which thread each UI method runs on. During onCreate, init_
 * loads the title string, colour, error handler and REST client, then calls afterInject. Once the
 * view exists, onViewChanged looks up each widget, attaches the list click listener and calls
 * init. getData runs on a worker thread. Methods such as populateViews and setErrorVisibility
 * check the calling thread and repost to the main looper when called from elsewhere, such as from
 * that worker. Instances come from builder(), which attaches arguments.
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

public final class ListPrefeituraFragment_
        extends ListPrefeituraFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and is told in onViewCreated that the view
     * exists; each instance has its own, so only this fragment's listeners fire.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of this fragment's view, set in onCreateView and cleared in onDestroyView; findViewById
     * searches only inside it.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread whichever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so registerOnViewChangedListener in init_ attaches to
        // it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so fields such as restApi already hold values when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView instead of throwing, which is
        // why onViewChanged checks listView for null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view; only when it returns null is fragment_list
        // inflated, with attachToRoot false because the fragment manager adds the view to
        // container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so lookups made during teardown return null rather than views from the
        // discarded layout.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is non-null here because onCreate only follows attachment to an activity.
        Resources resources_ = getActivity().getResources();
        prefeitura = resources_.getString(R.string.prefeitura);
        primaryColor = resources_.getColor(R.color.primaryColor);
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        // Without this the framework would not call onCreateOptionsMenu below.
        setHasOptionsMenu(true);
        restApi = new RestApi_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this instance once the view is in place, so the widget lookups
        // can find it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        background = ((ImageView) hasViews.findViewById(R.id.background));
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        error = hasViews.findViewById(R.id.error);
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        // A layout without listView gets no click listener.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Requires the adapter to hold ListItem objects; any other type throws
                    // ClassCastException here.
                    ListPrefeituraFragment_.this.listViewItemClicked(((ListItem) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs only after every widget field above is assigned, so init can use them.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        // Both items are stored before super.onCreateOptionsMenu, so the superclass already sees
        // them.
        menuMap = menu.findItem(R.id.menuMap);
        menuSearch = menu.findItem(R.id.menuSearch);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledCallback_;
        // Only menuMap is handled here; menuSearch and every other item fall through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menuMap:
                menuMap();
                handledCallback_ = true;
                break;
            default:
                handledCallback_ = super.onOptionsItemSelected(item);
                break;
        }
        return handledCallback_;
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // On the main thread it runs at once; otherwise it is posted to handler_. In both cases
        // nothing happens when getActivity returns null, so results that arrive after the fragment
        // detached are dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListPrefeituraFragment_.super.populateViews(list);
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
                        ListPrefeituraFragment_.super.setErrorVisibility(visibility);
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
                        ListPrefeituraFragment_.super.showProgress();
                    }
                }

            }
            );
        }
    }

    @Override
    public void stopRefresh() {
        // Always posted, even from the main thread, so the refresh indicator stops only after the
        // current main-thread message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    ListPrefeituraFragment_.super.stopRefresh();
                }
            }

        }
        );
    }

    @Override
    public void clearEmptyText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearEmptyText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListPrefeituraFragment_.super.clearEmptyText();
                }

            }
            );
        }
    }

    @Override
    public void setEmptyText() {
        // Always deferred by 100 ms on the main thread, even when called there, so it runs after
        // work queued just before it.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListPrefeituraFragment_.super.setEmptyText();
            }

        }
        , 100);
    }

    @Override
    public void setLoadingText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListPrefeituraFragment_.super.setLoadingText();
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
                    ListPrefeituraFragment_.super.clearAdapter();
                }

            }
            );
        }
    }

    @Override
    public void getData() {
        // Runs super.getData on a BackgroundExecutor worker thread and returns at once, so the
        // caller never waits for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListPrefeituraFragment_.super.getData();
                } catch (Throwable e) {
                    // A Throwable on the worker is handed to the default uncaught exception
                    // handler, so it is reported as it would be on a thread that crashed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the subclass so the wiring above is in place; arguments collected by the builder
     * become the fragment's arguments.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ListPrefeituraFragment>
    {


        @Override
        public ListPrefeituraFragment build() {
            ListPrefeituraFragment_ fragment_ = new ListPrefeituraFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
