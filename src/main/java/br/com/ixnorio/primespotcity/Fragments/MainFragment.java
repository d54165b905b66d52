/*
 * Builds the home screen: a paged grid of menu sections, each opening ContentActivity_ with its
 * title. init fills items from string and drawable resources, adding the last entry only when a
 * boolean resource enables it. onResume passes items to setupViewPager, which builds the
 * GridOptionsAdapter once, splitting items into pages of up to six GridFragments. Page indicators
 * exist only for more than one page and follow the selected page. Resume and pause also show and
 * hide a view on the host when it is a MainActivity.
 */
package br.com.ixnorio.primespotcity.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.ixnorio.primespotcity.Activities.ContentActivity_;
import br.com.ixnorio.primespotcity.Activities.MainActivity;
import br.com.ixnorio.primespotcity.R;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_main)
public class MainFragment extends Fragment {
	GridOptionsAdapter adapter;
	@ViewById
	ViewPager viewPager;

	@ViewById
	LinearLayout viewPagerIndicators;

	@ViewById
	ImageView background;

	@StringRes
	String cidade;
	@StringRes
	String prefeitura;
	@StringRes
	String noticias;
	@StringRes
	String eventos;
	@StringRes
	String locais;
	@StringRes
	String servicos;
	@StringRes
	String transportes;
	@StringRes
	String projetos;
	@StringRes
	String gabineteOnline;
	@StringRes
	String esic;

	/**
	 * Kept across view recreation because the instance is retained; the adapter copies items into
	 * page lists when it is built.
	 */
	ArrayList<GridItem> items = new ArrayList<GridItem>();

	@AfterViews
	void init() {
		setRetainInstance(true);
		background.setImageResource(R.drawable.bg_principal);
		// The list is retained with the instance: a new view fills it anew.
		items.clear();
		items.add(new GridItem(cidade, R.drawable.cidade));
		items.add(new GridItem(prefeitura, R.drawable.prefeitura));
		items.add(new GridItem(noticias, R.drawable.noticias));
		items.add(new GridItem(locais, R.drawable.locais));
		items.add(new GridItem(eventos, R.drawable.eventos));
		items.add(new GridItem(servicos, R.drawable.servicos));
		items.add(new GridItem(projetos, R.drawable.projetos));
		items.add(new GridItem(transportes, R.drawable.transporte));
		items.add(new GridItem(gabineteOnline, R.drawable.gabinete_online));
		// With this flag true there are 10 items (two pages); with it false there are 9, still two
		// pages.
		if(getResources().getBoolean(R.bool.show_fala_cidadao)) {
			items.add(new GridItem(esic, R.drawable.fala_cidadao));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.getSupportActionBar().setTitle("");
		// Runs on every resume, but the adapter is created only once, so later changes to items do
		// not repaginate the pager.
		setupViewPager(items);
		if(activity instanceof MainActivity) {
			((MainActivity)activity).setInternetPublicaVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
        // Mirrors onResume: the host view is shown only while this fragment is resumed.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(activity instanceof MainActivity) {
            ((MainActivity)activity).setInternetPublicaVisibility(View.GONE);
        }
		super.onPause();
	}

	/**
	 * Inflates one banner_item per page into the indicator bar, after removing any left from an
	 * earlier resume so they do not pile up.
	 */
	public void initIndicators(int size) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		viewPagerIndicators.removeAllViews();
		for (int i = 0; i < size; i++) {
			inflater.inflate(R.layout.banner_item, viewPagerIndicators, true);
		}
	}

	/**
	 * Relies on one indicator child per page, as built by initIndicators; the child at pos gets
	 * the active colour and all others the inactive one.
	 */
	public void updateIndicators(int pos) {
		int size = viewPager.getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			View indicator = viewPagerIndicators.getChildAt(i);
			indicator.setBackgroundResource(pos == i ? R.color.bannerIndicatorActive
					: R.color.mainViewpagerIndicatorInactive);
		}
	}

	void setupViewPager(ArrayList<GridItem> items) {
		if (adapter == null) {
			adapter = new GridOptionsAdapter(getChildFragmentManager(), items);
		}
		viewPager.setAdapter(adapter);
		// A single page gets no indicators and no page listener; the last call marks the page
		// currently shown.
		if (adapter.getCount() > 1) {
			initIndicators(adapter.getCount());
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					updateIndicators(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			updateIndicators(viewPager.getCurrentItem());
		}
	}

	class GridOptionsAdapter extends FragmentStatePagerAdapter {
		private List<GridFragment> fragments = new ArrayList<GridFragment>();

		public GridOptionsAdapter(FragmentManager fm, List<GridItem> items) {
			super(fm);
			// divide os itens em páginas de até 6
			for (int currentItem = 0, fragNumber = 0; fragNumber < Math.ceil(items.size() / 6.0); fragNumber++) {
				ArrayList<GridItem> list = new ArrayList<GridItem>();
				for(int i=0;currentItem<items.size()&&i<6;i++,currentItem++){
					list.add(items.get(currentItem));
				}
				// Each page gets its own list copy as a fragment argument, built through the
				// generated GridFragment_ builder.
				GridFragment gridFragment = MainFragment_.GridFragment_.builder().items(list).build();
				fragments.add(gridFragment);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * Serializable so an ArrayList of these can travel as a fragment argument to GridFragment.
	 */
	public static class GridItem implements Serializable {
		public String title;
		public int icon;

		public GridItem(String name, int iconId) {
			title = name;
			icon = iconId;
		}
	}

	@EFragment(R.layout.fragment_main_grid)
	public static class GridFragment extends Fragment {

		@ViewById
		GridView gridView;

		@FragmentArg
		ArrayList<GridItem> items;

		/**
		 * Kept across view recreation, so init clears it before adding items again to avoid
		 * duplicate cells.
		 */
		QuickAdapter<GridItem> adapter;

		@AfterViews
		public void init() {
			if (adapter == null) {
				adapter = new QuickAdapter<MainFragment.GridItem>(getActivity(), R.layout.main_grid_row) {
					@Override
					protected void convert(BaseAdapterHelper helper, GridItem section) {
						helper.setText(R.id.section_name, section.title);
						helper.setImageResource(R.id.section_icon, section.icon);
					}
				};
			}
			adapter.clear();
			adapter.addAll(items);
			gridView.setAdapter(adapter);
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@SuppressWarnings("unused")
		@ItemClick
		public void gridViewItemClicked(GridItem item) {
			// Only the section title reaches ContentActivity_; the icon is not passed.
			ContentActivity_.intent(this).screenTitle(item.title).start();
		}
	}
}
