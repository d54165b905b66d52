/*
 * Subclass of ListCategoriaLocalFragment that AndroidAnnotations uses at run time: it injects
 * resources, the error handler and the REST client, inflates the list layout, binds views by id,
 * and routes UI-touching calls to the main thread and data loading to a background executor.
 * onCreate installs this fragment's notifier while init_ runs, so the registration made there is
 * tied to this fragment. After onViewCreated the notifier calls onViewChanged, which binds the
 * views and then calls init. Instances come from builder(), which passes the argument bundle
 * through.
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

public final class ListCategoriaLocalFragment_ extends ListCategoriaLocalFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, and
     * findViewById searches only inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the listener registered in init_ goes to it, then
        // puts the previous one back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_list when the parent class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById returns null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every field is injected here before afterInject runs, so afterInject can use any of
        // them.
        Resources resources_ = this.getActivity().getResources();
        this.locais = resources_.getString(R.string.locais);
        this.primaryColor = resources_.getColor(R.color.primaryColor);
        this.myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        setHasOptionsMenu(true);
        this.restApi = new RestApi_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment now that the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListCategoriaLocalFragment_.FragmentBuilder_ builder() {
        return new ListCategoriaLocalFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the layout has no view with that id; only listView is
        // null-checked before use.
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        error = ((View) hasViews.findViewById(R.id.error));
        background = ((ImageView) hasViews.findViewById(R.id.background));
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items are taken from the adapter by position and cast to ListItem before
                    // reaching listViewItemClicked.
                    ListCategoriaLocalFragment_.this.listViewItemClicked(((ListItem) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // init runs only after every view field above has been assigned.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        // Stores the inflated search and map items in fields for later use.
        this.menuSearch = menu.findItem(R.id.menuSearch);
        this.menuMap = menu.findItem(R.id.menuMap);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        switch (item.getItemId()) {
            // The map item is handled here through menuMap and reports true; any other item goes
            // to the superclass.
            case R.id.menuMap:
                {
                    menuMap();
                    break;
                }
            default:
                {
                    result_ = super.onOptionsItemSelected(item);
                    break;
                }
        }
        return result_;
    }

    @Override
    public void showProgress() {
        // On the main thread the call runs at once; from any other thread it is posted to the
        // handler. Either way it is skipped when the fragment has no activity, so calls arriving
        // after detach do nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.showProgress();
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (ListCategoriaLocalFragment_.this.getActivity()!= null) {
                        ListCategoriaLocalFragment_.super.showProgress();
                    }
                }

            }
            );
        }
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // Same routing as showProgress; the list is final so the posted runnable can capture it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (ListCategoriaLocalFragment_.this.getActivity()!= null) {
                        ListCategoriaLocalFragment_.super.populateViews(list);
                    }
                }

            }
            );
        }
    }

    @Override
    public void stopRefresh() {
        // Always posted, even from the main thread, so the refresh stops on a later loop pass
        // rather than at once.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (ListCategoriaLocalFragment_.this.getActivity()!= null) {
                    ListCategoriaLocalFragment_.super.stopRefresh();
                }
            }

        }
        );
    }

    @Override
    public void setErrorVisibility(final int visibility) {
        // Same routing and activity check as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setErrorVisibility(visibility);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (ListCategoriaLocalFragment_.this.getActivity()!= null) {
                        ListCategoriaLocalFragment_.super.setErrorVisibility(visibility);
                    }
                }

            }
            );
        }
    }

    @Override
    public void setLoadingText() {
        // Unlike the methods above, no activity check is made here, either directly or after
        // posting.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingText();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListCategoriaLocalFragment_.super.setLoadingText();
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
                    ListCategoriaLocalFragment_.super.clearAdapter();
                }

            }
            );
        }
    }

    @Override
    public void setEmptyText() {
        // Always delayed by 100 ms on the main thread, with no activity check, so it runs after
        // work already queued on that thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListCategoriaLocalFragment_.super.setEmptyText();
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


                @Override
                public void run() {
                    ListCategoriaLocalFragment_.super.clearEmptyText();
                }

            }
            );
        }
    }

    @Override
    public void getData() {
        // Runs the superclass load off the main thread, with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListCategoriaLocalFragment_.super.getData();
                } catch (Throwable e) {
                    // Any failure goes to the default uncaught-exception handler instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ListCategoriaLocalFragment_.FragmentBuilder_, ListCategoriaLocalFragment> {


        @Override
        public ListCategoriaLocalFragment build() {
            // Always creates this subclass, so the injection and thread routing above apply, and
            // hands it the builder's arguments.
            ListCategoriaLocalFragment_ fragment_ = new ListCategoriaLocalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
