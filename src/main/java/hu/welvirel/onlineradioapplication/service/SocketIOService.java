/*
 * Keeps one socket.io connection to the metadata server of the current station and turns its
 * song-change events into app updates. Each init call tears down the earlier socket, takes host
 * and port from the cached app config for the station's locale, and subscribes to a
 * station-specific event. Each event is broadcast raw, pushed into the media session metadata,
 * stored on the audio service and prepended to the shared playlist queue.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.AppConfig;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.NowPlayingSongDetails;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.util.JSONParser;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SocketIOService {
    private Socket socket;
    private BackgroundAudioService audioService;
    private String REFERER=null;
    public SocketIOService(BackgroundAudioService audioService){
        this.audioService=audioService;
    }

    public void disconnectSocket(){
        if(socket!=null){socket.disconnect();}
    }

    /**
     * Linear search by locale that returns null for a null list or when nothing matches; localeKey
     * must not be null.
     */
    public Country getActualCountry(String localeKey,List<Country> countryList){
        if(countryList==null) return null;
        for(Country cc:countryList){
            if(localeKey.equals(cc.getLocale())){return cc;}
        }
        return null;
    }

    /**
     * Falls back to the fixed default server when the list is null or no locale matches.
     */
    public String getServerUrlForRadioLocale(String localeKey,List<Country> countryList){
        if(countryList!=null) {
            for (Country cc : countryList) {
                if (localeKey.equals(cc.getLocale())) {
                    return cc.getUrl();
                }
            }
        }
        return "https://stream-server.example";
    }

    public void initMediaDataSocketService(final RadioStation actualRadio, final String radioPath, final MyMediaSessionService mediaSessionService,
                                           final RadioManager radioManager,
                                           final PlayerManager playerManager,final Context appContext){
        try {
            // Config is looked up only for a real station. It stays null when none is cached, and
            // then the defaults below are used.
            final AppConfig appConfig = actualRadio!=null?audioService.networkManager.getAppConfigFromCache(actualRadio.getLocale()):null;
            // A null station or an id below 1 means no live metadata. The last song is cleared,
            // the socket is torn down, and a broadcast without a now_playing extra tells listeners
            // to reset. st_id must parse as an integer.
            if(actualRadio==null||Integer.parseInt(actualRadio.getSt_id())<1){
                audioService.setLastSongDetail(null);
                if(socket!=null){
                    socket.close();
                    socket.io().off();
                    socket.disconnect();
                }
                audioService.networkManager.setActualCountry(actualRadio!=null?getActualCountry(actualRadio.getLocale(),appConfig!=null?appConfig.getCountries():null):null);
                Intent i=new Intent();
                i.setAction("radio.metadata.action");
                audioService.sendBroadcast(i);
                return;
            }

            // Example: urlname rockradio with radioPath live gives rockradio/live, and an empty
            // radioPath gives just rockradio. The path is used both in the query and in the event
            // name.
            String socketDataPath = actualRadio.getR_urlname()+(!radioPath.equals("")?"/"+radioPath:"");
            int port=8000;
            if(appConfig!=null) {
                port = appConfig.getSocketPort();
                audioService.networkManager.setActualCountry(getActualCountry(actualRadio.getLocale(),appConfig.getCountries()));
            }
            IO.Options opts = new IO.Options();
            // forceNew gives a separate connection instead of sharing a cached manager. With
            // reconnection off, a dropped connection stays down until this method runs again.
            opts.forceNew=true;
            opts.reconnection=false;
            opts.query="radio="+socketDataPath+"&last-update=0";
            opts.transports=new String[]{"websocket","polling"};
            opts.port=port;
            opts.path="/socket.io";
            opts.upgrade=true;
            opts.secure=true;
            opts.rememberUpgrade=false;
            // The old socket and its manager listeners are removed before a new one is made, so
            // events from the previous station stop arriving.
            if(socket!=null){
                socket.close();
                socket.io().off();
                socket.disconnect();
            }
            if(appConfig!=null){
                REFERER=getServerUrlForRadioLocale(actualRadio.getLocale(),appConfig.getCountries());
                socket= IO.socket(REFERER+":"+port,opts);
            }else{
                socket= IO.socket("https://stream-server.example:"+port,opts);
                REFERER="https://stream-server.example";
            }
            // Every transport request carries the Referer and Cookie headers
            socket.io().on("transport", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Transport transport  = (Transport) args[0];
                    transport.on("requestHeaders", new Emitter.Listener() {
                        @Override
                        public void call(Object... args){
                            @SuppressWarnings("unchecked")
                            Map<String,List<String>> headers = (Map<String, List<String>>) args[0];
                            headers.put("Referer",Arrays.asList((REFERER==null?NetworkManager.REFERER:REFERER+"/"+actualRadio.getR_urlname())));
                            headers.put("Cookie",Arrays.asList("c=1"));
                        }
                    });
                }
            });

            socket.on("disconnect",new Emitter.Listener(){
                public void call(Object... args){
                    Log.e("EVENT_DISCONNECT",args[0].toString());
                }
            });
            socket.on("connect_error",new Emitter.Listener(){
                public void call(Object... args){
                    Log.e("EVENT_CONNECT_ERROR",args[0].toString());
                }
            });
            // The event name carries the station path, e.g. new-song-rockradio/live, so only this
            // station's updates are received.
            socket.on("new-song-"+socketDataPath, new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    try {
                        String arg = (String) args[0];
                        Intent i = new Intent();
                        i.setAction("radio.metadata.action");
                        // The raw JSON is sent before parsing, so broadcast receivers still get it
                        // if parsing fails.
                        i.putExtra("now_playing",arg);
                        audioService.sendBroadcast(i);
                        NowPlayingSongDetails details = new JSONParser().readValue(arg,NowPlayingSongDetails.class);
                        mediaSessionService.initMediaSessionMetadata(details.getNow_playing(),radioManager,playerManager,appContext);
                        SongDetails dd = details.getNow_playing();
                        // Queue titles have the form time - artist - track, and this string is
                        // compared with the head item to detect a new song.
                        String songDetailString = dd.getTime()+" - "+dd.getArtist()+" - "+dd.getTrack();
                        audioService.setLastSongDetail(dd);
                        final List<MediaSessionCompat.QueueItem> queueItems = audioService.getPlaylist();
                        String imageUrl = dd.getImageUrl(radioManager.getServerUrl(actualRadio.getLocale()));
                        // Nothing is added to an empty playlist. In a non-empty one the item is
                        // prepended only when its title differs from the head, so repeated events
                        // for the same song do not duplicate it.
                        if(queueItems.size()>0){
                            if(!queueItems.get(0).getDescription().getTitle().equals(songDetailString)){
                                MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat.Builder().setMediaId("1").setTitle(songDetailString).setIconUri(Uri.parse(imageUrl)).build();
                                // The queue id is computed before the insert, e.g. a queue of 3
                                // items gives the new head id 4.
                                queueItems.add(0,new MediaSessionCompat.QueueItem(mediaDescriptionCompat,queueItems.size()+1));
                                audioService.getMediaSessionService().mMediaSessionCompat.setQueue(queueItems);
                                audioService.setPlaylist(queueItems);
                            }
                        }

                    }catch(Exception e){
                        // Any parse or queue error is logged and swallowed here, so it does not
                        // escape the socket's event callback.
                        Log.e("K","EMIT ERROR ", e);
                    }

                }
            });
            socket.connect();
        } catch (URISyntaxException e) {
            // IO.socket throws this for a malformed server URL. The previous socket is already
            // closed by then, so no metadata connection remains.
            Log.e("L","SOCKET ERR "+e.toString());
        }
    }
}
