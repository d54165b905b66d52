/*
 * Extends ListNoticiasFragment to bind its views, the category spinner and menu items, inject
 * string and color resources and services, and route its calls to the right thread. onCreate runs
 * init_ with this fragment's own notifier installed, registering it and calling afterInject.
 * onViewCreated then triggers onViewChanged, which binds views, hooks list clicks and spinner
 * selection, and calls init. getData and getCategorias run on a background executor, and
 * getCategorias reaches setupSpinnerAdapter from there, which this class posts back to the main
 * thread through handler_. Spinner selections flow into chooseCategoria, which clears the list and
 * starts a new getData.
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
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Api.MyErrorHandler_;
import br.com.ixnorio.primespotcity.Api.RestApi_;
import br.com.ixnorio.primespotcity.Models.Categoria;
import br.com.ixnorio.primespotcity.Models.GenericListModel;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;
import br.com.ixnorio.primespotcity.R;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListNoticiasFragment_
    extends ListNoticiasFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; null before creation and after onDestroyView, so findViewById
     * returns null then.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Posts go to the main looper, so every Runnable queued here runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while onViewChangedNotifier_ is the installed notifier so this fragment
        // registers on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Done before super.onCreate so resources and restApi are set when the superclass runs;
        // init_ calls getActivity(), so the fragment must already be attached.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The news layout with the spinner is inflated only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_noticia, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing first makes view lookups return null once the view is being destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        this.noticias = resources_.getString(R.string.noticias);
        this.primaryColor = resources_.getColor(R.color.primaryColor);
        this.myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
        // Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called for this
        // fragment.
        setHasOptionsMenu(true);
        this.restApi = new RestApi_(getActivity());
        // afterInject runs only after every field above is assigned.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListNoticiasFragment_.FragmentBuilder_ builder() {
        return new ListNoticiasFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.error = hasViews.findViewById(R.id.error);
        this.listView = ((ObservableListView) hasViews.findViewById(R.id.listView));
        this.emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        this.background = ((ImageView) hasViews.findViewById(R.id.background));
        this.refreshContainer = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh_container));
        this.toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        // A layout without a spinner leaves this null and no selection listener is set below.
        this.spinner = ((Spinner) hasViews.findViewById(R.id.spinner));
        if (this.listView!= null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter must hold ListItem objects; the item at the clicked position is
                    // cast before being passed on.
                    ListNoticiasFragment_.this.listViewItemClicked(((ListItem) parent.getAdapter().getItem(position)));
                }

            });
        }
        if (this.spinner!= null) {
            // Selections are forwarded as (true, position) and an empty selection as (false, -1);
            // spinnerItemSelected uses the position to index categoriaList.
            this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    ListNoticiasFragment_.this.spinnerItemSelected(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ListNoticiasFragment_.this.spinnerItemSelected(true, position);
                }

            });
        }
        // init starts getCategorias, whose spinner setup needs the spinner bound, so this call
        // comes after all views are assigned.
        init();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        this.menuSearch = menu.findItem(R.id.menuSearch);
        this.menuMap = menu.findItem(R.id.menuMap);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        // Only the map item is handled here and reported as consumed; other ids go to the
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
        // Posted even on the main thread, so it runs on a later loop pass and is skipped once the
        // activity is gone.
        handler_.post(new Runnable() {


            public void run() {
                if (ListNoticiasFragment_.this.getActivity()!= null) {
                    ListNoticiasFragment_.super.stopRefresh();
                }
            }

        });
    }

    @Override
    public void populateViews(final GenericListModel list) {
        // Runs at once on the main thread, otherwise is posted; either way it is skipped if
        // getActivity() is null, so a result arriving after detach is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.populateViews(list);
            }
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    if (ListNoticiasFragment_.this.getActivity()!= null) {
                        ListNoticiasFragment_.super.populateViews(list);
                    }
                }

            });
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
                    if (ListNoticiasFragment_.this.getActivity()!= null) {
                        ListNoticiasFragment_.super.showProgress();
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


                public void run() {
                    if (ListNoticiasFragment_.this.getActivity()!= null) {
                        ListNoticiasFragment_.super.setErrorVisibility(visibility);
                    }
                }

            });
        }
    }

    @Override
    public void setupSpinnerAdapter() {
        // When reached from getCategorias this runs on the executor thread, so the posted branch
        // is taken; a fragment without an activity skips the spinner setup.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getActivity()!= null) {
                super.setupSpinnerAdapter();
            }
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    if (ListNoticiasFragment_.this.getActivity()!= null) {
                        ListNoticiasFragment_.super.setupSpinnerAdapter();
                    }
                }

            });
        }
    }

    @Override
    public void clearEmptyText() {
        // Neither path checks for an activity, unlike populateViews.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearEmptyText();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ListNoticiasFragment_.super.clearEmptyText();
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
                    ListNoticiasFragment_.super.clearAdapter();
                }

            });
        }
    }

    @Override
    public void setEmptyText() {
        // Always delayed 100 ms on the main thread, so it runs after anything already posted to
        // handler_; no activity check is made.
        handler_.postDelayed(new Runnable() {


            public void run() {
                ListNoticiasFragment_.super.setEmptyText();
            }

        }, 100);
    }

    @Override
    public void setLoadingText() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingText();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ListNoticiasFragment_.super.setLoadingText();
                }

            });
        }
    }

    @Override
    public void chooseCategoria(final Categoria categoria) {
        // From the spinner or from the posted setupSpinnerAdapter the caller is already on the
        // main thread, so the direct branch runs; no activity check is made.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.chooseCategoria(categoria);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ListNoticiasFragment_.super.chooseCategoria(categoria);
                }

            });
        }
    }

    @Override
    public void getData() {
        // Returns at once; the superclass getData runs on a background thread and any Throwable is
        // passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ListNoticiasFragment_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getCategorias() {
        // Category loading runs off the main thread the same way; its setupSpinnerAdapter call
        // then crosses back through handler_.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ListNoticiasFragment_.super.getCategorias();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ListNoticiasFragment_.FragmentBuilder_, ListNoticiasFragment>
    {


        @Override
        public ListNoticiasFragment build() {
            // Only sets the Bundle; this fragment defines no arguments of its own.
            ListNoticiasFragment_ fragment_ = new ListNoticiasFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
