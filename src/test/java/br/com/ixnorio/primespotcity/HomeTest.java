/*
 * Robolectric tests of the entry screens, each run against a backend started before every test.
 * They cover the splash and its delayed start, deep links, the main grid pager and its indicators,
 * the drawer, the rating dialogs, the tutorial and the about screen. link() builds the splash from
 * a VIEW intent, and mainScreen() clears the first-launch flag so the tutorial stays out of the
 * way. drawer() taps an item by its text and answer() clicks a dialog button. Both idle the main
 * looper after clicking, so posted work runs before the started intent or the next dialog is read.
 */
package br.com.ixnorio.primespotcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.ContentActivity_;
import br.com.ixnorio.primespotcity.Activities.DetailsActivity_;
import br.com.ixnorio.primespotcity.Activities.MainActivity_;
import br.com.ixnorio.primespotcity.Activities.SettingsActivity_;
import br.com.ixnorio.primespotcity.Activities.SobreActivity_;
import br.com.ixnorio.primespotcity.Activities.SplashActivity_;
import br.com.ixnorio.primespotcity.Activities.TutorialActivity_;
import br.com.ixnorio.primespotcity.Activities.YouTube.YouTubeFullScreenActivity;
import br.com.ixnorio.primespotcity.Fragments.MainFragment;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's entry screens: splash, deep links, main screen, drawer, tutorial, about. */
public class HomeTest extends TestSupport {

    @Before
    public void startBackend() {
        // The splash checks the portal status and the screens load content, so each test needs the
        // server running.
        BackendServer.start();
    }

    // The splash shows its background and opens the main screen after 3 s, asking for the
    // login (status 1: nobody logged in); leaving it before that cancels the start.
    @Test
    public void splashOpensMainScreenUnlessLeft() throws Exception {
        // a first portal check loads the REST classes, which in a fresh JVM can outlast the 3 s
        assertEquals(1, ((PrimeApplication) RuntimeEnvironment.getApplication()).checkInternetPublicaStatus());
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        ImageView background = (ImageView) splash.findViewById(R.id.background);
        // The shadow reveals which resource the background drawable was created from.
        assertEquals(R.drawable.bg_splash, shadowOf(background.getDrawable()).getCreatedFromResId());
        // The start comes from a delayed post, so the test waits for an intent instead of reading
        // it once.
        Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("shouldAskLogin", false));
        assertTrue(splash.isFinishing());

        ActivityController<SplashActivity_> left = Robolectric.buildActivity(SplashActivity_.class).setup();
        // Pausing and stopping before the delay elapses must cancel it. idleFor then runs the
        // looper past the 3 s mark to show nothing starts.
        left.pause().stop();
        idleFor(4000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    // A link to a known item opens its details screen; a gabinete link opens the video player.
    @Test
    public void deepLinkOpensItem() {
        DetailsActivity_ details = next(link("/noticia/3"));
        assertEquals(ContentType.NOTICIAS, details.getIntent().getSerializableExtra("contentType"));
        // The details intent carries the item as a Serializable extra, so the link was resolved to
        // the backend's item with id 3.
        assertEquals("Hospital Municipal ganha novo tomógrafo", ((ListItem) details.getIntent().getSerializableExtra("item")).getTitle());

        YouTubeFullScreenActivity video = next(link("/gabinete/1"));
        assertEquals("M7lc1UVf-VE", video.getIntent().getStringExtra("video"));
    }

    // An unknown tipo and an unknown id toast and open the main screen; no path opens it too.
    @Test
    public void deepLinkFallsBackToMainScreen() {
        // Each entry holds a path and the toast expected for it. The empty path expects no toast,
        // and the null skips that check.
        String[][] links = {{"/foo/1", "Tipo de conteúdo desconhecido."}, {"/noticia/999", "Conteúdo inexistente."}, {"", null}};
        for (String[] link : links) {
            SplashActivity_ splash = link(link[0]);
            Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
            assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
            assertTrue(link[1] == null || ShadowToast.showedToast(link[1]));
        }
    }

    // Ten sections, six to a page, with indicators following the page; tapping a section
    // opens its list; the public-internet indicator shows.
    @Test
    public void mainScreenGridOpensSection() {
        MainActivity_ main = mainScreen();
        ViewPager pager = (ViewPager) waitFor(() -> main.findViewById(R.id.viewPager));
        LinearLayout indicators = (LinearLayout) main.findViewById(R.id.viewPagerIndicators);
        // Ten sections at six per page give two pages, six and four, with one indicator each.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, indicators.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.internetPublicaView).getVisibility());

        GridView first = (GridView) waitFor(() -> main.findViewById(R.id.gridView));
        assertEquals(6, first.getAdapter().getCount());
        assertActive(main, indicators, 0, R.color.bannerIndicatorActive, R.color.mainViewpagerIndicatorInactive);
        pager.setCurrentItem(1);
        // Idling lets the page-change work run, which recolours the indicators.
        ShadowLooper.idleMainLooper();
        assertActive(main, indicators, 1, R.color.bannerIndicatorActive, R.color.mainViewpagerIndicatorInactive);
        // The second page's grid is reached through the adapter's fragment for position 1.
        GridView second = (GridView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.gridView);
        assertEquals(4, second.getAdapter().getCount());
        // The last of the four items on page two is the tenth section.
        assertEquals(main.getString(R.string.esic), ((MainFragment.GridItem) second.getAdapter().getItem(3)).title);

        // A null view at position 0 is enough to fire the listener for the first section.
        first.performItemClick(null, 0, 0);
        Intent section = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), section.getComponent().getClassName());
        assertEquals(main.getString(R.string.cidade), section.getStringExtra("screenTitle"));
    }

    // The drawer opens the settings, the tutorial and the about screen, and shares the app.
    @Test
    public void drawerOpensScreensAndShares() {
        MainActivity_ main = mainScreen();
        assertEquals(SettingsActivity_.class.getName(), drawer(main, R.string.configuracoes).getComponent().getClassName());
        assertEquals(TutorialActivity_.class.getName(), drawer(main, R.string.ajuda).getComponent().getClassName());
        assertEquals(SobreActivity_.class.getName(), drawer(main, R.string.sobre).getComponent().getClassName());

        Intent chooser = drawer(main, R.string.compartilhar);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Conheça o aplicativo PrimeSpot City: https://play.google.com/store/apps/details?id=br.com.ixnorio.primespotcity",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Avaliar asks whether the user likes the app; yes offers the store page (in the browser
    // when there is no store app), no an e-mail.
    @Test
    public void rateOffersStoreOrEmail() {
        MainActivity_ main = mainScreen();
        // Avaliar starts nothing itself and only opens the question dialog, so null comes back.
        assertNull(drawer(main, R.string.avaliar));
        answer(main, R.string.liked_app_question, DialogInterface.BUTTON_POSITIVE);
        answer(main, R.string.liked_app_true, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=br.com.ixnorio.primespotcity"), store.getData());

        // without a store app the page opens in the browser
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Registering a browser for https and turning on checkActivities makes starting an intent
        // that no activity resolves, such as the market link, throw. The screen then falls back to
        // the web page.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(drawer(main, R.string.avaliar));
        answer(main, R.string.liked_app_question, DialogInterface.BUTTON_POSITIVE);
        answer(main, R.string.liked_app_true, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=br.com.ixnorio.primespotcity"),
                shadowOf(main).getNextStartedActivity().getData());
        // Activity checking is switched off again so the e-mail step is not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        assertNull(drawer(main, R.string.avaliar));
        // Answering no leads to a second dialog, whose positive button starts the e-mail.
        answer(main, R.string.liked_app_question, DialogInterface.BUTTON_NEGATIVE);
        answer(main, R.string.liked_app_false, DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contato@primespotcity.com.br", mail.getData().getSchemeSpecificPart());
        assertEquals("Opinião sobre o aplicativo PrimeSpot City", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // The first launch opens the tutorial, a later launch does not.
    @Test
    public void tutorialOnlyOnFirstLaunch() {
        MainActivity_ first = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(TutorialActivity_.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // Both activities share the application's preferences. The first launch leaves the flag
        // that keeps the second from opening the tutorial.
        MainActivity_ later = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    // Eight pages with their texts and images, indicators following, Próximo advancing and
    // reading Fechar on the last page, where it closes; Pular closes.
    @Test
    public void tutorialPagesAndButtons() {
        TutorialActivity_ tutorial = Robolectric.buildActivity(TutorialActivity_.class).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        LinearLayout indicators = (LinearLayout) tutorial.findViewById(R.id.viewPagerIndicators);
        TextView proximo = (TextView) tutorial.findViewById(R.id.proximoText);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(8, indicators.getChildCount());
        for (int page = 0; page < 8; page++) {
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
            assertActive(tutorial, indicators, page, R.color.eSicDetailsColor, R.color.skipIntroTextColor);
            // The tag follows the support FragmentPagerAdapter's "android:switcher:<pager
            // id>:<position>" scheme, so each page's fragment can be fetched without the adapter.
            View shown = tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
            // Title resources are looked up by name with a 1-based number, so page 0 reads
            // page1Title.
            int title = tutorial.getResources().getIdentifier("page" + (page + 1) + "Title", "string", tutorial.getPackageName());
            assertEquals(tutorial.getString(title), ((TextView) shown.findViewById(R.id.titulo)).getText().toString());
            assertEquals(View.VISIBLE, shown.findViewById(R.id.screen).getVisibility());
            // Only the page at index 5 shows its detail view.
            assertEquals(page == 5 ? View.VISIBLE : View.GONE, shown.findViewById(R.id.detail).getVisibility());
            assertEquals(page == 7 ? "Fechar" : "Próximo", proximo.getText().toString());
            assertFalse(tutorial.isFinishing());
            // On the last page the button reads Fechar, and this final click closes the tutorial,
            // which is checked after the loop.
            tutorial.findViewById(R.id.proximo).performClick();
        }
        assertTrue(tutorial.isFinishing());

        TutorialActivity_ skipped = Robolectric.buildActivity(TutorialActivity_.class).setup().get();
        skipped.findViewById(R.id.pular).performClick();
        assertTrue(skipped.isFinishing());
    }

    // The about screen shows its text under the toolbar, and up closes it.
    @Test
    public void aboutShowsTextAndUpCloses() {
        SobreActivity_ sobre = Robolectric.buildActivity(SobreActivity_.class).setup().get();
        assertEquals("Sobre", sobre.getTitle().toString());
        ArrayList<View> texts = new ArrayList<>();
        sobre.getWindow().getDecorView().findViewsWithText(texts, sobre.getString(R.string.sobre_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        // A menu item with android.R.id.home stands for the toolbar's up button.
        sobre.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(sobre.isFinishing());
    }

    /** The splash started with a VIEW link primespotcity://app<path>. */
    private static SplashActivity_ link(String path) {
        // The path is appended as given, so "" yields a link with no path.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("primespotcity://app" + path));
        return Robolectric.buildActivity(SplashActivity_.class, intent).setup().get();
    }

    /** The main screen on a later launch (no tutorial). */
    private static MainActivity_ mainScreen() {
        // The preference is written before the activity is built, so onCreate already sees that
        // this is not the first launch.
        new MySharedPreferences_(RuntimeEnvironment.getApplication()).firstLaunch().put(false);
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** Taps the drawer item with that text; returns what it started, if anything. */
    private static Intent drawer(MainActivity_ main, int text) {
        ListView list = (ListView) main.findViewById(R.id.leftDrawerList);
        // The position stays -1 when no item matches, and the last match wins when several do.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(main.getString(text))) {
                position = i;
            }
        }
        // The position doubles as the row id, and no view is needed for the listener.
        list.performItemClick(null, position, position);
        // Idling runs whatever the click posted, so a start made after the drawer closes is
        // caught.
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks a button of the latest dialog, after checking that it asks the expected message. */
    private static void answer(Activity activity, int message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A mismatch here fails before any button is pressed, so answers never go to the wrong
        // dialog.
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Checks that only the indicator of that page has the active colour. */
    private static void assertActive(Activity activity, LinearLayout indicators, int page, int active, int inactive) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            // Every indicator's background must be a ColorDrawable, or the cast fails.
            int colour = ((ColorDrawable) indicators.getChildAt(i).getBackground()).getColor();
            // getColor(int) resolves the colour resource, so both sides compare packed ARGB ints.
            assertEquals(activity.getResources().getColor(i == page ? active : inactive), colour);
        }
    }

    /** Idles the main looper for that long: for checking that something does not happen. */
    private static void idleFor(long millis) throws InterruptedException {
        // Real time passes here, idling the main looper every 20 ms so due tasks run. A start the
        // splash had scheduled would show up during this window.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
