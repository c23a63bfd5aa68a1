/*
 * Stand-in for the user-dictionary sync server that DictionarySyncEngine posts to (the server
 * cannot be had here): a small HTTP server on the loopback address, at an ephemeral port, that
 * reads the requests in the message format the engine writes and answers in the one it reads.
 * It keeps what is uploaded for each user (the token of the Authorization header) and engine id,
 * and answers download and delete requests from that. Nothing leaves the machine.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sync server: start it, point the sync setting at {@link #getUrl}, stop it when done.
 *
 * <p>Every uploaded entry gets the next version number of the server; a download returns, oldest
 * first and at most the asked number, the entries of the user and engine with a version above the
 * one the client gives (request field lastCheckTime), the version of the last one returned
 * (reply lastUpdateTime) and the newest version held (reply lastCheckTime). An entry uploaded
 * again, with the same readings and text, replaces the one held. A delete drops all the entries
 * of the user and engine. A request without a token is refused with HTTP 401. The engine sends the
 * engine id in the request field named lastUpdateTime.
 */
public final class DictionarySyncServerStandIn implements HttpHandler {

  private static final String PATH = "/sync/dict";
  private static final String AUTH_PREFIX = "GoogleLogin auth=";

  /** An entry as held: the entry and the version it was uploaded at. */
  private static final class Held {
    final SearchRequest entry;
    final long version;

    Held(SearchRequest entry, long version) {
      this.entry = entry;
      this.version = version;
    }
  }

  private final HttpServer server;
  /** User, then engine id, then entry key; entries in upload order. */
  private final Map<String, Map<String, LinkedHashMap<String, Held>>> store =
      new HashMap<String, Map<String, LinkedHashMap<String, Held>>>();
  private long lastVersion;

  private DictionarySyncServerStandIn(HttpServer server) {
    this.server = server;
  }

  /** Starts a server on 127.0.0.1 at a free port. */
  public static DictionarySyncServerStandIn start() throws IOException {
    HttpServer httpServer =
        HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
    DictionarySyncServerStandIn standIn = new DictionarySyncServerStandIn(httpServer);
    httpServer.createContext(PATH, standIn);
    httpServer.start();
    return standIn;
  }

  /** The address to post the sync requests to. */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
  }

  public void stop() {
    server.stop(0);
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    try {
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      String user = auth != null && auth.startsWith(AUTH_PREFIX)
          ? auth.substring(AUTH_PREFIX.length()) : "";
      if (!"POST".equals(exchange.getRequestMethod())) {
        exchange.sendResponseHeaders(405, -1);
        return;
      }
      if (user.isEmpty()) {
        exchange.sendResponseHeaders(401, -1);
        return;
      }
      Container request = new Container();
      try {
        ProtoMessage.mergeFrom(request, readAll(exchange.getRequestBody()));
      } catch (IOException e) {
        exchange.sendResponseHeaders(400, -1);
        return;
      }
      ResponseDetail detail = answer(user, request);
      if (detail == null) {
        exchange.sendResponseHeaders(400, -1);
        return;
      }
      ResponseContainer response = new ResponseContainer();
      response.header = new ResponseHeader();
      response.detail = detail;
      byte[] body = ProtoMessage.toByteArray(response);
      exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
      exchange.sendResponseHeaders(200, body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
    } finally {
      exchange.close();
    }
  }

  /** The reply to the request of the method its container names, or null for a bad request. */
  private synchronized ResponseDetail answer(String user, Container request) {
    if (request.primary == null || request.detail == null) {
      return null;
    }
    String method = request.primary.name;
    ResponseDetail detail = new ResponseDetail();
    if ("Upload".equals(method) && request.detail.uploadRequest != null) {
      UploadRequest upload = request.detail.uploadRequest;
      LinkedHashMap<String, Held> entries = entries(user, upload.lastUpdateTime);
      for (SyncEntry syncEntry : upload.entries) {
        SearchRequest entry = (SearchRequest) syncEntry;
        String key = key(entry);
        entries.remove(key);
        entries.put(key, new Held(entry, ++lastVersion));
      }
      detail.uploadResponse = new UploadResponse();
      detail.uploadResponse.status = new ResponseStatus();
    } else if ("Download".equals(method) && request.detail.downloadRequest != null) {
      DownloadRequest download = request.detail.downloadRequest;
      int limit = download.options != null && download.options.maxEntries > 0
          ? download.options.maxEntries : Integer.MAX_VALUE;
      List<SearchRequest> found = new ArrayList<SearchRequest>();
      long newest = download.lastCheckTime;
      long lastReturned = download.lastCheckTime;
      for (Held held : entries(user, download.lastUpdateTime).values()) {
        newest = Math.max(newest, held.version);
        if (held.version > download.lastCheckTime && found.size() < limit) {
          found.add(held.entry);
          lastReturned = held.version;
        }
      }
      DownloadResponse response = new DownloadResponse();
      response.status = new ResponseStatus();
      response.entries = found.toArray(new SearchRequest[found.size()]);
      response.lastUpdateTime = lastReturned;
      response.lastCheckTime = newest;
      detail.downloadResponse = response;
    } else if ("Delete".equals(method) && request.detail.deleteRequest != null) {
      Map<String, LinkedHashMap<String, Held>> engines = store.get(user);
      if (engines != null) {
        engines.remove(request.detail.deleteRequest.lastUpdateTime);
      }
      detail.deleteResponse = new DeleteResponse();
      detail.deleteResponse.status = new ResponseStatus();
    } else {
      return null;
    }
    return detail;
  }

  /** The entries of the user and engine, oldest version first. */
  private LinkedHashMap<String, Held> entries(String user, String engineId) {
    Map<String, LinkedHashMap<String, Held>> engines = store.get(user);
    if (engines == null) {
      engines = new HashMap<String, LinkedHashMap<String, Held>>();
      store.put(user, engines);
    }
    LinkedHashMap<String, Held> entries = engines.get(engineId);
    if (entries == null) {
      entries = new LinkedHashMap<String, Held>();
      engines.put(engineId, entries);
    }
    return entries;
  }

  private static String key(SearchRequest entry) {
    StringBuilder key = new StringBuilder(entry.title).append('\u0000');
    for (String tag : entry.tags) {
      key.append(tag).append('\u0001');
    }
    return key.toString();
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) != -1) {
      bytes.write(buffer, 0, n);
    }
    return bytes.toByteArray();
  }
}
