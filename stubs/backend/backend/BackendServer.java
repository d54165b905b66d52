/*
 * Stand-in for the servers the app talks to, which cannot be had here: the app's backend (ws_url,
 * every path of Api/RestApi_), the public-internet portal (Constants.INTERNET_PUBLICA_URL), the
 * beacon content service (beacon_ws_url), the image and static-map server (staticMapUrl and the
 * seed's image addresses) and the Parse server's installation calls (push channels).
 * One NanoHTTPD server on http://localhost:18089, answering from /backend/seed.json and keeping
 * what clients create (citizens, tickets, follow-ups, installations) in memory.
 * Tests call BackendServer.start(); by hand it runs through main() (see README).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * Every request goes through the synchronized serve, which parses POST and PUT bodies, folds
 * multipart text parts into one parameter map and hands the path, stripped of trailing slashes, to
 * route. route tries image, audio and Parse paths first, then the /_test hooks, beacons and the
 * portal, then the app's POST actions, and finally the seed's read-only sections. All state lives
 * in the seed object and the installation and photo maps, and only one request at a time changes
 * them. Citizens, tickets and follow-ups are appended to the seed's own arrays, so later lists and
 * logins see them until load runs again. The static helpers reach whichever copy holds the port
 * over HTTP, so start or main must have run first.
 */
public class BackendServer {
    public static final int PORT = 18089;
    public static final String URL = "http://localhost:" + PORT;

    /** Sections answered as {"itens": [...]} and, by id, as one item. */
    private static final List<String> LISTS = Arrays.asList("cidade", "prefeitura", "evento", "servico", "projeto", "transporte", "local");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendServer instance;

    private final NanoHTTPD http = new NanoHTTPD("localhost", PORT) {
        @Override
        public Response serve(IHTTPSession session) {
            return BackendServer.this.serve(session);
        }

        /** Plain bodies: the JVM's HttpURLConnection does not undo gzip. */
        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }
    };

    private JsonObject seed;
    /** Parse installations by objectId, the one saved last at the end. */
    private final LinkedHashMap<String, JsonObject> installations = new LinkedHashMap<>();
    /** Photos sent with tickets, by the path they are served at. */
    private final Map<String, byte[]> photos = new HashMap<>();
    private byte[] png;

    /**
     * Starts the server once per JVM and returns it. When the port is already held by another copy
     * of this class (Robolectric loads classes once per sandbox) or by main(), that one serves and
     * the returned object only holds the static helpers' address.
     */
    public static synchronized BackendServer start() {
        if (instance == null) {
            BackendServer server = new BackendServer();
            try {
                server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                try {
                    get("/_test/installations");
                } catch (IOException notOurs) {
                    throw new IllegalStateException("Porta " + PORT + " ocupada por outro programa", e);
                }
            }
            instance = server;
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in em " + URL);
        Thread.currentThread().join();
    }

    /** Channels of every Parse installation, by objectId, in the order they were last saved. */
    public static LinkedHashMap<String, List<String>> installations() {
        try {
            return GSON.fromJson(get("/_test/installations"), new TypeToken<LinkedHashMap<String, List<String>>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test-only: puts the JSON value at that key of the seed; returns the value it had. */
    public static String seed(String key, String json) {
        try {
            return get("/_test/seed?key=" + key + "&value=" + java.net.URLEncoder.encode(json, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    private BackendServer() {
        load();
    }

    private void load() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        installations.clear();
        photos.clear();
    }

    private synchronized Response serve(IHTTPSession s) {
        try {
            Map<String, String> files = new HashMap<>();
            // Multipart text parts without a type of their own (curl's) are UTF-8.
            String type = s.getHeaders().get("content-type");
            if (type != null && type.startsWith("multipart/") && !type.contains("charset"))
                s.getHeaders().put("content-type", type + "; charset=UTF-8");
            if (s.getMethod() == Method.POST || s.getMethod() == Method.PUT)
                s.parseBody(files);
            Map<String, String> q = new HashMap<>(s.getParms());
            // NanoHTTPD keeps a part that has its own Content-Type as a file even without a file name:
            // those are the app's text parts, in ISO-8859-1 (Spring's default for them).
            for (Map.Entry<String, String> f : files.entrySet())
                if (q.containsKey(f.getKey()) && q.get(f.getKey()) == null)
                    // an empty part has no file behind it
                    q.put(f.getKey(), f.getValue().isEmpty() ? "" : new String(Files.readAllBytes(Paths.get(f.getValue())), StandardCharsets.ISO_8859_1));
            return route(s.getMethod(), s.getUri().replaceAll("/+$", ""), q, files);
        } catch (Exception e) {
            e.printStackTrace();
            return json(Status.INTERNAL_ERROR, "{\"error\":\"" + e + "\"}");
        }
    }

    private Response route(Method m, String path, Map<String, String> q, Map<String, String> files) throws IOException {
        String[] p = path.substring(Math.min(1, path.length())).split("/");
        int n = p.length;
        if (p[0].equals("img") || p[0].equals("staticmap")) {
            // Any image or static-map address that holds no uploaded photo gets the same 64-pixel
            // single-colour PNG, whatever picture or map location the address asks for.
            byte[] bytes = photos.containsKey(path) ? photos.get(path) : png();
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            return NanoHTTPD.newFixedLengthResponse(Status.OK, type != null ? type : "image/jpeg", new ByteArrayInputStream(bytes), bytes.length);
        }
        if (p[0].equals("audio"))
            return NanoHTTPD.newFixedLengthResponse(Status.OK, "audio/wav", new ByteArrayInputStream(wav()), wav().length);
        if (p[0].equals("parse"))
            return parse(m, p, files);
        if (path.equals("/_test/installations")) {
            JsonObject all = new JsonObject();
            for (Map.Entry<String, JsonObject> e : installations.entrySet())
                all.add(e.getKey(), e.getValue().has("channels") ? e.getValue().get("channels") : new JsonArray());
            return json(Status.OK, all);
        }
        if (path.equals("/_test/seed")) {
            JsonElement old = seed.get(q.get("key"));
            seed.add(q.get("key"), new JsonParser().parse(q.get("value")));
            return json(Status.OK, old);
        }
        if (p[0].equals("beacon") && n == 3) {
            JsonObject client = seed.getAsJsonObject("beacons").getAsJsonObject(p[1]);
            return client != null && client.has(p[2]) ? json(Status.OK, client.get(p[2])) : notFound();
        }
        if (p[0].equals("internetpublica") && n == 2) {
            // The client asks for text/html and reads the body as InternetPublicaResponse.
            boolean ok = p[1].equals("logout") || citizen(q.get("username"), q.get("password")) != null;
            return NanoHTTPD.newFixedLengthResponse(Status.OK, "text/html; charset=UTF-8", "{\"status\": " + ok + "}");
        }
        if (m == Method.POST) {
            switch (path) {
                case "/cidadao": return json(Status.OK, register(q));
                case "/cidadao/auth": return json(Status.OK, answer(citizen(q.get("email"), q.get("senha"))));
                case "/ocorrencia/add": return json(Status.OK, addTicket(q, files));
                case "/ocorrencias/acompanhamento/add": return json(Status.OK, addFollowUp(q, files));
            }
            return notFound();
        }
        if (path.equals("/noticia/categorias"))
            return json(Status.OK, seed.get("noticiaCategorias"));
        if (path.equals("/ocorrencia/categorias"))
            return json(Status.OK, seed.get("ocorrenciaCategorias"));
        if (path.startsWith("/ocorrencia/cidadao/") && n == 3) {
            JsonArray mine = new JsonArray();
            for (JsonObject t : newestFirst(seed.getAsJsonArray("ocorrencias")))
                if (t.get("fk_cidadao").getAsString().equals(p[2]))
                    mine.add(t);
            return json(Status.OK, mine);
        }
        if (path.equals("/noticia"))
            return json(Status.OK, itens(news(q)));
        if (path.equals("/gabineteOnline"))
            return json(Status.OK, seed.get("gabineteOnline"));
        if (n == 1 && LISTS.contains(p[0]))
            return json(Status.OK, itens(seed.getAsJsonArray(p[0])));
        if (n == 2 && (LISTS.contains(p[0]) || p[0].equals("noticia") || p[0].equals("gabineteOnline")))
            for (JsonObject item : items(p[0]))
                if (item.get("id").getAsString().equals(p[1]))
                    return json(Status.OK, item);
        return notFound();
    }

    /** The items of a section that /<tipo>/{id} looks in: places and lines for local and transporte. */
    private List<JsonObject> items(String tipo) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(tipo)) {
            JsonObject o = e.getAsJsonObject();
            if (tipo.equals("local")) {
                for (JsonElement sub : o.getAsJsonArray("subcategorias"))
                    for (JsonElement l : sub.getAsJsonObject().getAsJsonArray("locais"))
                        all.add(l.getAsJsonObject());
            } else if (tipo.equals("transporte")) {
                for (JsonElement l : o.getAsJsonArray("linhas"))
                    all.add(l.getAsJsonObject());
            } else {
                all.add(o);
            }
        }
        return all;
    }

    /** News newest first, of one category when categoria is given, sliced by offset and limit. */
    private JsonArray news(Map<String, String> q) {
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        JsonArray page = new JsonArray();
        int i = 0;
        for (JsonObject item : newestFirst(seed.getAsJsonArray("noticia")))
            if ((q.get("categoria") == null || item.get("categoria").getAsString().equals(q.get("categoria"))) && i++ >= offset && page.size() < limit)
                page.add(item);
        return page;
    }

    private static List<JsonObject> newestFirst(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array)
            list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject o) -> o.get("data").getAsString()).thenComparing(o -> o.get("id").getAsInt()).reversed());
        return list;
    }

    /** POST /cidadao: a new citizen with status true, or status false when the e-mail is taken or a field is missing. */
    private JsonObject register(Map<String, String> q) {
        for (String field : Arrays.asList("nome", "email", "telefone", "senha"))
            if (isBlank(q.get(field)))
                return answer(null);
        for (JsonElement c : seed.getAsJsonArray("cidadaos"))
            if (c.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(q.get("email").trim()))
                return answer(null);
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(seed.getAsJsonArray("cidadaos")));
        c.addProperty("nome", q.get("nome"));
        c.addProperty("email", q.get("email").trim());
        c.addProperty("telefone", q.get("telefone"));
        c.addProperty("senha", q.get("senha"));
        seed.getAsJsonArray("cidadaos").add(c);
        return answer(c);
    }

    private JsonObject citizen(String email, String senha) {
        for (JsonElement e : seed.getAsJsonArray("cidadaos")) {
            JsonObject c = e.getAsJsonObject();
            if (email != null && c.get("email").getAsString().equalsIgnoreCase(email.trim()) && c.get("senha").getAsString().equals(senha))
                return c;
        }
        return null;
    }

    /** The citizen as the app reads it (Usuario), without the password; {"status": false} for none. */
    private static JsonObject answer(JsonObject citizen) {
        JsonObject a = citizen == null ? new JsonObject() : citizen.deepCopy();
        a.remove("senha");
        a.addProperty("status", citizen != null);
        return a;
    }

    /** POST /ocorrencia/add: stores the ticket with today's date and the photo part "imagem" when sent. */
    private Map<String, Integer> addTicket(Map<String, String> q, Map<String, String> files) throws IOException {
        Map<String, Integer> result = new LinkedHashMap<>();
        result.put("success", 0);
        for (String field : Arrays.asList("fk_cidadao", "fk_categoria", "telefone", "descricao", "latitude", "longitude"))
            if (isBlank(q.get(field)))
                return result;
        JsonObject t = new JsonObject();
        try {
            t.addProperty("id", nextId(seed.getAsJsonArray("ocorrencias")));
            t.addProperty("status", 1);
            t.addProperty("fk_categoria", Integer.valueOf(q.get("fk_categoria").trim()));
            if (!isBlank(q.get("fk_subcategoria")))
                t.addProperty("fk_subcategoria", Integer.valueOf(q.get("fk_subcategoria").trim()));
            t.addProperty("fk_cidadao", Integer.valueOf(q.get("fk_cidadao").trim()));
            t.addProperty("latitude", Double.valueOf(q.get("latitude")));
            t.addProperty("longitude", Double.valueOf(q.get("longitude")));
        } catch (NumberFormatException e) {
            return result;
        }
        t.addProperty("descricao", q.get("descricao"));
        t.addProperty("endereco", q.containsKey("endereco") ? q.get("endereco") : "");
        t.addProperty("telefone", q.get("telefone"));
        String photo = photo(files, "/img/ocorrencia/" + t.get("id") + ".jpg");
        t.addProperty("imagem", photo);
        t.addProperty("thumb", photo);
        t.addProperty("data", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        t.add("acompanhamentos", new JsonArray());
        seed.getAsJsonArray("ocorrencias").add(t);
        result.put("success", 1);
        result.put("id", t.get("id").getAsInt());
        return result;
    }

    /** POST /ocorrencias/acompanhamento/add (fk_ocorrencia, descricao, fk_cidadao, optional imagem): a message on a ticket. */
    private Map<String, Integer> addFollowUp(Map<String, String> q, Map<String, String> files) throws IOException {
        Map<String, Integer> result = new LinkedHashMap<>();
        result.put("success", 0);
        JsonObject ticket = null;
        for (JsonElement e : seed.getAsJsonArray("ocorrencias"))
            if (e.getAsJsonObject().get("id").getAsString().equals(q.get("fk_ocorrencia")))
                ticket = e.getAsJsonObject();
        if (ticket == null || isBlank(q.get("descricao")))
            return result;
        JsonArray messages = ticket.getAsJsonArray("acompanhamentos");
        int id = 1;
        for (JsonElement t : seed.getAsJsonArray("ocorrencias"))
            id += t.getAsJsonObject().getAsJsonArray("acompanhamentos").size();
        JsonObject msg = new JsonObject();
        msg.addProperty("id", id);
        msg.addProperty("fk_ocorrencia", ticket.get("id").getAsInt());
        msg.addProperty("descricao", q.get("descricao"));
        msg.addProperty("data", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        msg.addProperty("status", 1);
        msg.add("fk_cidadao", ticket.get("fk_cidadao"));
        for (JsonElement c : seed.getAsJsonArray("cidadaos"))
            if (c.getAsJsonObject().get("id").equals(ticket.get("fk_cidadao")))
                msg.add("cidadao", c.getAsJsonObject().get("nome"));
        String photo = photo(files, "/img/acompanhamento/" + id + ".jpg");
        msg.addProperty("imagem", photo);
        msg.addProperty("thumb", photo);
        messages.add(msg);
        result.put("success", 1);
        result.put("id", id);
        return result;
    }

    /** Keeps the uploaded file part "imagem" to be served at path; its address, or "" when none was sent. */
    private String photo(Map<String, String> files, String path) throws IOException {
        if (files.get("imagem") == null)
            return "";
        photos.put(path, Files.readAllBytes(Paths.get(files.get("imagem"))));
        return URL + path;
    }

    /**
     * Parse server: POST /parse/classes/_Installation creates an installation (or updates the one
     * with the same installationId), PUT .../{objectId} updates it, GET .../{objectId} reads it.
     * Field operations (Add, AddUnique, Remove, Delete) are applied as Parse does.
     */
    private Response parse(Method m, String[] p, Map<String, String> files) throws IOException {
        int n = p.length;
        // Only the _Installation class is served, and any other class or path gets error 119,
        // while a Parse server serves every class.
        if (n < 3 || !p[1].equals("classes") || !p[2].equals("_Installation") || n > 4)
            return json(Status.NOT_FOUND, "{\"code\":119,\"error\":\"operation not supported here\"}");
        JsonObject inst = n == 4 ? installations.get(p[3]) : null;
        if (n == 4 && inst == null)
            return json(Status.NOT_FOUND, "{\"code\":101,\"error\":\"Object not found.\"}");
        if (m == Method.GET)
            return json(Status.OK, inst);
        String body = files.containsKey("content") ? new String(Files.readAllBytes(Paths.get(files.get("content"))), StandardCharsets.UTF_8) : files.get("postData");
        JsonObject changes = body == null ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = iso.format(new Date());
        if (n == 3) {
            for (JsonObject i : installations.values())
                if (changes.has("installationId") && changes.get("installationId").equals(i.get("installationId")))
                    inst = i;
            if (inst == null) {
                inst = new JsonObject();
                // objectIds here are ten lowercase hex characters cut from a random UUID, while a
                // Parse server draws its ten characters from letters and digits.
                inst.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
                inst.addProperty("createdAt", now);
            }
        }
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            JsonElement v = e.getValue();
            String op = v.isJsonObject() && v.getAsJsonObject().has("__op") ? v.getAsJsonObject().get("__op").getAsString() : null;
            if (op == null) {
                inst.add(e.getKey(), v);
            } else if (op.equals("Delete")) {
                inst.remove(e.getKey());
            } else {
                JsonArray list = inst.has(e.getKey()) && inst.get(e.getKey()).isJsonArray() ? inst.getAsJsonArray(e.getKey()) : new JsonArray();
                for (JsonElement o : v.getAsJsonObject().getAsJsonArray("objects")) {
                    if (op.equals("Remove"))
                        while (list.remove(o)) ;
                    else if (op.equals("Add") || !list.contains(o))
                        list.add(o);
                }
                inst.add(e.getKey(), list);
            }
        }
        inst.addProperty("updatedAt", now);
        String id = inst.get("objectId").getAsString();
        installations.remove(id);
        installations.put(id, inst);
        JsonObject answer = new JsonObject();
        if (n == 3) {
            answer.add("objectId", inst.get("objectId"));
            answer.add("createdAt", inst.get("createdAt"));
            return json(Status.CREATED, answer);
        }
        answer.addProperty("updatedAt", now);
        return json(Status.OK, answer);
    }

    private static JsonObject itens(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("itens", list);
        return o;
    }

    private static int nextId(JsonArray list) {
        int max = 0;
        for (JsonElement e : list)
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Response json(Status status, Object body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=UTF-8", body instanceof String ? (String) body : GSON.toJson(body));
    }

    private static Response notFound() {
        return json(Status.NOT_FOUND, "{\"error\":\"N\u00e3o encontrado\"}");
    }

    /** A small solid-colour PNG for every image address. */
    private byte[] png() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(0x1E88E5));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    /** One second of silence as a WAV (8 kHz, 8 bits, mono) for the city's audio address. */
    private static byte[] wav() {
        int samples = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (b.hasRemaining())
            b.put((byte) 0x80);
        return b.array();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) != -1; )
            out.write(buf, 0, r);
        return out.toByteArray();
    }
}
