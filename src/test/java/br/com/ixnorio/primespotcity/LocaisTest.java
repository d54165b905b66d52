/*
 * Walks the places screens on the seeded BackendServer data: category, subcategory and place
 * lists, a place's details, and the map with its filter drawer. Tests start either from the main
 * grid or from a ContentActivity_ built directly by locais(), then move on by clicking list rows,
 * toolbar items, drawer rows and markers. Every helper follows one pattern: act, then use waitFor
 * or frames to idle the main looper until the loaded view, fragment or marker set appears. Lists
 * are read from position 1 because position 0 is a header, and markers are compared as sorted
 * titles.
 */
package br.com.ixnorio.primespotcity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.ContentActivity_;
import br.com.ixnorio.primespotcity.Activities.DetailsActivity_;
import br.com.ixnorio.primespotcity.Activities.MainActivity_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsLocalFragment_;
import br.com.ixnorio.primespotcity.Fragments.GalleryFragment_;
import br.com.ixnorio.primespotcity.Fragments.MainFragment;
import br.com.ixnorio.primespotcity.Fragments.List.ListCategoriaLocalFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListLocalFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListSubcategoriaLocalFragment_;
import br.com.ixnorio.primespotcity.Fragments.Map.LocalMapFragment_;
import br.com.ixnorio.primespotcity.Models.ListItem.ListItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Places: categories, subcategories, places, a place's details and the filtered
 * map, on the backend stand-in's seed: Saúde (Hospitais: Hospital Municipal, Pronto-Socorro
 * Infantil; Postos de Saúde: UBS Jardim América) and Turismo (Praças: Praça da Matriz, Mirante do
 * Morro Alto; Museus: Museu da Cidade).
 */
public class LocaisTest extends TestSupport {

    /**
     * Every place in the seed in the sorted order titles(GoogleMap) returns, so a map with all
     * subcategories active must print exactly this.
     */
    private static final String ALL = "[Hospital Municipal, Mirante do Morro Alto, Museu da Cidade, Praça da Matriz, "
            + "Pronto-Socorro Infantil, UBS Jardim América]";

    @Before
    public void backend() {
        // Runs before each test so that lists and details built during setup can fetch from it.
        BackendServer.start();
    }

    // Locais on the main grid → categories → subcategories → places → the place's details
    // (address, phone row that dials, map image that opens a route, gallery).
    @Test
    public void listsLeadToPlaceDetails() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The grid is waited for, then the loop clicks the item whose title equals the Locais
        // string.
        GridView grid = waitFor(() -> (GridView) main.findViewById(R.id.gridView));
        for (int i = 0; i < grid.getCount(); i++)
            if (((MainFragment.GridItem) grid.getItemAtPosition(i)).title.equals(main.getString(R.string.locais)))
                grid.performItemClick(null, i, 0);
        ContentActivity_ content = next(main);

        // Each titles call waits until the given list fragment is in content_frame and has more
        // than its header row, so it also serves as the wait after the previous click.
        assertEquals("[Saúde, Turismo]", titles(content, ListCategoriaLocalFragment_.class).toString());
        click(content, "Saúde");
        assertEquals("[Hospitais, Postos de Saúde]", titles(content, ListSubcategoriaLocalFragment_.class).toString());
        click(content, "Hospitais");
        assertEquals("[Hospital Municipal, Pronto-Socorro Infantil]", titles(content, ListLocalFragment_.class).toString());
        click(content, "Hospital Municipal");

        // Clicking a place starts a separate activity, which next builds from the intent that
        // content started.
        DetailsActivity_ details = next(content);
        View root = details(details);
        assertEquals("Hospital Municipal", details.getTitle().toString());
        assertEquals("Av. Brasil, 1000 - Centro", ((TextView) root.findViewById(R.id.endereco)).getText().toString());
        // The gallery is a child fragment of the details fragment, so it is waited for on its own
        // before its visibility is read.
        waitFor(() -> details.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentById(R.id.gallery_fragment_root) instanceof GalleryFragment_);
        assertEquals(View.VISIBLE, root.findViewById(R.id.gallery_fragment_root).getVisibility());

        TextView telefone = root.findViewById(R.id.telefone);
        // The phone row is the TextView's parent. markerInfoWindowOpensDetails shows it hidden for
        // a place without a phone.
        assertEquals(View.VISIBLE, ((View) telefone.getParent()).getVisibility());
        telefone.performClick();
        // getNextStartedActivity removes the intent it returns, so the dial intent is taken here
        // and the next call sees only the route intent.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(19) 3333-2000", dial.getData().toString());
        root.findViewById(R.id.map).performClick();
        Intent route = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The message argument prints the whole URI if the destination coordinates are missing.
        assertTrue(route.getData().toString(), route.getData().toString().contains("daddr=-22.9012,-47.0571"));
    }

    // The toolbar's map item on each of the three lists maps the places of the active
    // subcategories: all of them, the chosen category's, the chosen subcategory's.
    @Test
    public void mapItemOfEachListMapsItsPlaces() {
        ContentActivity_ content = locais();
        // Opened from the category list, where no category is chosen, so the map holds every
        // place.
        GoogleMap map = map(openMap(content));
        assertEquals(ALL, titles(map).toString());
        assertEquals("Rua do Comércio, 12 - Centro", marker(map, "Museu da Cidade").getSnippet());

        // Back returns from the map to the category list, where Turismo is then chosen.
        content.onBackPressed();
        click(content, "Turismo");
        // Waits for Turismo's subcategory list to load before openMap uses its toolbar.
        titles(content, ListSubcategoriaLocalFragment_.class);
        assertEquals("[Mirante do Morro Alto, Museu da Cidade, Praça da Matriz]", titles(map(openMap(content))).toString());

        // Back now leaves the map for Turismo's subcategory list, where Praças is chosen.
        content.onBackPressed();
        click(content, "Praças");
        titles(content, ListLocalFragment_.class);
        assertEquals("[Mirante do Morro Alto, Praça da Matriz]", titles(map(openMap(content))).toString());
    }

    // The filter button opens and closes the drawer of categories and subcategories; their
    // check boxes and "uncheck all"/"check all" update the markers at once.
    @Test
    public void filterDrawerUpdatesMarkers() {
        ContentActivity_ content = locais();
        LocalMapFragment_ fragment = openMap(content);
        GoogleMap map = map(fragment);
        // The drawer lives in the map fragment's own view, not in the activity layout.
        DrawerLayout drawer = fragment.getView().findViewById(R.id.drawerLayout);
        tap(content, fragment.getView().findViewById(R.id.filter));
        // frames moves the clock one frame and draws each round, so the opening slide progresses
        // until the drawer reports open.
        frames(content, () -> drawer.isDrawerOpen(Gravity.RIGHT));
        // Subcategory rows exist only once their category is expanded, and row() searches drawn
        // children only. All groups are therefore expanded before any box is looked up.
        ExpandableListView filters = expandAll(content, fragment);

        // Unchecking Hospitais drops Hospital Municipal and Pronto-Socorro Infantil. Saúde stays
        // checked because Postos de Saúde still is.
        tap(content, box(filters, "Hospitais"));
        assertEquals("[Saúde, Postos de Saúde, Turismo, Praças, Museus] [Mirante do Morro Alto, Museu da Cidade, "
                + "Praça da Matriz, UBS Jardim América]", state(filters, map));
        // Unchecking a category unchecks all its subcategories, which removes the three Turismo
        // places.
        tap(content, box(filters, "Turismo"));
        assertEquals("[Saúde, Postos de Saúde] [UBS Jardim América]", state(filters, map));

        TextView checkAll = fragment.getView().findViewById(R.id.check_uncheck);
        assertEquals("Desmarcar todos", checkAll.getText().toString());
        tap(content, checkAll);
        assertEquals("[] []", state(filters, map));
        assertEquals("Marcar todos", checkAll.getText().toString());
        tap(content, checkAll);
        assertEquals("[Saúde, Hospitais, Postos de Saúde, Turismo, Praças, Museus] " + ALL, state(filters, map));

        tap(content, fragment.getView().findViewById(R.id.filter));
        // isDrawerVisible stays true while any part of the drawer shows, so this wait ends only
        // after the closing slide has finished.
        frames(content, () -> !drawer.isDrawerVisible(Gravity.RIGHT));
    }

    // Filter rules: a subcategory's map starts with only it and its category checked; a category is
    // checked exactly while one of its subcategories is; a category's box sets all its
    // subcategories; tapping a subcategory's row toggles it like its box. Markers follow the
    // checked subcategories.
    @Test
    public void filterRulesFollowSubcategories() {
        ContentActivity_ content = locais();
        click(content, "Turismo");
        titles(content, ListSubcategoriaLocalFragment_.class);
        // Opening the map from Museus' place list makes that subcategory the starting filter.
        click(content, "Museus");
        titles(content, ListLocalFragment_.class);
        LocalMapFragment_ fragment = openMap(content);
        GoogleMap map = map(fragment);
        ExpandableListView filters = expandAll(content, fragment);
        // Only Museus and its category Turismo start checked, so the single marker is Museu da
        // Cidade.
        assertEquals("[Turismo, Museus] [Museu da Cidade]", state(filters, map));

        tap(content, box(filters, "Museus"));
        // Unchecking Turismo's only checked subcategory also unchecks Turismo.
        assertEquals("[] []", state(filters, map));
        tap(content, box(filters, "Postos de Saúde"));
        assertEquals("[Saúde, Postos de Saúde] [UBS Jardim América]", state(filters, map));
        // With one of its subcategories checked, Saúde's box clears the whole category. The next
        // tap checks it and all its subcategories, giving the three Saúde places.
        tap(content, box(filters, "Saúde"));
        assertEquals("[] []", state(filters, map));
        tap(content, box(filters, "Saúde"));
        assertEquals("[Saúde, Hospitais, Postos de Saúde] [Hospital Municipal, Pronto-Socorro Infantil, UBS Jardim América]",
                state(filters, map));
        // Tapping the row rather than its box toggles Postos de Saúde off. Saúde stays checked
        // since Hospitais still is.
        tapRow(content, filters, "Postos de Saúde");
        assertEquals("[Saúde, Hospitais] [Hospital Municipal, Pronto-Socorro Infantil]", state(filters, map));
    }

    // Tapping a marker's info window opens that place's details (here one without phone or
    // photos: no phone row, no gallery).
    @Test
    public void markerInfoWindowOpensDetails() {
        ContentActivity_ content = locais();
        GoogleMap map = map(openMap(content));
        map.clickInfoWindow(marker(map, "Mirante do Morro Alto"));

        // The info window click starts the details from the content activity, so next reads the
        // intent content started.
        DetailsActivity_ details = next(content);
        View root = details(details);
        assertEquals("Mirante do Morro Alto", details.getTitle().toString());
        assertEquals(View.GONE, ((View) root.findViewById(R.id.telefone).getParent()).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.gallery_fragment_root).getVisibility());
    }

    /** Locais as the main grid opens it, with its categories loaded. */
    private static ContentActivity_ locais() {
        Intent intent = ContentActivity_.intent(RuntimeEnvironment.getApplication())
                .screenTitle(RuntimeEnvironment.getApplication().getString(R.string.locais)).get();
        ContentActivity_ content = Robolectric.buildActivity(ContentActivity_.class, intent).setup().get();
        // Waiting for the category list here means every caller starts with the categories loaded.
        titles(content, ListCategoriaLocalFragment_.class);
        return content;
    }

    private static Fragment current(ContentActivity_ content) {
        // Clicks and the map item replace this fragment, so callers read it again each time
        // instead of keeping a reference.
        return content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The item titles of the list of the given type once it has loaded (the header left out). */
    private static List<String> titles(ContentActivity_ content, Class<? extends Fragment> type) {
        // Ready only when the current fragment has the asked type, a view with a ListView, and an
        // adapter with more than one item. A list holding only its header counts as still loading,
        // so an empty level would time out.
        ListView list = waitFor(() -> {
            Fragment f = current(content);
            ListView l = type.isInstance(f) && f.getView() != null ? (ListView) f.getView().findViewById(R.id.listView) : null;
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1 ? l : null;
        });
        List<String> titles = new ArrayList<>();
        // Starts at 1 to leave out the header at position 0.
        for (int i = 1; i < list.getCount(); i++)
            titles.add(((ListItem) list.getItemAtPosition(i)).getTitle());
        return titles;
    }

    private static void click(ContentActivity_ content, String title) {
        // Searches the current fragment's list from position 1 and clicks every match, so a
        // duplicate title is clicked twice. An unknown title clicks nothing and surfaces in the
        // caller's next wait.
        ListView list = current(content).getView().findViewById(R.id.listView);
        for (int i = 1; i < list.getCount(); i++)
            if (((ListItem) list.getItemAtPosition(i)).getTitle().equals(title))
                list.performItemClick(null, i, 0);
    }

    /** The root view of the place details the activity shows. */
    private static View details(DetailsActivity_ details) {
        // Returns null, and so keeps waiting, until content_frame holds the place details fragment
        // and its view exists.
        return waitFor(() -> {
            Fragment f = details.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof DetailsLocalFragment_ ? f.getView() : null;
        });
    }

    /** Taps the (visible) map item in the toolbar of the list shown and waits for the map's markers. */
    private static LocalMapFragment_ openMap(ContentActivity_ content) {
        Toolbar toolbar = current(content).getView().findViewById(R.id.toolbar);
        // The menu item may not exist right away, so it is waited for and must be visible before
        // it is triggered.
        assertTrue(waitFor(() -> toolbar.getMenu().findItem(R.id.menuMap)).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menuMap, 0);
        // Done only when the map fragment is current, its inner map exists and at least one marker
        // is placed. A list whose places give no markers would make this time out.
        return waitFor(() -> current(content) instanceof LocalMapFragment_ && map((LocalMapFragment_) current(content)) != null
                && !map((LocalMapFragment_) current(content)).getMarkers().isEmpty() ? (LocalMapFragment_) current(content) : null);
    }

    private static GoogleMap map(LocalMapFragment_ fragment) {
        SupportMapFragment map = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map);
        // Null while the inner SupportMapFragment is not attached, which lets openMap keep
        // waiting.
        return map == null ? null : map.getMap();
    }

    /** The titles of the map's markers, sorted. */
    private static List<String> titles(GoogleMap map) {
        // Sorting makes the result independent of the order the markers were added in.
        return map.getMarkers().stream().map(Marker::getTitle).sorted().collect(Collectors.toList());
    }

    private static Marker marker(GoogleMap map, String title) {
        // Throws NoSuchElementException when no marker has that title, which fails the test.
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
    }

    /** Lets the screen draw frames, as the display would, until the condition holds. */
    private static void frames(Activity activity, Callable<Boolean> condition) {
        View window = activity.getWindow().getDecorView();
        // The canvas is sized once from the decor view, so the window must already be laid out. A
        // zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // Each round moves the main looper's clock 16 ms, about one frame, and draws the
            // window before the condition is checked. This lets animations and drawing-driven work
            // advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
            return condition.call();
        });
    }

    /** Taps each category of the filter drawer, which shows its subcategories. */
    private static ExpandableListView expandAll(Activity activity, LocalMapFragment_ fragment) {
        // The drawer's list shares the listView id with the lists but is looked up inside the map
        // fragment's view.
        ExpandableListView filters = fragment.getView().findViewById(R.id.listView);
        // Expanding Saúde shifts the rows below it, but tapRow finds Turismo by its text, not by
        // position.
        tapRow(activity, filters, "Saúde");
        tapRow(activity, filters, "Turismo");
        return filters;
    }

    /** The drawer's row showing the given name. */
    private static View row(ExpandableListView filters, String name) {
        // Only the children currently drawn are searched, so a row scrolled away or inside a
        // collapsed group is not found.
        for (int i = 0; i < filters.getChildCount(); i++)
            if (((TextView) filters.getChildAt(i).findViewById(R.id.textItem)).getText().toString().equals(name))
                return filters.getChildAt(i);
        throw new AssertionError("sem linha " + name);
    }

    private static View box(ExpandableListView filters, String name) {
        // The row's check box, whose click changes the filter directly.
        return row(filters, name).findViewById(R.id.active);
    }

    private static void tapRow(Activity activity, ExpandableListView filters, String name) {
        View row = row(filters, name);
        // The drawn child's index plus the first visible position gives the flat list position
        // that performItemClick expects. frames with an already-true condition still idles and
        // draws once, so the change is applied before the caller reads state.
        filters.performItemClick(row, filters.getFirstVisiblePosition() + filters.indexOfChild(row), 0);
        frames(activity, () -> true);
    }

    /** Taps the view and lets the screen take the change. */
    private static void tap(Activity activity, View view) {
        view.performClick();
        frames(activity, () -> true);
    }

    /** The drawer's checked rows, then the map's markers. */
    private static String state(ExpandableListView filters, GoogleMap map) {
        List<String> checked = new ArrayList<>();
        // Only drawn rows are read, so after expandAll the checked names come in screen order,
        // each category followed by its subcategories.
        for (int i = 0; i < filters.getChildCount(); i++)
            if (((CheckBox) filters.getChildAt(i).findViewById(R.id.active)).isChecked())
                checked.add(((TextView) filters.getChildAt(i).findViewById(R.id.textItem)).getText().toString());
        return checked + " " + titles(map);
    }
}
