/*
 * Shows an eight-page tutorial in a ViewPager, each page a TutorialFragment_ built from a
 * TutorialPage of title, text and screenshot resources. init fills telasList, attaches the pager
 * adapter and, when there is more than one page, inflates one indicator view per page and
 * highlights the current one as pages change. The Próximo button moves one page ahead and reads
 * Fechar on the last page, where it, like the skip button, closes the activity.
 */
package br.com.ixnorio.primespotcity.Activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Fragments.TutorialFragment_;
import br.com.ixnorio.primespotcity.Models.TutorialPage;
import br.com.ixnorio.primespotcity.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_tutorial)
public class TutorialActivity extends AppCompatActivity {

    @ViewById ViewPager pager;
    private MyPagerAdapter adapter;

    @ViewById LinearLayout viewPagerIndicators;
    @ViewById TextView proximoText;

    @StringRes String page1Title;
    @StringRes String page2Title;
    @StringRes String page3Title;
    @StringRes String page4Title;
    @StringRes String page5Title;
    @StringRes String page6Title;
    @StringRes String page7Title;
    @StringRes String page8Title;
    @StringRes String page1Text;
    @StringRes String page2Text;
    @StringRes String page3Text;
    @StringRes String page4Text;
    @StringRes String page5Text;
    @StringRes String page6Text;
    @StringRes String page7Text;
    @StringRes String page8Text;

    /**
     * Backs the pager adapter, so its size is the page count and its order is the page order.
     */
    ArrayList<TutorialPage> telasList = new ArrayList<>();

    @AfterViews
    void init(){
        // Cleared first so running init again does not append the pages a second time.
        telasList.clear();
        telasList.add(new TutorialPage(page1Title,page1Text, R.drawable.tela_home, null));
        telasList.add(new TutorialPage(page2Title,page2Text, R.drawable.tela_menu, null));
        telasList.add(new TutorialPage(page3Title,page3Text, R.drawable.tela_cidade, null));
        telasList.add(new TutorialPage(page4Title,page4Text, R.drawable.tela_projetos, null));
        telasList.add(new TutorialPage(page5Title,page5Text, R.drawable.tela_falacidadao, null));
        // Only this page passes a second drawable; the others pass null for it.
        telasList.add(new TutorialPage(page6Title,page6Text, R.drawable.tela_internetpublica, R.drawable.tela_internetpublica_detail));
        telasList.add(new TutorialPage(page7Title,page7Text, R.drawable.tela_cadastro, null));
        telasList.add(new TutorialPage(page8Title,page8Text, R.drawable.tela_ibeacon, null));
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // Indicators and the page listener are set up only when there is more than one page; with
        // a single page no indicators are inflated.
        if(adapter.getCount() > 1) {
            initIndicators(adapter.getCount());
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateIndicators(position);
                    proximoText.setText(position == adapter.getCount() - 1 ? "Fechar" : "Próximo");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The listener does not fire for the initial page, so that page's indicator is
            // highlighted by hand here.
            updateIndicators(pager.getCurrentItem());
        }
    }

    /**
     * Removes any earlier indicators and inflates one per page straight into the container, so the
     * child count ends up equal to size.
     */
    public void initIndicators(int size){
        LayoutInflater inflater = getLayoutInflater();
        viewPagerIndicators.removeAllViews();

        for (int i = 0; i < size; i++) {
            inflater.inflate(R.layout.banner_item,viewPagerIndicators, true);
        }
    }

    /**
     * Expects initIndicators to have run with the same count, since it reads child i for every
     * page index; the indicator at pos gets one color and every other indicator the other.
     */
    public void updateIndicators(int pos) {
        int size = pager.getAdapter().getCount();
        for (int i = 0; i < size; i++) {
            final View indicator = viewPagerIndicators.getChildAt(i);
            indicator.setBackgroundResource(pos == i ? R.color.eSicDetailsColor : R.color.skipIntroTextColor);
        }
    }

    @Click void pularClicked(){
        this.finish();
    }

    @Click void proximoClicked(){
        // Example with eight pages: on page 7 next is 8, which is not below the count, so the
        // activity closes instead of moving.
        int next = pager.getCurrentItem() + 1;
        if(next < adapter.getCount()){
            pager.setCurrentItem(next, true);
        }else{
            this.finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and pages are read from telasList at call time, so the adapter reflects the
            // list as init filled it.
            return telasList.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return telasList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return TutorialFragment_.builder()
                    .page(telasList.get(position))
                    .build();
        }

    }

}
