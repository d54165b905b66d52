/*
 * Completes ListServicoFragment with Android lifecycle wiring. In onCreate it loads a string and a
 * colour from resources, sets up an error handler and a RestApi_, and registers itself to have its
 * views bound. After the view is created it looks up the list, toolbar, refresh and error widgets
 * by id, adds the list click listener and calls init(). Overrides that touch the UI are sent to
 * the main looper, and most of them do nothing once the fragment has no activity. getData runs on
 * a BackgroundExecutor thread, and instances come from builder().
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

public final class ListServicoFragment_
    extends ListServicoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and fires them from onViewCreated, linking the
     * onCreate and view-creation phases of the lifecycle.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView, so findViewById returns null outside the
     * view's lifetime.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in before init_ so that registerOnViewChangedListener attaches
        // to it, and the previous one is restored afterwards. init_ runs before super.onCreate so
        // the injected fields are already set when the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is inflated or after it is destroyed, so bindings made at
        // those times come out null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the base class builds its own view, that view is used. Otherwise fragment_list is
        // inflated without attaching it to the container, because the fragment manager adds the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so any lookups made during teardown get null instead
        // of views from the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Needs getActivity() to be non-null, which holds inside onCreate. afterInject is called last
     * so it sees the resources, the error handler and restApi already assigned.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        this.servicos = resources_.getString(R.string.servicos);
        this.primaryColor = resources_.getColor(R.color.primaryColor);
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        setHasOptionsMenu(true);
        restApi = new RestApi_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so onViewChanged can resolve ids through contentView_,
        // which is set by then.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout has no such id. Only listView is null-checked
        // before use.
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        background = ((ImageView) hasViews.findViewById(R.id.background));
        error = hasViews.findViewById(R.id.error);
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        // The clicked adapter item is cast to ListItem, so the adapter must hold ListItem values
        // or the click throws ClassCastException.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int length, long id) {
                    listViewItemClicked(((ListItem) adapterView.getAdapter().getItem(length)));
                }

            }
            );
        }
        // init() runs only after every view field above has been assigned.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_list, menu);
        // The menu items are kept in fields so the base class can show or hide them. super is
        // called after they are set.
        menuMap = menu.findItem(R.id.menuMap);
        menuSearch = menu.findItem(R.id.menuSearch);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only menuMap is handled here, and true consumes the event. All other ids go to the base
        // class.
        switch (menuItem.getItemId()) {
            case R.id.menuMap:
                menuMap();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void stopRefresh() {
        // Always posted, even from the main thread, so it runs after the current message. The
        // activity check skips it if the fragment is detached by then.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    ListServicoFragment_.super.stopRefresh();
                }
            }

        }
        );
    }

    @Override
    public void showProgress() {
        // On the main thread the call runs at once, otherwise it is posted. Either way it is
        // dropped when getActivity() is null.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.showProgress();
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListServicoFragment_.super.showProgress();
                    }
                }

            }
            );
        }
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // list is final so the posted runnable can use it after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListServicoFragment_.super.populateViews(list);
                    }
                }

            }
            );
        }
    }

    @Override
    public void setErrorVisibility(final int visibility) {
        // Same routing as showProgress: run directly on the UI thread or posted from others, and
        // skipped when detached.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setErrorVisibility(visibility);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListServicoFragment_.super.setErrorVisibility(visibility);
                    }
                }

            }
            );
        }
    }

    @Override
    public void setEmptyText() {
        // Always posted with a 100 ms delay, with no detached check, so it can run after the
        // fragment has left its activity.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListServicoFragment_.super.setEmptyText();
            }

        }
        , 100);
    }

    @Override
    public void clearAdapter() {
        // Runs the base method directly on the main thread and posts it from other threads, with
        // no activity check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearAdapter();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListServicoFragment_.super.clearAdapter();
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
                    ListServicoFragment_.super.setLoadingText();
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
                    ListServicoFragment_.super.clearEmptyText();
                }

            }
            );
        }
    }

    @Override
    public void getData() {
        // The base getData runs on a background pool, so it must not touch views directly. The
        // overrides above bring such calls back to the main looper.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListServicoFragment_.super.getData();
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught handler instead of being
                    // lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build() creates a ListServicoFragment_ with whatever arguments have built up. This builder
     * adds no argument setters of its own.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ListServicoFragment>
    {


        @Override
        public ListServicoFragment build() {
            ListServicoFragment_ fragment_ = new ListServicoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
