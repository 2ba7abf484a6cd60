// Stand-in for the municipality's JSON web service, which can't be had here. It answers the calls that the
// app makes at path_webservice, from the rows in data.json beside it, kept in memory: categories, tickets,
// comments and contacts are filtered and looked up for real, and posted comments and tickets are stored
// until the data is loaded again. Images come from images/ beside it. It runs in the Robolectric run,
// started by the tests and the start command.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebService {

    private static final Path HOME = Path.of("stubs", "webservice");

    private static HttpServer server;
    private static String base;
    private static JSONObject data;

    /** Starts the service on 127.0.0.1:port unless it runs already, and loads its data afresh. */
    public static synchronized void start(int port) throws IOException, JSONException {
        data = new JSONObject(Files.readString(HOME.resolve("data.json")));
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", WebService::handle);
            server.start();
            base = "http://127.0.0.1:" + port + "/";
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/", 2);
        String method = path[0];
        String arg = path.length > 1 ? path[1] : "";
        if (method.equals("TicketComment") || method.equals("TicketOrder")) {
            method += "/" + arg;
        }
        try {
            synchronized (WebService.class) {
                switch (method) {
                    case "images":
                        Path image = HOME.resolve("images").resolve(Path.of(arg).getFileName());
                        if (Files.isRegularFile(image)) {
                            send(exchange, 200, "image/png", Files.readAllBytes(image));
                            return;
                        }
                        break;
                    case "GetComplaintCategoryByStatus":
                        result(exchange, method, categories(arg));
                        return;
                    case "GetTicketOrderByCompliantCate":
                        result(exchange, method, tickets("ComplaintCategory", arg, false));
                        return;
                    case "GetTicketOrderById":
                        result(exchange, method, tickets("Id", arg, true));
                        return;
                    case "GetTicketCommentByTicketOrder":
                        result(exchange, method, comments(arg));
                        return;
                    case "GetMobileContact":
                        result(exchange, method, contacts());
                        return;
                    case "TicketComment/Add":
                        answer(exchange, addComment(body(exchange)));
                        return;
                    case "TicketOrder/Add":
                        answer(exchange, addTicket(body(exchange)));
                        return;
                    case "TicketStatus":
                        JSONArray ticket = tickets("Id", arg, true);
                        if (ticket.length() > 0) {
                            send(exchange, 200, "text/html; charset=utf-8", statusPage(ticket.getJSONObject(0)).getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONArray categories(String status) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (c.getString("Status").equals(status)) {
                JSONObject row = copy(c, "Id", "Name");
                rows.put(row.put("URLImage", url(c, "URLImage")));
            }
        }
        return rows;
    }

    /** The tickets whose key equals value; one by Id also carries its status and date string. */
    private static JSONArray tickets(String key, String value, boolean full) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray tickets = data.getJSONArray("tickets");
        for (int i = 0; i < tickets.length(); i++) {
            JSONObject t = tickets.getJSONObject(i);
            if (!t.getString(key).equals(value)) {
                continue;
            }
            JSONObject row = copy(t, "Id", "ComplaintCategory", "ComplaintDetail", "OwnerEmail", "OwnerIdCard", "OwnerName",
                    "OwnerPhoneNumber", "Com_Id", "Com_Name", "Lastitude", "Longitude");
            row.put("Segment", category(t.getString("ComplaintCategory")).getString("Name"));
            row.put("ImageURL", url(t, "ImageURL"));
            row.put("CreatedDate", date(t));
            if (full) {
                row.put("Status", t.getString("Status"));
                row.put("Value", data.getJSONObject("statusValues").getString(t.getString("Status")));
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                format.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));
                row.put("CreatedDateString", format.format(new Date(t.getLong("CreatedDate"))));
            }
            rows.put(row);
        }
        return rows;
    }

    private static JSONArray comments(String ticket) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray comments = data.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.getJSONObject(i);
            if (c.getString("TicketOrder").equals(ticket)) {
                rows.put(copy(c, "Comment", "OwnerName").put("CreatedDate", date(c)));
            }
        }
        return rows;
    }

    private static JSONArray contacts() throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray contacts = data.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject c = contacts.getJSONObject(i);
            JSONObject row = copy(c, "Detail", "Id", "Latitude", "Longitude", "Name", "PhoneNumber1", "PhoneNumber2");
            rows.put(row.put("Image", url(c, "Image")));
        }
        return rows;
    }

    private static JSONObject addComment(JSONObject post) throws JSONException {
        String comment = post.optString("Comment").trim();
        if (comment.isEmpty()) {
            return reply("กรุณากรอกความคิดเห็น", false);
        }
        if (tickets("Id", post.optString("TicketOrder"), false).length() == 0) {
            return reply("ไม่พบเรื่องร้องเรียน", false);
        }
        JSONObject row = copy(post, "TicketOrder", "OwnerName");
        data.getJSONArray("comments").put(row.put("Comment", comment).put("CreatedDate", System.currentTimeMillis()));
        return reply("บันทึกความคิดเห็นแล้ว", true);
    }

    private static JSONObject addTicket(JSONObject post) throws JSONException {
        if (post.optString("ComplaintDetail").trim().isEmpty()) {
            return reply("กรุณากรอกรายละเอียดเรื่องร้องเรียน", false);
        }
        if (category(post.optString("ComplaintCategory")) == null) {
            return reply("ไม่พบประเภทเรื่องร้องเรียน", false);
        }
        JSONArray tickets = data.getJSONArray("tickets");
        long id = 0;
        for (int i = 0; i < tickets.length(); i++) {
            id = Math.max(id, tickets.getJSONObject(i).getLong("Id"));
        }
        JSONObject ticket = copy(post, "ComplaintCategory", "ComplaintDetail", "OwnerName", "OwnerIdCard", "OwnerPhoneNumber",
                "OwnerEmail", "ImageURL", "Com_Id", "Com_Name", "Lastitude", "Longitude");
        tickets.put(ticket.put("Id", id + 1).put("Status", "1").put("CreatedDate", System.currentTimeMillis()));
        return reply("บันทึกเรื่องร้องเรียนแล้ว", true);
    }

    private static String statusPage(JSONObject ticket) throws JSONException {
        String image = ticket.isNull("ImageURL") ? "" : "<img src=\"" + ticket.getString("ImageURL") + "\" width=\"100%\">";
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>เรื่องที่ " + ticket.getString("Id") + " "
                + ticket.getString("Segment") + "</h3><p>" + ticket.getString("Value") + "</p>" + image + "</body></html>";
    }

    private static JSONObject category(String id) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("Id").equals(id)) {
                return categories.getJSONObject(i);
            }
        }
        return null;
    }

    /** The named keys of from, each present: a missing or null one as JSON null. */
    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.isNull(key) ? JSONObject.NULL : from.get(key));
        }
        return to;
    }

    /** The row's CreatedDate (millis) as the service writes dates. */
    private static String date(JSONObject row) throws JSONException {
        return "/Date(" + row.getLong("CreatedDate") + "+0700)/";
    }

    /** A path of images/ as a URL on this service; null stays null. */
    private static Object url(JSONObject row, String key) throws JSONException {
        return row.isNull(key) ? JSONObject.NULL : base + row.getString(key);
    }

    private static JSONObject reply(String message, boolean success) throws JSONException {
        return new JSONObject().put("Message", message).put("Success", success);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void result(HttpExchange exchange, String method, JSONArray rows) throws IOException, JSONException {
        answer(exchange, new JSONObject().put(method + "Result", rows));
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
