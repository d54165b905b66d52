/*
 * Robolectric tests drive the content sections against a local backend. open() starts the backend
 * and builds a section's activity from its title string. list() keeps advancing the main looper
 * until the shown list has the expected rows and header, and click() followed by next() moves from
 * a tapped row to the activity it started. The tests share nothing beyond the backend and
 * Robolectric's shadows, since each test builds its own activities. Between them they check
 * listing, paging and the category filter, the details screens and their actions, the photo
 * viewer, video, empty and error states, rotation and the Utils formats.
 */
package br.com.ixnorio.primespotcity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.Activities.ContentActivity_;
import br.com.ixnorio.primespotcity.Activities.DetailsActivity_;
import br.com.ixnorio.primespotcity.Activities.DialogActivity_;
import br.com.ixnorio.primespotcity.Activities.YouTube.YouTubeFullScreenActivity;
import br.com.ixnorio.primespotcity.Api.RestApi;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsCidadeFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsEventosFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsNoticiasFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsPrefeituraFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsProjetoFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsServicoFragment_;
import br.com.ixnorio.primespotcity.Fragments.Details.DetailsTransporteFragment_;
import br.com.ixnorio.primespotcity.Fragments.List.ListFragment;
import br.com.ixnorio.primespotcity.Fragments.List.ListLinhasTransporteFragment_;
import br.com.ixnorio.primespotcity.Models.ContentType;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemCategoriaTransportes;
import br.com.ixnorio.primespotcity.Models.ListItem.ItemPrefeitura;
import br.com.ixnorio.primespotcity.Utils.Utils;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content sections' lists, their details screens, the gallery and the videos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest extends TestSupport {

    /** Opens a section as the main grid does. */
    static ContentActivity_ open(int section) {
        // The backend is started before the activity is built, so the list's first request already
        // has a server to answer it.
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The section is chosen only by its displayed title, passed as the screenTitle extra, so
        // the argument must be one of the section string resources.
        Intent intent = ContentActivity_.intent(app).screenTitle(app.getString(section)).get();
        // setup() runs create, start, resume and makes the activity visible, so the list fragment
        // begins loading at once.
        return Robolectric.buildActivity(ContentActivity_.class, intent).setup().get();
    }

    /** Waits (letting the UI's delayed posts run) until the shown list's header reads title and it holds rows rows. */
    static ListView list(Activity activity, String title, int rows) {
        return waitFor(() -> {
            // Each try moves the main looper's clock on by 50 ms, so posts the UI delays get to
            // run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ListView list = (ListView) activity.findViewById(R.id.listView);
            // Row 0 is a header carrying the section title, so counts include it: 3 means a header
            // plus two items. With rows == 0 there is no header to read, which is why callers may
            // pass a null title then.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows
                    && (rows == 0 || text(row(list, 0), R.id.header_text).equals(title)) ? list : null;
        });
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so this works even when the
        // ListView has not laid out that child.
        return list.getAdapter().getView(position, null, list);
    }

    static void click(ListView list, int position) {
        // The item listener is called directly with the adapter's id, without touch events or
        // layout.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether Glide has put a downloaded image into the view (after the placeholder's cross-fade, if any). */
    static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // A cross-fade leaves a TransitionDrawable whose layer 1 holds the downloaded image. &&
        // binds tighter than ||, so the cast runs only for a TransitionDrawable.
        return d instanceof GlideDrawable || d instanceof TransitionDrawable && ((TransitionDrawable) d).getDrawable(1) instanceof GlideDrawable;
    }

    static ListFragment shown(FragmentActivity activity) {
        // Fails with ClassCastException if the fragment in content_frame is not a ListFragment, as
        // in the details screens.
        return (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens a section's list and taps its row at position: the details screen it starts. */
    static DetailsActivity_ details(int section, int rows, int position) {
        // Position 1 is the first item below the header, and rows must match the section's count
        // or list() keeps waiting.
        ContentActivity_ content = open(section);
        click(list(content, content.getString(section), rows), position);
        return next(content);
    }

    // Every section lists the backend's items under its title; thumbnails load; pull-to-refresh reloads
    @Test
    public void sectionsListUnderTheirTitle() {
        // Each entry holds the section's title resource, the row count with the header (Notícias:
        // header plus a page of ten = 11), the title expected on row 1, and whether row 1's
        // thumbnail is checked.
        Object[][] sections = {{R.string.cidade, 3, "Centro Histórico", false}, {R.string.prefeitura, 3, "João Pereira", true},
                {R.string.noticias, 11, "Novo posto de saúde será inaugurado", true}, {R.string.eventos, 3, "Festa Junina da Praça", false},
                {R.string.servicos, 3, "Coleta de Lixo", false}, {R.string.projetos, 3, "Reforma da Escola Municipal", false},
                {R.string.transportes, 3, "Ônibus Municipal", false}, {R.string.gabinete_online, 3, "Prefeito apresenta o balanço do ano", true}};
        for (Object[] s : sections) {
            ContentActivity_ activity = open((Integer) s[0]);
            ListView list = list(activity, activity.getString((Integer) s[0]), (Integer) s[1]);
            assertEquals(s[2], text(row(list, 1), R.id.content_title));
            if ((Boolean) s[3])
                waitFor(() -> list.getChildCount() > 1 && loaded((ImageView) list.getChildAt(1).findViewById(R.id.content_image)));
            if (s[0].equals(R.string.cidade)) {
                ((SwipeRefreshLayout.OnRefreshListener) shown(activity)).onRefresh();
                assertEquals(0, list.getAdapter().getCount());
                list(activity, activity.getString(R.string.cidade), 3);
            }
        }
    }

    // Notícias' spinner lists "Todas" and the categories; a category reloads the list; the end loads the next ten
    @Test
    public void newsByCategoryAndPage() {
        ContentActivity_ activity = open(R.string.noticias);
        String title = activity.getString(R.string.noticias);
        ListView list = list(activity, title, 11);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // Three entries: "Todas" followed by the two categories the backend returns.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Todas", spinner.getAdapter().getItem(0));
        assertEquals("Educação e Cultura", spinner.getAdapter().getItem(2));

        // Selecting row 10, the last one, reaches the end of the list and triggers the next page.
        // Thirteen rows means two more items arrived.
        list.setSelection(10);
        list(activity, title, 13);
        assertEquals("Campanha de vacinação contra a gripe começa", text(row(list, 12), R.id.content_title));

        // Choosing the second category without animation replaces the list rather than appending
        // to it: 6 rows is the header plus five news items.
        spinner.setSelection(2, false);
        list(activity, title, 6);
        assertEquals("Inscrições para oficinas de música", text(row(list, 1), R.id.content_title));
        assertEquals("Matrículas abertas na rede municipal", text(row(list, 5), R.id.content_title));
    }

    // A tapped item opens its details screen; Transportes go through the category's lines; a type-2 service opens its link
    @Test
    public void itemsOpenTheirDetails() {
        // Each entry holds the section, the fragment class its details screen should show, a view
        // id in that fragment and the text that view must hold.
        Object[][] items = {{R.string.cidade, DetailsCidadeFragment_.class, R.id.text, "O centro histórico reúne a igreja matriz, o mercado municipal e casarões do século XIX."},
                {R.string.eventos, DetailsEventosFragment_.class, R.id.inicio, "Início: 15/06/2024 18:00"},
                {R.string.noticias, DetailsNoticiasFragment_.class, R.id.title, "Novo posto de saúde será inaugurado"},
                {R.string.prefeitura, DetailsPrefeituraFragment_.class, R.id.cargo, "Prefeito"},
                {R.string.servicos, DetailsServicoFragment_.class, R.id.text, "A coleta passa de segunda a sábado. Separe o lixo reciclável."},
                {R.string.projetos, DetailsProjetoFragment_.class, R.id.nome, "Reforma da Escola Municipal"}};
        for (Object[] item : items) {
            // Notícias has eleven rows and every other section three; position 1 is always the
            // first item.
            DetailsActivity_ details = details((Integer) item[0], item[0].equals(R.string.noticias) ? 11 : 3, 1);
            // The details fragment attaches after the activity is set up, so its views are awaited
            // before the fragment class is read.
            waitFor(() -> details.findViewById((Integer) item[2]) != null);
            assertEquals(item[1], details.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(item[3], text(details.getWindow().getDecorView(), (Integer) item[2]));
        }

        ContentActivity_ transportes = open(R.string.transportes);
        // In Transportes, tapping a category swaps in that category's lines in the same activity,
        // under a header with the category name. Only the tap on a line starts a details activity.
        click(list(transportes, transportes.getString(R.string.transportes), 3), 1);
        click(list(transportes, "Ônibus Municipal", 3), 1);
        DetailsActivity_ linha = next(transportes);
        assertEquals("101 - Centro / Jardim América", text(linha.getWindow().getDecorView(), R.id.nome));
        ViewGroup saidas = (ViewGroup) linha.findViewById(R.id.saidas);
        assertEquals(2, saidas.getChildCount());
        // The first departure group lists its times separated by three spaces.
        assertEquals("05:30   06:15   07:00   12:00   18:30", text(saidas.getChildAt(0), R.id.operacao_horarios));

        ContentActivity_ servicos = open(R.string.servicos);
        // The second service opens its link with ACTION_VIEW instead of a details screen, so the
        // started intent is checked directly.
        click(list(servicos, servicos.getString(R.string.servicos), 3), 2);
        Intent link = shadowOf(servicos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.exemplo.gov.br/nfe", link.getDataString());
    }

    // Map → route, city audio play/pause, event agenda → calendar insert, event share → title and start
    @Test
    public void detailsActions() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports 1000 ms and prepares with no delay. The create listener
        // records each player, so the test can reach the one the screen uses.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        DetailsActivity_ cidade = details(R.string.cidade, 3, 1);
        cidade.findViewById(R.id.map).performClick();
        Intent route = shadowOf(cidade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The data string is passed as the assertion message, so a failure shows the whole route
        // address. Only the destination coordinates are matched.
        assertTrue(route.getDataString(), route.getDataString().contains("daddr=-22.9056,-47.0608"));

        ViewGroup audioBox = (ViewGroup) cidade.findViewById(R.id.audioBox);
        // The play/pause button is the last child of audioBox. It becomes enabled only after the
        // player is prepared, hence the wait.
        View playPause = audioBox.getChildAt(audioBox.getChildCount() - 1);
        waitFor(playPause::isEnabled);
        playPause.performClick();
        assertTrue(players.get(0).isPlaying());
        playPause.performClick();
        assertFalse(players.get(0).isPlaying());

        DetailsActivity_ evento = details(R.string.eventos, 3, 2);
        evento.findViewById(R.id.agenda).performClick();
        Intent agenda = shadowOf(evento).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, agenda.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, agenda.getData());
        // The formatter uses the default time zone, like the app's own date parsing, so the
        // expected epoch milliseconds match the extras.
        SimpleDateFormat ws = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(ws.parse("2024-08-20 07:00").getTime(), agenda.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(ws.parse("2024-08-20 11:00").getTime(), agenda.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        evento.findViewById(R.id.button_share).performClick();
        // Sharing starts a chooser, and the SEND intent that carries the text travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(evento).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the event title, a newline, then its start in dd/MM/yyyy HH:mm.
        assertEquals("Corrida de Aniversário da Cidade\n20/08/2024 07:00", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // A tapped gallery photo opens the viewer there; it pages, shares the photo as a JPEG, saves it into Downloads, closes
    @Test
    public void galleryOpensPhotoViewer() throws Exception {
        DetailsActivity_ cidade = details(R.string.cidade, 3, 1);
        // The gallery RecyclerView exists only once the details fragment and its child fragment
        // attach.
        RecyclerView gallery = waitFor(() -> (RecyclerView) cidade.findViewById(R.id.horizontalList));
        waitFor(() -> gallery.getChildCount() == 2);
        // Tapping the second photo should open the viewer at index 1. The pager is then moved to
        // 0, so share and save act on the first photo.
        gallery.getChildAt(1).performClick();
        DialogActivity_ viewer = next(cidade);
        ViewPager pager = waitFor(() -> (ViewPager) viewer.findViewById(R.id.pager));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);

        viewer.findViewById(R.id.share).performClick();
        // The share intent is awaited because the photo is written to a file before the chooser
        // starts.
        Intent chooser = waitFor(() -> shadowOf(viewer).getNextStartedActivity());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        try (FileInputStream in = new FileInputStream(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so these two reads prove the shared
            // file was encoded as JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        viewer.findViewById(R.id.save).performClick();
        DownloadManager downloads = (DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE);
        // Save enqueues exactly one DownloadManager request, read back through the shadow.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("http://localhost:18089/img/cidade/matriz.png", request.getUri().toString());
        // The destination is the public Download directory plus the photo's own file name.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith("/Download/matriz.png"));

        viewer.findViewById(R.id.close).performClick();
        assertTrue(viewer.isFinishing());

        DetailsActivity_ projeto = details(R.string.projetos, 3, 1);
        // Page 2 of the project's details pager holds its photo grid, which should list two
        // photos.
        waitFor(() -> (ViewPager) projeto.findViewById(R.id.pager)).setCurrentItem(2);
        GridView fotos = waitFor(() -> (GridView) projeto.findViewById(R.id.gridView));
        waitFor(() -> fotos.getAdapter().getCount() == 2);
    }

    // A Gabinete Online video opens full screen on its YouTube embed address
    @Test
    public void gabineteVideoPlaysFullScreen() {
        ContentActivity_ gabinete = open(R.string.gabinete_online);
        click(list(gabinete, gabinete.getString(R.string.gabinete_online), 3), 1);
        YouTubeFullScreenActivity video = next(gabinete);
        assertEquals("M7lc1UVf-VE", video.getIntent().getStringExtra("video"));
        // The video extra carries only the id, and the WebView loads the embed address built from
        // it.
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    // Header row: the header is not clickable; a failed request (MyErrorHandler) and an empty list show no_content_to_show without a header
    @Test
    public void headerRowAndEmptyLists() throws Exception {
        ContentActivity_ activity = open(R.string.cidade);
        ListView list = list(activity, activity.getString(R.string.cidade), 3);
        // The header row is disabled, so tapping it below starts no activity.
        assertFalse(list.getAdapter().isEnabled(0));
        click(list, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reflection reaches the fragment's private restApi to point it at port 1, where nothing
        // listens, so the refresh request fails.
        Field restApi = ListFragment.class.getDeclaredField("restApi");
        restApi.setAccessible(true);
        ((RestApi) restApi.get(shown(activity))).setRootUrl("http://localhost:1");
        ((SwipeRefreshLayout.OnRefreshListener) shown(activity)).onRefresh();
        TextView empty = (TextView) activity.findViewById(R.id.emptyElement);
        // The looper is advanced while waiting, because the failure reaches the UI through posted
        // work.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return empty.getText().toString().equals(activity.getString(R.string.no_content_to_show));
        });
        assertEquals(activity.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());

        // A category with an empty linhas array is built with Gson rather than taken from the
        // backend.
        ItemCategoriaTransportes semLinhas = new Gson().fromJson("{\"nome\": \"Balsa\", \"linhas\": []}", ItemCategoriaTransportes.class);
        ContentActivity_ transportes = open(R.string.transportes);
        list(transportes, transportes.getString(R.string.transportes), 3);
        // The lines fragment is swapped in directly, since no category the backend serves is
        // empty.
        transportes.replaceFragment(ListLinhasTransporteFragment_.builder().categoriaTransportes(semLinhas).build());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            TextView text = (TextView) transportes.findViewById(R.id.emptyElement);
            return shown(transportes) instanceof ListLinhasTransporteFragment_ && text.getText().toString().equals(transportes.getString(R.string.no_content_to_show));
        });
        // With zero rows there is no header, so the title is null and only the count is checked.
        assertEquals(0, list(transportes, null, 0).getAdapter().getCount());
    }

    // A first page that comes before the screen resumes is shown; news whose
    // categories cannot be loaded are all listed, with no spinner
    @Test
    public void earlyPageAndMissingCategories() {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = ContentActivity_.intent(app).screenTitle(app.getString(R.string.cidade)).get();
        // Only create and start run, so the first page can arrive before onResume. The list must
        // show it then, and still hold three rows after resume rather than six.
        ActivityController<ContentActivity_> started = Robolectric.buildActivity(ContentActivity_.class, intent).create().start();
        list(started.get(), app.getString(R.string.cidade), 3);
        started.resume();
        list(started.get(), app.getString(R.string.cidade), 3);

        // The categories endpoint is seeded with an empty object, and the previous value is kept.
        // The finally block restores it so later tests see the usual categories.
        String categorias = BackendServer.seed("noticiaCategorias", "{}");
        try {
            ContentActivity_ noticias = open(R.string.noticias);
            list(noticias, app.getString(R.string.noticias), 11);
            assertEquals(View.GONE, noticias.findViewById(R.id.spinner).getVisibility());
        } finally {
            BackendServer.seed("noticiaCategorias", categorias);
        }
    }

    // When the device rotates, the section, the details (its gallery inside them)
    // and the photo are each kept once, as is their back-stack entry
    @Test
    public void rotatedScreensKeepOneFragment() {
        ContentActivity_ opened = open(R.string.cidade);
        // A controller is built from the same intent because recreate() needs an
        // ActivityController, which open() does not return.
        ActivityController<ContentActivity_> section = Robolectric.buildActivity(ContentActivity_.class, opened.getIntent()).setup();
        list(section.get(), opened.getString(R.string.cidade), 3);
        section.recreate();
        list(section.get(), opened.getString(R.string.cidade), 3);
        // After recreation the section fragment must still be one back-stack entry, not one more
        // per restore.
        assertEquals(1, section.get().getSupportFragmentManager().getBackStackEntryCount());

        // The intent a real tap produced is reused for a controller that can be recreated.
        ActivityController<DetailsActivity_> details = Robolectric.buildActivity(DetailsActivity_.class, details(R.string.cidade, 3, 1).getIntent()).setup();
        details.recreate();
        Fragment cidade = waitFor(() -> details.get().getSupportFragmentManager().findFragmentById(R.id.content_frame));
        waitFor(() -> cidade.getChildFragmentManager().findFragmentById(R.id.gallery_fragment_root));
        // (Glide's own fragment has no container)
        assertEquals(1, details.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() != 0).count());

        RecyclerView gallery = (RecyclerView) details.get().findViewById(R.id.horizontalList);
        waitFor(() -> gallery.getChildCount() == 2);
        gallery.getChildAt(1).performClick();
        // The viewer is built from the intent the gallery tap started, with its photo extras.
        ActivityController<DialogActivity_> viewer = Robolectric.buildActivity(DialogActivity_.class, shadowOf(details.get()).getNextStartedActivity()).setup();
        viewer.recreate();
        // The viewer keeps its photo fragment in the framework fragment manager, not the support
        // one.
        assertEquals(1, viewer.get().getFragmentManager().getBackStackEntryCount());
    }

    // Utils: the backend's dates and times in Brazilian formats, and prices in reais
    @Test
    public void dateAndPriceFormats() {
        // A null time gives the date alone, while a null date gives "" even when a time is
        // present.
        assertEquals("05/03/2016 19:30", Utils.getDateTimeAsString("2016-03-05", "19:30:00"));
        assertEquals("05/03/2016", Utils.getDateTimeAsString("2016-03-05", null));
        assertEquals("", Utils.getDateTimeAsString(null, "19:30:00"));
        // The year is read at run time: the current year's dates drop the year and older ones keep
        // it, so the test does not age.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("05/03", Utils.getDateAsStringCheckingYear(year + "-03-05"));
        assertEquals("05/03/" + (year - 1), Utils.getDateAsStringCheckingYear((year - 1) + "-03-05"));
        assertEquals("20/12/2024", Utils.getDateOnlyAsString("2024-12-20"));
        // Prices get dots between thousands, a comma before exactly two decimals and an "R$ "
        // prefix. Text that is not a number comes back unchanged.
        assertEquals("R$ 1.250.000,00", Utils.prettyPrice("1250000.00"));
        assertEquals("R$ 0,50", Utils.prettyPrice("0.5"));
        assertEquals("a combinar", Utils.prettyPrice("a combinar"));
    }

    // Details rows: empty values hide their view (setTextView) or their whole row (setTextViewParentVisible)
    @Test
    public void emptyDetailsRowsAreHidden() {
        // The site is present but empty, while cargo, image, email, twitter and facebook are
        // absent. Only the name and phone hold values.
        ItemPrefeitura vereador = new Gson().fromJson("{\"nome\": \"Carlos Lima\", \"telefone\": \"(19) 3333-1002\", \"site\": \"\"}", ItemPrefeitura.class);
        // The details screen is built straight from a contentType and an item, without going
        // through a list.
        Intent intent = DetailsActivity_.intent(RuntimeEnvironment.getApplication()).contentType(ContentType.PREFEITURA).item(vereador).get();
        DetailsActivity_ details = Robolectric.buildActivity(DetailsActivity_.class, intent).setup().get();
        TextView nome = waitFor(() -> (TextView) details.findViewById(R.id.nome));
        assertEquals("Carlos Lima", nome.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.cargo).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.image).getVisibility());
        // For these fields the hidden view is the parent row, label included, not just the
        // TextView.
        for (int row : new int[]{R.id.site, R.id.email, R.id.twitter, R.id.facebook})
            assertEquals(View.GONE, ((View) details.findViewById(row).getParent()).getVisibility());
        View telefone = details.findViewById(R.id.telefone);
        assertEquals(View.VISIBLE, ((View) telefone.getParent()).getVisibility());
        telefone.performClick();
        // Tapping the phone row starts an intent whose data is "tel:" followed by the number
        // exactly as stored.
        assertEquals("tel:(19) 3333-1002", shadowOf(details).getNextStartedActivity().getDataString());
    }
}
