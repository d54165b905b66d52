/*
 * Subclass of ListEventosFragment that carries out at runtime what the AndroidAnnotations
 * annotations on ListFragment declare. onCreate runs init_, which reads resources, creates the
 * REST client and error handler, and calls afterInject. onViewCreated then fires the notifier,
 * whose onViewChanged binds the views, attaches the item-click listener and calls init. Methods
 * marked for the UI thread are overridden either to run inline on the main thread or to be posted
 * to handler_. Some of them skip the call once the fragment has no activity. getData is moved onto
 * BackgroundExecutor, and instances come from builder(), which attaches the argument bundle.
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

public final class ListEventosFragment_
    extends ListEventosFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, so
     * findViewById returns null in those windows.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment. init_ registers the fragment on it, and onViewCreated fires
     * it once the view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-thread handler used to move UI work off background threads, such as the one running
     * getData.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed as the current one so the registration in init_
        // lands on it. The previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the resource fields, the REST client and
        // afterInject are ready before the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the retained content view rather than the fragment's getView.
        return ((contentView_ == null) ? null :contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, this falls back to inflating fragment_list without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The reference is dropped before super.onDestroyView so findViewById stops returning
        // views from a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs an attached activity, which is the case inside onCreate. primaryColor, read here,
        // is the tint that onScrollChanged applies to the toolbar.
        Resources resources_ = this.getActivity().getResources();
        this.eventos = resources_.getString(R.string.eventos);
        this.primaryColor = resources_.getColor(R.color.primaryColor);
        // The error handler is obtained before the REST client is created, and afterInject runs
        // last because it hands that handler to the client.
        myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        setHasOptionsMenu(true);
        this.restApi = new RestApi_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only after super.onViewCreated, so views are bound once the base
        // class has finished with the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListEventosFragment_.FragmentBuilder_ builder() {
        return new ListEventosFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups may yield null. Only listView is checked here, but init uses
        // background, toolbar, refreshContainer and emptyElement directly, so the layout must
        // contain them.
        error = ((View) hasViews.findViewById(R.id.error));
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        background = ((ImageView) hasViews.findViewById(R.id.background));
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item at the tapped position is passed on as a ListItem, and
                    // listViewItemClicked ignores the header row.
                    listViewItemClicked(((ListItem) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // init runs last, after every view field has been assigned.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        // Menu fields are captured before super is called, because
        // ListFragment.onCreateOptionsMenu sets their visibility.
        menuSearch = menu.findItem(R.id.menuSearch);
        menuMap = menu.findItem(R.id.menuMap);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        // Only the map item is handled here; every other id falls through to the default handling.
        if (item.getItemId() == R.id.menuMap) {
            menuMap();
            result_ = true;
        } else {
            result_ = super.onOptionsItemSelected(item);
        }
        return result_;
    }

    @Override
    public void setErrorVisibility(final int visibility) {
        // Runs inline when already on the main thread and posts to it otherwise. Both paths skip
        // the call when the fragment has no activity.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setErrorVisibility(visibility);
            }
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    if (getActivity()!= null) {
                        ListEventosFragment_.super.setErrorVisibility(visibility);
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


                public void run() {
                    if (getActivity()!= null) {
                        ListEventosFragment_.super.showProgress();
                    }
                }

            }
            );
        }
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // Same pattern for results. On a background call, the list reference is captured by the
        // posted runnable and applied later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    if (getActivity()!= null) {
                        ListEventosFragment_.super.populateViews(list);
                    }
                }

            }
            );
        }
    }

    @Override
    public void stopRefresh() {
        // Always posts, even from the main thread, so the spinner stops only after the messages
        // already queued have run.
        handler_.post(new Runnable() {


            public void run() {
                if (getActivity()!= null) {
                    ListEventosFragment_.super.stopRefresh();
                }
            }

        }
        );
    }

    @Override
    public void setLoadingText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // There is no activity check on this path, so it runs even after detachment.
            super.setLoadingText();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ListEventosFragment_.super.setLoadingText();
                }

            }
            );
        }
    }

    @Override
    public void setEmptyText() {
        // Always posted with a 100 ms delay, even from the main thread, so it runs after the
        // clearEmptyText that stopRefresh has already queued.
        handler_.postDelayed(new Runnable() {


            public void run() {
                ListEventosFragment_.super.setEmptyText();
            }

        }
        , 100);
    }

    @Override
    public void clearEmptyText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearEmptyText();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ListEventosFragment_.super.clearEmptyText();
                }

            }
            );
        }
    }

    @Override
    public void clearAdapter() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Resets offset to 0, so the next populateViews treats its page as the first one and
            // adds a header row.
            super.clearAdapter();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ListEventosFragment_.super.clearAdapter();
                }

            }
            );
        }
    }

    @Override
    public void getData() {
        // The fetch runs on BackgroundExecutor. The UI calls it makes reach the main thread
        // through the overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ListEventosFragment_.super.getData();
                } catch (Throwable e) {
                    // Any throwable from the fetch is handed to the default uncaught-exception
                    // handler with the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ListEventosFragment_.FragmentBuilder_, ListEventosFragment>
    {


        @Override
        public ListEventosFragment build() {
            // Builds this subclass, not the bare ListEventosFragment, so the wiring above is in
            // place, and gives it the arguments collected by the builder.
            ListEventosFragment_ fragment_ = new ListEventosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
