/*
 * Subclass of ListGabineteFragment that connects it to the fragment lifecycle. During onCreate it
 * injects a string, a color, the error handler and the REST client, turns on the options menu,
 * then calls afterInject. Once the view exists, it binds the views by id, hooks list clicks and
 * calls init. The parent's UI methods are rerouted so their bodies run on the main thread, and
 * several of them are skipped once the fragment has no activity. getData runs the parent's loading
 * on a background executor. Instances come from the nested builder, which only attaches the
 * argument bundle.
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

public final class ListGabineteFragment_
    extends ListGabineteFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while onCreate runs and notifies them from onViewCreated, so
     * view binding waits until the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * findViewById relies on this.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so any Runnable posted through it touches views on the UI thread
     * whichever thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier is static, so swapping in this fragment's notifier makes the
        // registration inside init_ land here. Restoring the previous one afterwards keeps later
        // registrations by other components from reaching this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so restApi, myErrorHandler and the resource fields are
        // already set when the parent's onCreate code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of failing, so lookups made with no live view yield null fields
        // rather than an exception.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins. The fragment_list layout is inflated only when the parent
        // returns null, and it is not attached because the fragment manager adds the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so findViewById stops resolving ids against a
        // detached hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Needs an attached activity, because getActivity() is dereferenced at once. afterInject is
     * called last, so it sees every injected field.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        gabineteOnline = resources_.getString(R.string.gabinete_online);
        primaryColor = resources_.getColor(R.color.primaryColor);
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        setHasOptionsMenu(true);
        restApi = new RestApi_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, which makes onViewChanged look views up through
        // this fragment's findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup can give null if the id is absent from the inflated layout. Of these fields,
        // only listView is checked before use.
        background = ((ImageView) hasViews.findViewById(R.id.background));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        error = hasViews.findViewById(R.id.error);
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item at the tapped position is cast to ListItem. An adapter
                    // holding any other type would throw ClassCastException here.
                    ListGabineteFragment_.this.listViewItemClicked(((ListItem) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // init is called only after every view field above is assigned, so it can use them.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        // Cached after inflation. Either field is null if menu_list has no item with that id.
        menuMap = menu.findItem(R.id.menuMap);
        menuSearch = menu.findItem(R.id.menuSearch);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the map item is consumed here, by returning true. Every other id goes to the
        // parent.
        if (item.getItemId() == R.id.menuMap) {
            this.menuMap();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // A call made on the main thread runs at once, and one made on another thread is posted.
        // In both paths nothing happens when getActivity() is null, so a list arriving after the
        // fragment detached is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListGabineteFragment_.super.populateViews(list);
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
                        ListGabineteFragment_.super.setErrorVisibility(visibility);
                    }
                }

            }
            );
        }
    }

    @Override
    public void stopRefresh() {
        // Always posted, even when called on the main thread, so the parent's stopRefresh runs
        // only after the current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    ListGabineteFragment_.super.stopRefresh();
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
                        ListGabineteFragment_.super.showProgress();
                    }
                }

            }
            );
        }
    }

    @Override
    public void setEmptyText() {
        // Posted with a 100 ms delay whatever the calling thread. There is no activity check, so
        // it still runs if the fragment has detached in the meantime.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListGabineteFragment_.super.setEmptyText();
            }

        }
        , 100);
    }

    @Override
    public void clearAdapter() {
        // Same thread switch as populateViews but with no getActivity() check, so the parent's
        // clearAdapter runs even when detached.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearAdapter();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListGabineteFragment_.super.clearAdapter();
                }

            }
            );
        }
    }

    @Override
    public void setLoadingText() {
        // Main-thread calls run directly. Other threads post to the handler, and no activity check
        // is made.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListGabineteFragment_.super.setLoadingText();
                }

            }
            );
        }
    }

    @Override
    public void clearEmptyText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearEmptyText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListGabineteFragment_.super.clearEmptyText();
                }

            }
            );
        }
    }

    @Override
    public void getData() {
        // The parent's getData runs on a BackgroundExecutor thread. Anything it throws, including
        // errors, is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    ListGabineteFragment_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build creates this subclass, not the parent, so the injection above runs. It then attaches
     * the args bundle kept by FragmentBuilder and returns the instance as the parent type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ListGabineteFragment>
    {


        @Override
        public ListGabineteFragment build() {
            ListGabineteFragment_ fragment_ = new ListGabineteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
