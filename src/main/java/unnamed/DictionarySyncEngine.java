/*
 * Syncs user dictionary entries with a server over HTTP. download, upload and clear each build a
 * typed request carrying the client id, sync key and last update time, wrap it in a Container
 * named after the operation, and pass it to sendRequest. sendRequest serializes the container with
 * ProtoMessage, posts it with the stored auth token, and parses the reply. Authorization failures
 * surface as AuthTokenException and other server failures as SyncException. The client id is
 * fetched once at construction and reused by every request.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.dataservice.sync.ISyncEngine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public final class DictionarySyncEngine implements ISyncEngine {
    /** Preference holding the address of the sync server; unset, the address below is used. */
    private static final String PREF_SYNC_SERVER_URL = "sync_server_url";

    /**
     * GUID of this install from UserGuidProvider; it is sent both as clientId and inside the
     * clientKey frame of each request.
     */
    private final String clientId;
    private final Context context;
    /**
     * Supplied by the caller and copied unchanged into every request.
     */
    private final String syncKey;

    public DictionarySyncEngine(Context context, String syncKey) {
        this.context = context;
        this.syncKey = syncKey;
        this.clientId = UserGuidProvider.getGuid(context);
    }

    @Override
    public SyncStatusHolder download(String lastUpdateTime, long lastCheckTime, int maxEntries) throws IOException, AuthTokenException, SyncException {
        DownloadRequest downloadReq = new DownloadRequest();
        downloadReq.clientKey = newSyncKey(this.clientId);
        downloadReq.syncKey = this.syncKey;
        downloadReq.lastUpdateTime = lastUpdateTime;
        downloadReq.clientId = this.clientId;
        downloadReq.lastCheckTime = lastCheckTime;
        downloadReq.options = new DownloadOptions();
        downloadReq.options.maxEntries = maxEntries;
        downloadReq.options.mode = 2;
        downloadReq.version = 3;
        Container request = createRequest("Download");
        request.detail = new RequestDetail();
        request.detail.downloadRequest = downloadReq;
        // getAuthToken is evaluated before sendRequest runs, so an empty stored token throws
        // AuthTokenException without opening a connection.
        DownloadResponse response = sendRequest(request, getAuthToken()).downloadResponse;
        if (response.status == null) {
            throw new SyncException("Error communicating with the server");
        } else if (response.status.code == 0 || response.status.code == 3) {
            SyncStatusHolder statusHolder = new SyncStatusHolder();
            statusHolder.entries = response.entries;
            statusHolder.lastUpdateTime = response.lastUpdateTime;
            statusHolder.lastCheckTime = response.lastCheckTime;
            return statusHolder;
        } else {
            throw new SyncException(response.status);
        }
    }

    @Override
    public void upload(String lastUpdateTime, SyncEntry[] entries, int start, int end) throws IOException, AuthTokenException, SyncException {
        UploadRequest uploadReq = new UploadRequest();
        uploadReq.clientKey = newSyncKey(this.clientId);
        uploadReq.syncKey = this.syncKey;
        uploadReq.lastUpdateTime = lastUpdateTime;
        uploadReq.clientId = this.clientId;
        if (start == 0 && end == entries.length) {
            uploadReq.entries = entries;
        } else {
            uploadReq.entries = Arrays.copyOfRange(entries, start, end);
        }
        uploadReq.version = 3;
        Container request = createRequest("Upload");
        request.detail = new RequestDetail();
        request.detail.uploadRequest = uploadReq;
        UploadResponse response = sendRequest(request, getAuthToken()).uploadResponse;
        if (response.status == null) {
            throw new SyncException("Error communicating with the server");
        } else if (response.status.code != 0) {
            throw new SyncException(response.status);
        }
    }

    @Override
    public void clear(String lastUpdateTime) throws IOException, AuthTokenException, SyncException {
        DeleteRequest clearReq = new DeleteRequest();
        clearReq.clientKey = newSyncKey(this.clientId);
        clearReq.syncKey = this.syncKey;
        clearReq.lastUpdateTime = lastUpdateTime;
        clearReq.clientId = this.clientId;
        Container request = createRequest("Delete");
        request.detail = new RequestDetail();
        request.detail.deleteRequest = clearReq;
        DeleteResponse response = sendRequest(request, getAuthToken()).deleteResponse;
        if (response.status == null) {
            throw new SyncException("Error communicating with the server");
        } else if (response.status.code == 0 || response.status.code == 3) {
        } else {
            throw new SyncException(response.status);
        }
    }

    /**
     * Reads the token saved under prefAuthToken, and throws AuthTokenException when it is null or
     * empty, so sendRequest always receives a non-empty token.
     */
    private String getAuthToken() throws AuthTokenException {
        String authToken = PreferenceStore.getInstance(this.context).getString(StringIds.prefAuthToken);
        if (authToken != null && authToken.length() != 0) {
            return authToken;
        }
        throw new AuthTokenException();
    }

    /**
     * Builds the Frame set as clientKey on every request, carrying the client id as its header
     * value.
     */
    private static Frame newSyncKey(String clientId) {
        KeyValue header = new KeyValue();
        header.value = clientId;
        Frame frame = new Frame();
        frame.header = header;
        return frame;
    }

    /**
     * Names the operation in the container's primary method and sets status 0; each caller
     * attaches its request detail afterwards.
     */
    private Container createRequest(String method) {
        Container container = new Container();
        container.primary = new RequestMethod();
        container.primary.name = method;
        container.status = 0;
        return container;
    }

    /**
     * Returns the detail of the parsed reply. A non-200 HTTP status throws SyncException, except
     * 401, which throws AuthTokenException, as does a reply header code of 5. Any other nonzero
     * header code throws SyncException with the header's error. The finally block disconnects the
     * connection on every path, including exceptions.
     */
    private ResponseDetail sendRequest(Container container, String authToken) throws IOException, AuthTokenException, SyncException {
        OutputStream out;
        byte[] requestData = ProtoMessage.toByteArray(container);
        HttpURLConnection connection = (HttpURLConnection) new URL(PreferenceStore.getInstance(this.context).getString(
            PREF_SYNC_SERVER_URL, "https://inputtools.google.com/sync/dict")).openConnection();
        try {
            // Connect and read each time out after 5 seconds; a timeout surfaces as
            // SocketTimeoutException, an IOException passed on to the caller.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            // Together with setUseCaches(false), this keeps a cached reply from standing in for a
            // fresh sync result.
            connection.setRequestProperty("Cache-Control", "no-cache");
            String valueOf = String.valueOf("GoogleLogin auth=");
            String valueOf2 = String.valueOf(authToken);
            // The header value is the GoogleLogin scheme prefix followed by the token.
            connection.setRequestProperty("Authorization", valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf));
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoInput(true);
            // Enabling output makes HttpURLConnection send a POST with the request body.
            connection.setDoOutput(true);
            // Fixed-length streaming sends Content-Length up front and streams the body without
            // buffering it; the bytes written must total exactly requestData.length.
            connection.setFixedLengthStreamingMode(requestData.length);
            out = new BufferedOutputStream(connection.getOutputStream());
            out.write(requestData);
            out.flush();
            // The body must be fully written and closed before getResponseCode, which completes
            // the request and reads the status line.
            out.close();
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Logger.e("Response error: %d %s", Integer.valueOf(responseCode), connection.getResponseMessage());
                if (responseCode == 401) {
                    throw new AuthTokenException();
                }
                // Every non-200 status other than 401 is reported as the same generic error; only
                // the log line keeps the code.
                throw new SyncException("Error communicating with the server");
            }
            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // The whole reply body is read into memory before it is parsed.
            StreamUtil.copy(in, byteStream);
            in.close();
            ResponseContainer msg = new ResponseContainer();
            ProtoMessage.mergeFrom(msg, byteStream.toByteArray());
            ResponseHeader header = msg.header;
            // The reply header is checked after a 200 status, because authorization failures can
            // also arrive inside a successful HTTP response.
            if (header.code == 5) {
                throw new AuthTokenException();
            } else if (header.code != 0) {
                throw new SyncException(header.error);
            } else {
                ResponseDetail m = msg.detail;
                return m;
            }
        } finally {
            connection.disconnect();
        }
    }
}
