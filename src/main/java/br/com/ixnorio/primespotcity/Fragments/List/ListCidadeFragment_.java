/*
 * Builds the city list screen by subclassing ListCidadeFragment and supplying what it needs: the
 * cidade string, the primary color, an error handler, a REST client and the list views. onCreate
 * injects resources, services and options-menu support. onCreateView provides the root view, and
 * onViewCreated triggers onViewChanged, which finds the views, attaches the row click handler and
 * calls init(). Calls that touch views are marshalled onto the UI thread through a main-looper
 * Handler. getData runs the parent's fetch on a background executor.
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

/**
 * Create this class, not ListCidadeFragment, typically via builder(); otherwise cidade, restApi
 * and the views are never assigned.
 */
public final class ListCidadeFragment_
    extends ListCidadeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this fragment as a listener, registered while onCreate has it installed as the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and nulled in onDestroyView; this is the only view findViewById
     * searches.
     */
    private View contentView_;
    /**
     * Posts from worker threads land on the UI thread through this handler.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is installed only around init_ so the registration there targets this
        // instance; the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before the parent's onCreate, so cidade, restApi and the others are
        // ready when it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root view, lookups yield null rather than searching a stale layout.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise fragment_list is inflated without
        // attaching, since the container adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulled first, so any lookup during or after the parent's teardown returns null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resource access goes through getActivity(), which must be non-null; onCreate comes after
        // attach, so it is.
        Resources resources_ = this.getActivity().getResources();
        this.cidade = resources_.getString(R.string.cidade);
        this.primaryColor = resources_.getColor(R.color.primaryColor);
        this.myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        // Enables the callback that fills menuMap and menuSearch.
        setHasOptionsMenu(true);
        this.restApi = new RestApi_(getActivity());
        // Runs after every field above is assigned.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the parent has handled onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        background = ((ImageView) hasViews.findViewById(R.id.background));
        error = hasViews.findViewById(R.id.error);
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        // A layout without listView gets no click handler, and init() is still called.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a row assumes the adapter returns ListItem objects; any other type
                    // raises ClassCastException.
                    ListCidadeFragment_.this.listViewItemClicked(((ListItem)parent.getAdapter().getItem(position)));
                }

            });
        }
        // init() can rely on the view fields and the click handler already being in place.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        menuMap = menu.findItem(R.id.menuMap);
        menuSearch = menu.findItem(R.id.menuSearch);
        // The menu fields are set before delegating, so the parent's menu code can read them.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue_;
        // The map item is handled here and reported as consumed; other items fall through to the
        // parent.
        if (item.getItemId() == R.id.menuMap) {
            menuMap();
            returnValue_ = true;
        } else {
            returnValue_ = super.onOptionsItemSelected(item);
        }
        return returnValue_;
    }

    @Override
    public void showProgress() {
        // Direct call on the UI thread, posted otherwise; either way nothing happens once
        // getActivity() is null.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.showProgress();
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListCidadeFragment_.super.showProgress();
                    }
                }

            });
        }
    }

    @Override
    public void stopRefresh() {
        // Posted unconditionally, so even a UI-thread caller sees it run later, and it is dropped
        // if the fragment is detached.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    ListCidadeFragment_.super.stopRefresh();
                }
            }

        });
    }

    @Override
    public void populateViews(final GenericListModel list) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListCidadeFragment_.super.populateViews(list);
                    }
                }

            });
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
                        ListCidadeFragment_.super.setErrorVisibility(visibility);
                    }
                }

            });
        }
    }

    @Override
    public void clearEmptyText() {
        // No attachment check here, nor in clearAdapter or setLoadingText.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearEmptyText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListCidadeFragment_.super.clearEmptyText();
                }

            });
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
                    ListCidadeFragment_.super.clearAdapter();
                }

            });
        }
    }

    @Override
    public void setEmptyText() {
        // Runs 100 ms later on every call, from any thread, without checking attachment. A call at
        // t ms therefore applies at about t + 100 ms, after posts queued before then.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListCidadeFragment_.super.setEmptyText();
            }

        }, 100);
    }

    @Override
    public void setLoadingText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListCidadeFragment_.super.setLoadingText();
                }

            });
        }
    }

    @Override
    public void getData() {
        // The caller is not blocked; the parent's getData executes on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListCidadeFragment_.super.getData();
                } catch (Throwable e) {
                    // A failure in the background fetch goes to the default uncaught-exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ListCidadeFragment>
    {


        @Override
        public ListCidadeFragment build() {
            // Creates this subclass and attaches the builder's arguments.
            ListCidadeFragment_ fragment_ = new ListCidadeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
