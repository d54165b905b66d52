/*
 * Builds the transport-category list screen by subclassing ListCategoriaTransporteFragment and
 * filling in what it expects to be injected: a string and color resource, an error handler, a REST
 * client and its view fields. Creation runs in a fixed order. onCreate runs init_, then
 * onCreateView supplies the root view, then onViewCreated fires the notifier so onViewChanged can
 * bind views, attach the item click listener and call init(). The UI-updating overrides run on the
 * main thread, going through a main-looper Handler when called from elsewhere. getData moves the
 * parent's loading onto a background executor.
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
 * Instantiate this subclass rather than its parent, usually through builder(), so that the
 * injection and thread hopping below take effect.
 */
public final class ListCategoriaTransporteFragment_
    extends ListCategoriaTransporteFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects this fragment's listener during onCreate and fires it
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView until onDestroyView; findViewById searches inside it.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static notifier so that the registration inside init_ lands on this instance's
        // notifier, then restores the previous one so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so view lookups made then
        // produce null fields.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; fragment_list is inflated only as a
        // fallback, with attachToRoot false because the framework attaches the fragment's view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so lookups made after this point return null
        // instead of views from the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is this instance's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needs getActivity() to be non-null; this holds because onCreate runs only after the
        // fragment is attached.
        Resources resources_ = this.getActivity().getResources();
        this.transportes = resources_.getString(R.string.transportes);
        this.primaryColor = resources_.getColor(R.color.primaryColor);
        this.myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        // Without this the framework would not call onCreateOptionsMenu, and menuMap and
        // menuSearch would stay unset.
        setHasOptionsMenu(true);
        this.restApi = new RestApi_(getActivity());
        // Called last, so afterInject sees every field assigned above.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated, and triggers onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        background = ((ImageView) hasViews.findViewById(R.id.background));
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        error = hasViews.findViewById(R.id.error);
        listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        // If the layout has no listView, no click listener is attached, but init() still runs.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's items must be ListItem instances, otherwise this cast throws
                    // ClassCastException when a row is tapped.
                    ListCategoriaTransporteFragment_.this.listViewItemClicked(((ListItem)parent.getAdapter().getItem(position)));
                }

            });
        }
        // Runs only after all view fields are assigned and the click listener is attached.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu item fields are captured before the parent's onCreateOptionsMenu runs, so the
        // parent can use them.
        inflater.inflate(R.menu.menu_list, menu);
        menuMap = menu.findItem(R.id.menuMap);
        menuSearch = menu.findItem(R.id.menuSearch);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue_;
        // A map tap is consumed here and returns true; every other item goes to the parent.
        if (item.getItemId() == R.id.menuMap) {
            menuMap();
            returnValue_ = true;
        } else {
            returnValue_ = super.onOptionsItemSelected(item);
        }
        return returnValue_;
    }

    @Override
    public void setErrorVisibility(final int visibility) {
        // On the UI thread the call runs at once; from any other thread it is posted. In both
        // paths it is skipped if the fragment has been detached from its activity.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setErrorVisibility(visibility);
            }
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    if (getActivity()!= null) {
                        ListCategoriaTransporteFragment_.super.setErrorVisibility(visibility);
                    }
                }

            });
        }
    }

    @Override
    public void stopRefresh() {
        // Always posted, even from the UI thread, so it runs after the message currently being
        // handled, and only if the fragment is still attached.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    ListCategoriaTransporteFragment_.super.stopRefresh();
                }
            }

        });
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
                        ListCategoriaTransporteFragment_.super.showProgress();
                    }
                }

            });
        }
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
                        ListCategoriaTransporteFragment_.super.populateViews(list);
                    }
                }

            });
        }
    }

    @Override
    public void clearAdapter() {
        // Unlike the overrides above, this path and the next two do not check whether the fragment
        // is still attached.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearAdapter();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    ListCategoriaTransporteFragment_.super.clearAdapter();
                }

            });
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
                    ListCategoriaTransporteFragment_.super.clearEmptyText();
                }

            });
        }
    }

    @Override
    public void setEmptyText() {
        // Always delayed by 100 ms, whatever the calling thread, with no attachment check. A
        // clearEmptyText posted from a background thread within that window therefore runs before
        // it.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ListCategoriaTransporteFragment_.super.setEmptyText();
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
                    ListCategoriaTransporteFragment_.super.setLoadingText();
                }

            });
        }
    }

    @Override
    public void getData() {
        // Returns at once; the parent's getData runs on a background thread, which is why the UI
        // overrides above hop to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListCategoriaTransporteFragment_.super.getData();
                } catch (Throwable e) {
                    // Any Throwable, including Errors, is passed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ListCategoriaTransporteFragment>
    {


        @Override
        public ListCategoriaTransporteFragment build() {
            // Builds this subclass so the wiring above applies, and passes it the arguments
            // collected by the builder.
            ListCategoriaTransporteFragment_ fragment_ = new ListCategoriaTransporteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
