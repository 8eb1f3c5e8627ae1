/*
 * Plays a stream by pointing the base player at a loopback HTTP proxy. The proxy forwards each
 * request to the real URL, relays the response to the player and copies the body into a file. Each
 * constructor starts the Proxy on its own thread, and setCacheDir has to be called before the
 * player's request arrives, since process builds the cache path from the directory and fileName.
 * setDataSource puts the upstream URL into the path of a local URL; the proxy thread accepts the
 * player's connection, parses the GET into a GetRequest, opens the upstream connection, and writes
 * headers and then body back through the socket. When a request ends while the player manager
 * still reports recording, the proxy notifies the now-playing fragment through handleRecordError.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultLoadControl;

import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Plays a stream through a local proxy which also writes the stream data into a cache file.
 */
public class CachedMediaPlayer extends ExoMediaPlayer {
    private static final String TAG = "CachedMediaPlayer";

    /**
     * Runs the proxy's selector loop for as long as run keeps looping.
     */
    private Thread proxyThread;
    private Proxy proxy;
    /**
     * Optional; when null, process never reports a recording error.
     */
    private PlayerManager myPlayerManager;
    /**
     * Optional; gets handleRecordError after a pass in which the last request returned false.
     */
    private NowPlayingFragment myNowPlayingFragment;
    /**
     * Base name of the cache file, to which process appends the extension chosen from
     * Content-Type, so "rec" gives "rec.mp3" or "rec.aac"; the first constructor leaves it null.
     */
    private String fileName;

    public CachedMediaPlayer(Context context, int bufferSize, int connectTimeout, int readTimeout) {
        super(context, new DefaultLoadControl());
        // The Proxy binds its loopback port inside its own constructor, so getPort is valid before
        // the thread starts and before setDataSource builds the local URL.
        proxy = new Proxy(bufferSize, connectTimeout, readTimeout);
        proxyThread = new Thread(proxy);
        proxyThread.start();
    }

    public CachedMediaPlayer(Context context, String filename) {
        super(context, new DefaultLoadControl());
        fileName = filename;
        proxy = new Proxy();
        proxyThread = new Thread(proxy);
        proxyThread.start();
    }

    public CachedMediaPlayer(Context context, String filename, NowPlayingFragment nowPlayingFragment) {
        super(context, new DefaultLoadControl());
        myNowPlayingFragment = nowPlayingFragment;
        fileName = filename;
        proxy = new Proxy();
        proxyThread = new Thread(proxy);
        proxyThread.start();
    }

    public CachedMediaPlayer(Context context, String filename, PlayerManager playerManager, NowPlayingFragment nowPlayingFragment) {
        super(context, new DefaultLoadControl());
        myPlayerManager = playerManager;
        myNowPlayingFragment = nowPlayingFragment;
        fileName = filename;
        proxy = new Proxy();
        proxyThread = new Thread(proxy);
        proxyThread.start();
    }

    public String getFileName() {
        return fileName;
    }



    public void setCacheDir(String cacheDir) {
        proxy.setCacheDir(cacheDir);
        // mkdirs returns false rather than throwing when the folder exists or cannot be made, so a
        // folder that could not be created only surfaces later as a FileNotFoundException in
        // process.
        new File(cacheDir).mkdirs();
    }

    public void setDataSource(Context context, final String path) throws IOException {
        super.setDataSource(
            context,
            Uri.parse(String.format(Locale.US, "http://127.0.0.1:%d/%s", proxy.getPort(), path)),
            new Player.Listener()  {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.e("K", "OLD "+path+" - "+Uri.parse(String.format(Locale.US, "http://127.0.0.1:%d/%s", proxy.getPort(), path)));

                    // Once enough data is buffered, playback is switched on, so the stream starts
                    // as soon as it is ready whatever playWhenReady was before.
                    if (playbackState == Player.STATE_READY) {

                        Log.e("K", "STATE_READYSTATE_READYSTATE_READY: " + playWhenReady + ", playbackState: " + playbackState);

                        player.setPlayWhenReady(true);
                    }
                }


            }
        );
    }

    /**
     * MediaPlayer's data source can be a localhost TCP socket. The InputStream for that socket
     * returns a modified stream of the actual MediaPlayer data that allows us to cache incrementally.
     */
    private class Proxy implements Runnable {
        /**
         * The defaults used by the no-argument constructor: a 64 KiB buffer and 10 second connect
         * and read timeouts.
         */
        private final static int DEFAULT_BUFFER_SIZE = 64 * 1024;
        private final static int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
        private final static int DEFAULT_READ_TIMEOUT = 10 * 1000;
        /**
         * buffer and bytes are scratch space reused by every read and write, which works because
         * all request handling runs on the one proxy thread.
         */
        private ByteBuffer buffer;
        private byte[] bytes;
        private String cacheDir;
        private int BUFFER_SIZE, CONNECT_TIMEOUT, READ_TIMEOUT, port;
        private Selector selector;
        private ServerSocketChannel serverChannel;

        public Proxy() {
            this(DEFAULT_BUFFER_SIZE, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
        }

        public Proxy(int bufferSize, int connectTimeout, int readTimeout) {
            BUFFER_SIZE = bufferSize;
            CONNECT_TIMEOUT = connectTimeout;
            READ_TIMEOUT = readTimeout;
            buffer = ByteBuffer.allocateDirect(bufferSize);
            // bytes has exactly the buffer's capacity, so a single upstream read never exceeds
            // what buffer.put can take in write.
            bytes = new byte[buffer.capacity()];
            try {
                selector = Selector.open();
                serverChannel = ServerSocketChannel.open();
                // Port 0 lets the system choose a free port, and binding to loopback keeps the
                // proxy reachable only from this device.
                serverChannel.socket().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                port = serverChannel.socket().getLocalPort();

                // A channel must be non-blocking before it can be registered with a selector; the
                // selector then wakes run for new connections.
                serverChannel.configureBlocking(false);
                serverChannel.register(selector, SelectionKey.OP_ACCEPT);
            }

            catch(IOException e) {
                Log.e(TAG, "Proxy initialization failed.");
            }
        }

        /**
         * Called when the proxy is first connected to. Creates a SocketChannel for the incoming connection and registers it to be non-blocking.
         * @param key
         * @throws IOException
         */
        private void accept(SelectionKey key) throws IOException {
            // On a non-blocking server channel accept returns null when no connection is pending,
            // hence the check.
            SocketChannel socketChannel = serverChannel.accept();
            if (socketChannel != null) {
                socketChannel.socket().setKeepAlive(true);
                socketChannel.configureBlocking(false);
                // Watching for OP_READ makes the next select hand this connection to process once
                // the player's request bytes arrive.
                socketChannel.register(selector, SelectionKey.OP_READ);
            }
        }


        /**
         * Create an InputStream that contains the response headers.
         * @param urlConnection
         * @return
         */
        private ByteArrayInputStream buildResponseHeadersStream(HttpURLConnection urlConnection) {
            // HttpURLConnection returns the status line, such as HTTP/1.1 200 OK, under the null
            // key.
            String responseLine = urlConnection.getHeaderField(null);
            StringBuilder builder = new StringBuilder();
            builder.append(responseLine + "\r\n");

            /**
             * Construct a string that looks like the response headers from the URL.
             */
            for (String headerName : urlConnection.getHeaderFields().keySet()) {
                // This skips the null key, because the status line was already written above, and
                // Transfer-Encoding, because getInputStream hands on the body already de-chunked.
                if (headerName == null || headerName.equalsIgnoreCase("Transfer-Encoding")) {
                    continue;
                }
                builder.append(headerName + ": " + urlConnection.getHeaderField(headerName) + "\r\n");
            }
            // The blank line ends the header block, so the player reads everything after it as
            // body.
            builder.append("\r\n");
            return new ByteArrayInputStream(builder.toString().getBytes());
        }

        private String buildStringFromRequest(SelectionKey key) throws IOException {
            StringBuilder stringBuilder = new StringBuilder();
            SocketChannel downstreamChannel = (SocketChannel)key.channel();
            downstreamChannel.socket().setKeepAlive(true);
            ((Buffer) buffer).clear();

            // A non-blocking read returns 0 once no more bytes are waiting and -1 at end of
            // stream; both end the loop, so only the part of the request that has already arrived
            // is collected.
            while (downstreamChannel.read(buffer) > 0) {
                Log.e("K","socketChannel.read");
                ((Buffer) buffer).flip();
                byte[] bytes = new byte[buffer.limit()];
                buffer.get(bytes);
                stringBuilder.append(new String(bytes));
                ((Buffer) buffer).clear();
            }

            Log.e("K","socketChannel.read END");

            return stringBuilder.toString();
        }

        /**
         * Returns the value of the Content-Type header, or an empty string if there is none.
         *
         * @param urlConnection
         * @return
         */
        private String getStreamType(HttpURLConnection urlConnection) {
            for (String headerName : urlConnection.getHeaderFields().keySet()) {
                if (headerName == null) {
                    continue;
                }
                // The match is case-sensitive and by substring, and the first matching header
                // wins; with none, process falls back to mp3.
                if (headerName.contains("Content-Type")) {
                    return urlConnection.getHeaderField(headerName);
                }
            }

            return "";
        }

        /**
         * Open a connection to the url with the timeouts and the headers of the incoming request.
         * @param url
         * @return
         * @throws IOException
         */
        private HttpURLConnection openConnectionCheckRedirects(URL url, GetRequest httpGetRequest) throws IOException {
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            // Every incoming request header but Host, which names the local proxy, is copied
            // unchanged onto the upstream request.
            for (String headerKey : httpGetRequest.getHeaders().keySet()) {
                if (!headerKey.equalsIgnoreCase("Host")) {
                    urlConnection.setRequestProperty(headerKey, httpGetRequest.getHeaders().get(headerKey));
                }
            }
            return urlConnection;
        }

        /**
         * Processes content of registered SelectionKey.
         * @param key
         * @throws IOException
         */
        private boolean process(SelectionKey key) throws IOException {
            // The request is read and parsed first, because both the upstream URL and the
            // forwarded headers come from the player's GET.
            String requestString = buildStringFromRequest(key);
            GetRequest myHttpRequest = new GetRequest(requestString);
            HttpURLConnection urlConnection = null;

            Log.e("J","process START!!");

            try{
                // A request whose URL could not be parsed yields a null URL, and the
                // NullPointerException from openConnection lands in this catch, returning false.
                urlConnection = openConnectionCheckRedirects(myHttpRequest.getUrl(), myHttpRequest);
            } catch (Exception e) {
                Log.e("J","ERRRR "+e.toString());
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                return false;
            }

            String streamType = getStreamType(urlConnection);

            String streamFileType = "mp3";
            // For example audio/aacp contains aac and gives an .aac file, while audio/mpeg or an
            // empty type keeps mp3.
            if (streamType.contains("aac")) {
                streamFileType = "aac";
            }

            // Opening the stream truncates any earlier file of the same name, so each request
            // overwrites the previous recording for that fileName.
            FileOutputStream cache = new FileOutputStream(cacheDir + "/" + fileName + "." + streamFileType);
            /**
             * First write any response headers from the URLconnection to the channel.
             */
            write((SocketChannel)key.channel(), buildResponseHeadersStream(urlConnection), cache, false);

            /**
             * Read that data from the URL connection and write that to the cache/channel.
             */

            write((SocketChannel) key.channel(), urlConnection.getInputStream(), cache, true);
            // The body write above blocks until the upstream ends or fails, so the proxy thread
            // serves nothing else meanwhile; only then are the file, the upstream connection and
            // the player's socket closed.
            cache.close();
            urlConnection.disconnect();
            key.channel().close();
            key.cancel();
            // This returns false while recording is still on, which makes run call
            // handleRecordError. Without a player manager nothing is recording.
            return myPlayerManager == null || !myPlayerManager.isRecording();
        }

        /**
         * Intercept the InputStream from your URLConnection. Write that into your cache and into the downstreamChannel
         * @param downstreamChannel
         * @param urlInputStream
         */
        private void write(SocketChannel downstreamChannel, InputStream urlInputStream, FileOutputStream cache, boolean cacheOutputStream) {
            try {
                downstreamChannel.socket().setKeepAlive(true);
            } catch (SocketException e) {
                Log.e("k", "Error: "+e.toString());
            }
            int readBytes;
            try {
                // Each pass copies one upstream chunk of at most bytes.length bytes into the file
                // when caching, and then into buffer for the socket.
                while ((readBytes = urlInputStream.read(bytes)) != -1) {
                    if (cacheOutputStream && cache != null) {
                        cache.write(bytes, 0, readBytes);
                    }
                    ((Buffer) buffer).clear();
                    buffer.put(bytes, 0, readBytes);
                    ((Buffer) buffer).flip();
                    // A non-blocking write may send only part of the buffer, so the loop repeats
                    // until the whole chunk has gone out.
                    while (buffer.hasRemaining()) {
                        if (buffer.limit() != readBytes) {

                            throw new IOException("Buffer NOT CONTAIN NEW DATA!");
                        }

                        downstreamChannel.write(buffer);
                    }
                }
            }

            catch (IOException e) {
                // An error stops copying for this response but returns normally, so process still
                // closes the file and the connections.
                Log.e(TAG, "Write to channel/cache failed. " + e.toString());
            }

            finally {
                try {
                    // The upstream stream is closed here in every case, including after errors.
                    urlInputStream.close();
                }

                catch (IOException e) {
                    Log.e(TAG, "Could not close the stream.");
                }
            }
        }


        public int getPort() {
            return port;
        }

        /**
         * Run that thread.
         */
        @Override
        public void run() {
            boolean continueRun = true;
            // The loop ends when the thread is interrupted or on any exception other than
            // IOException. An IOException outside a request closes the selector and server channel.
            while (!Thread.interrupted()) {
                try {
                    Log.e("K", "RUN PROGRAM "+ selector);
                    // select blocks until a new connection or request data is ready.
                    selector.select();
                    Set<SelectionKey> selectedKeys = selector.selectedKeys();
                    if (selectedKeys.isEmpty()) {
                        continue;
                    }
                    // Selected keys have to be removed by hand, which the clear after the loop
                    // does; otherwise the same keys would be handled again on the next pass.
                    for (SelectionKey key : selectedKeys) {
                        if (key.isAcceptable()) {
                            accept(key);
                        }
                        else if (key.isReadable()) {
                            // A failed request closes only its own connection, so the proxy keeps
                            // serving later requests.
                            try {
                                // continueRun keeps the last result of process across passes, so
                                // once it is false the fragment is notified after every later pass
                                // until a request returns true.
                                continueRun = process(key);
                            } catch (IOException e) {
                                Log.e(TAG, "Request failed. " + e);
                                key.channel().close();
                            }
                        }
                    }
                    selectedKeys.clear();
                }

                catch (IOException e) {
                    Log.e(TAG, "Proxy died.");
                    try {
                        selector.close();
                        // After this the next select throws ClosedSelectorException, which is
                        // unchecked, so the general catch below ends the loop.
                        serverChannel.close();
                    }

                    catch (IOException e2) {
                        Log.e(TAG, "Proxy cleanup failed.");
                    }


                }
                catch (Exception es) {
                    Log.e("K","ERR", es);
                    break;
                }
                if (!continueRun && myNowPlayingFragment != null) {
                    myNowPlayingFragment.handleRecordError();
                }
            }
            // Runs once the loop ends; closing a selector or channel that is already closed has no
            // effect.
            try {
                selector.close();
                serverChannel.close();
            }

            catch (IOException e2) {
                Log.e(TAG, "Proxy cleanup failed.");
            }
        }

        public void setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
        }

        /**
         * Parses a raw HTTP request into its target URL and a header map, and derives an MD5 key
         * from the request line and header values.
         */
        private class GetRequest {
            private HashMap<String, String> headers;
            private URL url;
            private String requestHash;
            public GetRequest(String request) {
                StringBuilder hashBuilder = new StringBuilder();
                headers = new HashMap<>();
                // Lines are split on CRLF; the line starting with GET gives the URL, and every
                // other line that contains a colon becomes a header.
                for (String line : request.split("\r\n")) {
                    if (line.startsWith("GET")) {
                        try {
                            // For "GET /<url> HTTP/1.1" the second space-separated token is
                            // "/<url>", and substring(1) drops the slash to leave the upstream
                            // URL.
                            url = new URL(line.split(" ")[1].substring(1));
                        }

                        catch (MalformedURLException e) {
                            Log.e(TAG, "CachedMediaPlayer data source URL is malformed.");
                            url = null;
                        }
                        hashBuilder.append(line);
                    }
                    else {
                        // The limit of 2 splits only at the first colon, so a value such as
                        // "Range: bytes=0-" or one holding a URL with its own colons stays whole.
                        String[] headerComponents = line.split(":", 2);
                        if (headerComponents.length == 2) {
                            String headerKey = headerComponents[0].trim();
                            String headerVal = headerComponents[1].trim();

                            // This comparison is case-sensitive, so a header sent as "host" is
                            // added to the hash.
                            if (!headerKey.equals("Host")) {
                                hashBuilder.append(headerVal);
                            }

                            // A repeated header name keeps only its last value.
                            headers.put(headerKey, headerVal);
                        }
                    }
                }

                requestHash = md5(hashBuilder.toString());
            }

            /**
             * An MD5 identifier of the request line and the header values except Host.
             * @return
             */
            public String getHash() {
                return requestHash;
            }

            public HashMap<String, String> getHeaders() {
                return headers;
            }

            public java.net.URL getUrl() {
                return url;
            }

            public String md5(String input) {
                String md5 = "";

                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    // getBytes encodes with the platform default charset.
                    digest.update(input.getBytes());
                    byte[] messageDigest = digest.digest();

                    StringBuffer hexString = new StringBuffer();
                    for (int i=0;i<messageDigest.length;i++)
                        hexString.append(Integer.toHexString(0xFF & messageDigest[i]));

                    md5 = hexString.toString();
                }

                catch (NoSuchAlgorithmException e) {
                    // On this path md5 keeps its initial empty string.
                    Log.wtf(TAG, "No md5 support. Results unpredictable.");
                }

                return md5;
            }
        }
    }

}
