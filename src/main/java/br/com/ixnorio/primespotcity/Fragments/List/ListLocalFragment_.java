/*
 * Extends ListLocalFragment to bind its views, menu items, string and color resources and its
 * category and subcategory arguments, and to move each UI-touching call onto the right thread. In
 * onCreate, init_ registers this object on its own OnViewChangedNotifier, injects resources,
 * arguments and services, then calls afterInject. Once the view exists, onViewCreated triggers
 * onViewChanged, which binds views, hooks list clicks and finally calls init. getData runs on a
 * background executor, while display methods either run directly on the main thread or are posted
 * to handler_, some of them skipped once the fragment has no activity. FragmentBuilder_ packs the
 * two arguments into the Bundle that injectFragmentArguments_ later reads.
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
import br.com.ixnorio.primespotcity.Models.ListItem.ItemSubcategoriaLocal;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListLocalFragment_
    extends ListLocalFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; changing one side alone would leave categoria or subcategoria unset.
     */
    public final static String CATEGORIA_ARG = "categoria";
    public final static String SUBCATEGORIA_ARG = "subcategoria";
    /**
     * Root view returned by onCreateView; null before the view is created and after onDestroyView,
     * which makes findViewById return null in those windows.
     */
    private View contentView_;
    /**
     * Notifier this fragment registers with during onCreate; onViewCreated fires it so that
     * onViewChanged binds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so that registerOnViewChangedListener attaches
        // this fragment to its own notifier, and the previous global notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so fields such as restApi and the arguments are
        // already set when the superclass runs; init_ calls getActivity(), so the fragment must be
        // attached by now.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so lookups give
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins; the list layout is inflated only when it returns null, and it
        // is not attached to container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears the view down so later findViewById calls return
        // null rather than views from the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, that is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        this.locais = resources_.getString(R.string.locais);
        this.primaryColor = resources_.getColor(R.color.primaryColor);
        injectFragmentArguments_();
        this.myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        // Without this the options-menu callbacks below would not be invoked for this fragment.
        setHasOptionsMenu(true);
        this.restApi = new RestApi_(getActivity());
        // Called last so every resource, argument and service field above is set when it runs.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListLocalFragment_.FragmentBuilder_ builder() {
        return new ListLocalFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above, which searches contentView_; an id absent
        // from the layout leaves its field null.
        this.error = hasViews.findViewById(R.id.error);
        this.emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        this.refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        this.toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        this.listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        this.background = ((ImageView) hasViews.findViewById(R.id.background));
        // Click handling is attached only when the layout has a list view.
        if (this.listView!= null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item at the clicked position is cast to ListItem, so the adapter
                    // must hold ListItem objects or this throws ClassCastException.
                    ListLocalFragment_.this.listViewItemClicked(((ListItem) parent.getAdapter().getItem(position)));
                }

            });
        }
        // Called after all view fields and the click listener are set, so init can use them.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key missing, the matching field keeps its current value; a
        // stored value of another type fails the cast with ClassCastException.
        if (args_!= null) {
            if (args_.containsKey(CATEGORIA_ARG)) {
                this.categoria = ((ItemCategoriaLocal) args_.getSerializable(CATEGORIA_ARG));
            }
            if (args_.containsKey(SUBCATEGORIA_ARG)) {
                this.subcategoria = ((ItemSubcategoriaLocal) args_.getSerializable(SUBCATEGORIA_ARG));
            }
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        // Menu items are stored before the superclass call so they are already set when it runs.
        this.menuSearch = menu.findItem(R.id.menuSearch);
        this.menuMap = menu.findItem(R.id.menuMap);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        // Only the map item is consumed here, returning true; every other id goes to the
        // superclass.
        if (item.getItemId() == R.id.menuMap) {
            menuMap();
            result_ = true;
        } else {
            result_ = super.onOptionsItemSelected(item);
        }
        return result_;
    }

    @Override
    public void stopRefresh() {
        // Always posted, even from the main thread, so the refresh stop runs on a later loop pass
        // and is dropped if the fragment has lost its activity by then.
        handler_.post(new Runnable() {


            public void run() {
                if (ListLocalFragment_.this.getActivity()!= null) {
                    ListLocalFragment_.super.stopRefresh();
                }
            }

        });
    }

    @Override
    public void showProgress() {
        // On the main thread the call runs at once; from any other thread it is posted to
        // handler_. Both paths skip it when getActivity() is null.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.showProgress();
            }
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    if (ListLocalFragment_.this.getActivity()!= null) {
                        ListLocalFragment_.super.showProgress();
                    }
                }

            });
        }
    }

    @Override
    public void setErrorVisibility(final int visibility) {
        // Same thread switch as showProgress; visibility is final so the posted Runnable can
        // capture it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setErrorVisibility(visibility);
            }
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    if (ListLocalFragment_.this.getActivity()!= null) {
                        ListLocalFragment_.super.setErrorVisibility(visibility);
                    }
                }

            });
        }
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // The list object is captured as is and shown later on the main thread; it is dropped if
        // the activity is gone by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    if (ListLocalFragment_.this.getActivity()!= null) {
                        ListLocalFragment_.super.populateViews(list);
                    }
                }

            });
        }
    }

    @Override
    public void setLoadingText() {
        // Same main-thread switch as above, but neither path checks for an activity before calling
        // the superclass.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingText();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ListLocalFragment_.super.setLoadingText();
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


                public void run() {
                    ListLocalFragment_.super.clearAdapter();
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


                public void run() {
                    ListLocalFragment_.super.clearEmptyText();
                }

            });
        }
    }

    @Override
    public void setEmptyText() {
        // Always deferred by 100 ms on the main thread, with no activity check, so it runs after
        // anything already posted to handler_, such as a populateViews sent from a background
        // thread.
        handler_.postDelayed(new Runnable() {


            public void run() {
                ListLocalFragment_.super.setEmptyText();
            }

        }, 100);
    }

    @Override
    public void getData() {
        // Returns at once while the superclass getData runs on a background thread; any Throwable
        // it raises is handed to the default uncaught exception handler instead of being lost in
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ListLocalFragment_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments into the inherited args Bundle; each setter returns this so calls can be
     * chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ListLocalFragment_.FragmentBuilder_, ListLocalFragment>
    {


        @Override
        public ListLocalFragment build() {
            // A fresh instance gets the Bundle, which injectFragmentArguments_ reads back during
            // onCreate.
            ListLocalFragment_ fragment_ = new ListLocalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ListLocalFragment_.FragmentBuilder_ categoria(ItemCategoriaLocal categoria) {
            // Stored under CATEGORIA_ARG as a Serializable, the same key read back during
            // onCreate.
            args.putSerializable(CATEGORIA_ARG, categoria);
            return this;
        }

        public ListLocalFragment_.FragmentBuilder_ subcategoria(ItemSubcategoriaLocal subcategoria) {
            args.putSerializable(SUBCATEGORIA_ARG, subcategoria);
            return this;
        }

    }

}
