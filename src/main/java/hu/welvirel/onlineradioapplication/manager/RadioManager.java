/*
 * Keeps the player's selection state (current and previous station, current stream server), the
 * station lists and their sort order, and stores favourites, the default station, start counters
 * and per-station server choices in SharedPreferences. Call setContext first, then init, because
 * the preferences and the Handler are created there; networkManager is a package-private field and
 * must also be assigned before any list, search or status call. Lists are copied and sorted with
 * the shared comparator whenever orderState is not DEFAULT. Favourites and station lists come from
 * NetworkManager, either from its cache or through callbacks. The server is chosen by
 * setActualStation calling setDefaultServer, which calls setActualServer, and that last step may
 * store the choice per station.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.util.DeviceProperties;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.model.ActualProgram;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.ListState;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.OrderState;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.RadioStreamPair;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RadioManager {

    /**
     * Can be filled lazily from the stored default station by getActualStation, and is overwritten
     * while getPrevNextStation skips stations.
     */
    private RadioStation actualStation;
    /**
     * Set only by setActualStation, which keeps the station that was current before the change.
     */
    private RadioStation prevStation;
    private StreamServer actualServer;
    private Handler handler;
    /**
     * Reset to true on every setActualStation call.
     */
    private boolean canConnect = true;
    private boolean rated;
    /**
     * Read from preferences in init and incremented once per init by increaseStarts.
     */
    private long starts = 0;
    private long startsCurrentApp = 0;
    private List<RadioStation> radioStationList = new ArrayList<>();
    /**
     * Null means no expanded list has been set: getOrderedRadioStationList then falls back to
     * radioStationList, and getExpandedRadioStationList returns null.
     */
    private List<RadioStation> expandedRadioStationList = null;
    /**
     * Rebuilt by filterSearchStations and handed out by reference, so callers see it being cleared
     * and refilled.
     */
    private List<RadioStation> orderedSearchRadioStationList = new ArrayList<>();
    /**
     * Filled on the first filter after a clear and reused until clearSearchCache empties it.
     */
    List<RadioStation> cachedSearchStations = new ArrayList<>();
    /**
     * Each listener here is notified after updateStatus has applied the now-playing data.
     */
    private List<ListUpdated> delegates = new ArrayList<>();
    /**
     * The "likedRadios" store (multi-process) holds favourites, the default station, counters and
     * the rated flag; "settings" holds the quality toggle and saved server choices. Both stay null
     * until init.
     */
    private SharedPreferences preferences;
    private SharedPreferences settingsPreferences;
    private Map<String, Integer> appVersionStarts;
    private OrderState orderState = OrderState.DEFAULT;
    /**
     * The order depends on the current orderState. DEFAULT sorts by listen count ascending: listen
     * counts 5 and 9 compare as -1, so 5 comes first. POP_ASC reverses this, so 9 comes first. The
     * LETTER states compare names ignoring case. A state not listed falls through to the ascending
     * listen order.
     */
    private Comparator<RadioStation> comparator = new Comparator<RadioStation>() {
        @Override
        public int compare(RadioStation left, RadioStation right) {
            switch (orderState) {
                case DEFAULT:
                    if(left.getR_listen() == right.getR_listen()){
                        return 0;
                    }
                    return left.getR_listen() > right.getR_listen() ? 1 : -1;
                case POP_ASC:
                    if(left.getR_listen() == right.getR_listen()){
                        return 0;
                    }
                    return left.getR_listen() < right.getR_listen() ? 1 : -1;
                case LETTER_ASC:
                    return left.getR_name().compareToIgnoreCase(right.getR_name());
                case LETTER_DESC:
                    return right.getR_name().compareToIgnoreCase(left.getR_name());
            }
            if(left.getR_listen() == right.getR_listen()){
                return 0;
            }
            return left.getR_listen() > right.getR_listen() ? 1 : -1;
        }
    };

    Context context;
    NetworkManager networkManager;

    /**
     * Empty on purpose: the context and networkManager are set later, and init must still be
     * called.
     */
    public RadioManager() {
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public void addDelegate(ListUpdated delegate) {
        delegates.add(delegate);
    }

    /**
     * Emptying the cache makes the next filter or search fetch all stations from networkManager
     * again.
     */
    public void clearSearchCache(){
        cachedSearchStations.clear();
    }

    /**
     * Clears the search list, then adds every cached station whose name contains the query after
     * both are lowercased, trimmed, NFD-normalised and stripped of non-ASCII characters. For
     * example, "Rádió 1" becomes "radio 1", so the query "radio" matches it, and an empty query
     * matches every station. When the cache is empty, the list is filled only when the
     * networkManager callback runs.
     */
    public void filterSearchStations(String name){
        orderedSearchRadioStationList.clear();
        if (cachedSearchStations.isEmpty()) {
            networkManager.getAllStationsFromCache(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(List<RadioStation> stations, List<NotificationPopup> popups) {
                    // Keeps the fetched list, so later calls take the synchronous branch below.
                    cachedSearchStations = stations;
                    for (RadioStation st : cachedSearchStations) {
                        String inputName = Normalizer.normalize(
                                st.getR_name().toLowerCase().trim(), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "");
                        String searchInputName = Normalizer.normalize(
                                name.toLowerCase().trim(), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "");
                        if (inputName.contains(searchInputName)) {
                            orderedSearchRadioStationList.add(st);
                        }
                    }
                    // The DEFAULT order keeps stations in cache order, so sorting happens only for
                    // the other states.
                    if(orderState != OrderState.DEFAULT){
                        Collections.sort(orderedSearchRadioStationList, comparator);
                    }
                }
            });
        } else {
            // The same matching as in the callback branch, run at once on the cached stations.
            for (RadioStation st : cachedSearchStations) {
                String inputName = Normalizer.normalize(
                        st.getR_name().toLowerCase().trim(), Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "");
                String searchInputName = Normalizer.normalize(
                        name.toLowerCase().trim(), Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "");
                if (inputName.contains(searchInputName)) {
                    orderedSearchRadioStationList.add(st);
                }

            }

            if(orderState != OrderState.DEFAULT){
                Collections.sort(orderedSearchRadioStationList, comparator);
            }
        }
    }

    public StreamServer getActualServer() {
        return this.actualServer;
    }

    /**
     * Falls back to the station stored by setDefaultRadio and keeps it as current. The result is
     * null if nothing usable is stored.
     */
    public RadioStation getActualStation() {
        if (this.actualStation == null) {
            RadioStation defaultStation = getDefaultRadio();
            if (defaultStation != null) {
                this.actualStation = defaultStation;
            }
        }
        return this.actualStation;
    }

    /**
     * Takes the part after the last "-" of each favourite key as its country code, and maps keys
     * without a dash to "default". Duplicates are dropped and first-seen order is kept. For
     * example, ["abc-ro_RO","x-hu_HU","y-ro_RO","old"] gives ["ro_RO","hu_HU","default"].
     */
    public List<String> getCountriesFromFavorites(List<String> likedStations) {
        List<String> result = new ArrayList<>();
        for(String station : likedStations){
            String[] keys = station.split("-");
            if(keys.length > 1){
                String countryCode = keys[keys.length-1];
                if(!result.contains(countryCode)){
                    result.add(countryCode);
                }
            }else {
                if(!result.contains("default")){
                    result.add("default");
                }
            }
        }

        return result;
    }

    /**
     * Gson turns a missing key (a null string) into null, and a parse failure is also turned into
     * null here.
     */
    public RadioStation getDefaultRadio() {
        String defaultRadioJSON = preferences.getString("defaultRadio", null);
        try {
            Gson gson = new Gson();
            return gson.fromJson(defaultRadioJSON, RadioStation.class);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Returns a sorted copy, so the stored expanded list keeps its own order.
     */
    public List<RadioStation> getExpandedRadioStationList() {
        if(expandedRadioStationList != null){
            List<RadioStation> expandedListCopy = new ArrayList<>(expandedRadioStationList);

            if(orderState != OrderState.DEFAULT){
                Collections.sort(expandedListCopy, comparator);
            }

            return expandedListCopy;
        }else {
            return null;
        }
    }

    /**
     * Reads the favourites as a JSON string list. If that fails, for example because the key still
     * holds a string set (getString then throws ClassCastException), the set is read instead. Each
     * entry without a dash gets "-ro_RO" appended, and the result is written back as JSON, so the
     * next read takes the normal path.
     */
    public List<String> getLikedStations() {
        List<String> favoritesNew = new ArrayList<>();
        try {
            Gson gson = new Gson();
            String savedStationsJSON = preferences.getString("LIKED_STATIONS", null);
            favoritesNew = gson.fromJson(savedStationsJSON, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            Set<String> favoritesOld = preferences.getStringSet("LIKED_STATIONS", new HashSet<String>());
            for (String favoriteStation : favoritesOld) {
                String countryExtension = "-ro_RO";
                if (!favoriteStation.contains("-")) {
                    favoriteStation += countryExtension;
                }
                favoritesNew.add(favoriteStation);
            }
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(favoritesNew);
            editor.putString("LIKED_STATIONS", json);
            editor.apply();
        }

        // A missing key yields null from Gson, which the migration turns into an empty list.
        return migrateOldStationsIfNeed(favoritesNew);
    }

    /**
     * The callback can run twice: first at once with the cached favourites, if there are any, then
     * about 500 ms later with the list loaded live.
     */
    public void getOrderedLikedRadioStationList(final Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
          List<RadioStation> savedFavs = networkManager.getCachedFavs();
          if(savedFavs != null && !savedFavs.isEmpty()){
              callback.handle(savedFavs, null);
          }
        // A Handler created this way uses the calling thread's Looper, so this method must be
        // called from a thread that has one.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLiveFavStationList(callback);
            }
        }, 500);
    }


    /**
     * Uses the cache whenever it exists, even as an empty list, and loads live only when the cache
     * is null. The callback runs once.
     */
    public void getOrderedLikedRadioStationListCacheForAuto(final Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        List<RadioStation> savedFavs = networkManager.getCachedFavs();
        if(savedFavs != null){
            callback.handle(savedFavs,null);
            Log.e("K","FAV STATIONS CACHE LOADED--------->   " );

        }else {
            Log.e("K","FAV STATIONS LIVE LOADED--------->   " );
            loadLiveFavStationList(callback);

        }
    }

    /**
     * Uses the cache only if its timestamp is within 60000 ms of now. For example, a stamp of
     * 100000 and a current time of 130000 give |−30000| = 30000, so the cache is used. A missing
     * stamp reads as 0, which forces a live load. If the stamp is recent but no cached list
     * exists, nothing is delivered.
     */
    public void getOrderedLikedRadioStationListForAuto(final Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        List<RadioStation> savedFavs = networkManager.getCachedFavs();
        SharedPreferences prefs = context.getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS);
        long lastCache = prefs.getLong(NetworkManager.FAV_CACHE_TIME_KEY, 0L);
        long diff = lastCache - (new Date().getTime());
        Log.d("K","FAV STATIONS CACHE TIME--------->   " + Math.abs(diff) );
        if(Math.abs(diff) < 60000){
            if(savedFavs != null) {
                callback.handle(savedFavs, null);
                Log.e("K","FAV STATIONS INIT CACHE LOADED--------->   " );
            }
        }else {
            Log.e("K","FAV STATIONS LIVE LOADED--------->   " );
            loadLiveFavStationList(callback);
        }
    }

    /**
     * Copies the expanded list if one is set, otherwise the main list, and sorts the copy unless
     * the order is DEFAULT. The stored lists are not reordered.
     */
    public List<RadioStation> getOrderedRadioStationList() {
        List<RadioStation> orderedRadioList;
        if(expandedRadioStationList != null){
            orderedRadioList = new ArrayList<>(expandedRadioStationList);
        }else {
            orderedRadioList = new ArrayList<>(radioStationList);
        }

        if(orderState != OrderState.DEFAULT){
            Collections.sort(orderedRadioList, comparator);
        }

        return orderedRadioList;
    }
    /**
     * A null country skips the cache lookup and passes null on to getRadioStationsByLocale.
     */
    public void getOrderedRadioStationListCacheForAuto(final Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country country) {
    List<RadioStation> savedFavs = null;
    if(country != null){
        savedFavs = networkManager.getRadioStationListLocaleFromCache(country.getLocale());}

        if(savedFavs != null){
        callback.handle(savedFavs,null);
        Log.e("K","Radio STATIONS CACHE LOADED--------->   " );

    }else {
        Log.e("K","Radio STATIONS LIVE LOADED--------->   " );
        networkManager.getRadioStationsByLocale(callback, country, false);

    }
}
    /**
     * Uses the same one-minute freshness rule as the favourites, but with a timestamp stored under
     * the country's locale. The country must not be null.
     */
    public void getOrderedRadioStationListForAuto(final Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country country) {
        List<RadioStation> savedFavs = networkManager.getRadioStationListLocaleFromCache(country.getLocale());
        SharedPreferences prefs = context.getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS);
        long lastCache = prefs.getLong(country.getLocale(), 0L);
        long diff = lastCache - (new Date().getTime());
        if(Math.abs(diff) < 60000){
            if(savedFavs != null) {
                callback.handle(savedFavs, null);
                Log.e("K","Radio STATIONS CACHE LOADED--------->   " );
            }
        }else {
            Log.e("K","Radio STATIONS LIVE LOADED--------->   " );
            networkManager.getRadioStationsByLocale(callback, country, false);
        }
    }

    public List<RadioStation> getOrderedSearchRadioStationList() {
        return orderedSearchRadioStationList;
    }

    /**
     * A null list state makes the lookup use the general ordered list.
     */
    public RadioStation getPrevNextStation(Integer i) {
        return getPrevNextStation(i, null);
    }

    /**
     * Picks the list to step through: cached favourites for LIKE when favourites exist, the search
     * result for SEARCH when it is not empty, otherwise the ordered list, otherwise
     * radioStationList. An empty or null list returns the current station. Without restricted-area
     * access or a TV device, only "ro_RO" stations are returned. Other stations become current and
     * the method recurses in the same direction. For example, with [A hu, B ro, C hu], current B
     * and i=1: C is skipped, the index wraps to A, A is skipped, and B is returned.
     */
    public RadioStation getPrevNextStation(Integer i, ListState listState) {
        List<RadioStation> list ;

        if (listState == ListState.LIKE && !getLikedStations().isEmpty()) {
            list = networkManager.getCachedFavs();
        } else if (listState == ListState.SEARCH && !getOrderedSearchRadioStationList().isEmpty()) {
            list = getOrderedSearchRadioStationList();
        } else if (!getOrderedRadioStationList().isEmpty()){
            list = getOrderedRadioStationList();
        } else {
            list = radioStationList;
        }

        if (list == null || list.isEmpty()) {
            return this.actualStation;
        }

        int indexAct = getActIndex(i, list);

        if (BillingFactory.allowRestrictedArea(context) || DeviceProperties.isTv(context)) {
            return list.get(indexAct);
        } else if (list.get(indexAct).getLocale().equals("ro_RO")) {
            return list.get(indexAct);
        } else if (hasStationToPlay(list)) {
            this.actualStation = list.get(indexAct);
            return getPrevNextStation(i, listState);
        } else {
            return this.actualStation;
        }
    }

    public RadioStation getPrevStation() {
        return this.prevStation;
    }

    public List<RadioStation> getRadioStationList() {
        return radioStationList;
    }

    /**
     * When the current server's URL contains ".m3u8", returns the first server of the current
     * station whose URL does not. If every server is ".m3u8", or the current one is not, the
     * current server is returned. The current server must be set.
     */
    public StreamServer getRecActualServer() {
        StreamServer normalStreamServer = getActualServer();
        if (getActualServer().getRsu_url().indexOf(".m3u8") > -1) {
            for (StreamServer streamServer : getActualStation().getServers()) {
                if (streamServer.getRsu_url().indexOf(".m3u8") == -1) {
                    normalStreamServer = streamServer;
                    break;
                }
            }
        }

        return normalStreamServer;
    }

    /**
     * Asks networkManager for the base URL of the current station's locale. Without a station, a
     * fixed base URL is returned.
     */
    public String getServerUrl() {
        if (getActualStation() != null) {
            return networkManager.getServerUrl(getActualStation().getLocale());
        }else {
            return "https://server.example";
        }
    }
    public String getServerUrl(String locale) {
        return networkManager.getServerUrl(locale);
    }

    public long getStarts() {
        return starts;
    }

    public long getStartsCurrentApp() {
        return startsCurrentApp;
    }

    public RadioStation getStationByFavKey(String favKey){
        return networkManager.getRadioStationByFavKey(favKey);
    }

    /**
     * Compares the trimmed input exactly with each station's URL name and returns the first match,
     * or null.
     */
    public RadioStation getStationByUrlName(String formattedStationName) {
        if (radioStationList == null) {
            return null;
        }
        String stationFormattedName = formattedStationName.trim();
        for (RadioStation actualStation : radioStationList) {
            if (actualStation.getR_urlname().equals(stationFormattedName)) {
                return actualStation;
            }
        }
        return null;
    }

    /**
     * True if any station has the "ro_RO" locale, which is the only locale playable without
     * restricted-area access.
     */
    boolean hasStationToPlay(List<RadioStation> list) {
        if (list == null || list.isEmpty()) {
            return false;
        } else {
            for (RadioStation rs : list) {
                if (rs.getLocale().equals("ro_RO")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Both counters are incremented and each is stored with its own apply call.
     */
    public void increaseStarts() {
        starts++;
        preferences.edit().putLong("starts", starts).apply();

        startsCurrentApp++;
        preferences.edit().putLong("starts1465", startsCurrentApp).apply();
    }

    /**
     * Needs the context from setContext. The Handler is created on the calling thread. The stored
     * counters and rated flag are loaded before this start is counted, so the first init leaves
     * starts at 1.
     */
    public void init() {
        handler = new Handler();
        preferences = context.getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);
        settingsPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        starts = preferences.getLong("starts", 0);
        startsCurrentApp = preferences.getLong("starts1465", 0);
        rated = preferences.getBoolean("rate", false);
        increaseStarts();

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            networkInfo.isConnectedOrConnecting();
        }
    }

    public boolean isCanConnect() {
        return canConnect;
    }

    /**
     * Reads the favourites from preferences on every call, so a pending migration may be written
     * here as well.
     */
    public Boolean isLikedStation() {
        if (getActualStation() == null) {
            return Boolean.valueOf(false);
        } else {
            return Boolean.valueOf(getLikedStations().contains(getActualStation().getFavKey()));
        }
    }

    /**
     * False when there is no active network or it is not connected.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isRated() {
        return rated;
    }

    /**
     * Toggles the station's favourite key and stores the whole list as JSON. For example,
     * ["a-ro_RO"] toggled with "a-ro_RO" becomes []. A null station returns an empty list and
     * leaves preferences unchanged.
     */
    public List<String> likeActionStation(RadioStation radioStation){
        List<String> favorites = new ArrayList<>();
        if (radioStation == null) {
          return favorites;
        }

        favorites = getLikedStations();

        if (favorites.contains(radioStation.getFavKey())) {
            favorites.remove(radioStation.getFavKey());
        } else {
            favorites.add(radioStation.getFavKey());

        }

        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favorites);
        editor.putString("LIKED_STATIONS", json);
        editor.apply();
        return favorites;
    }

    /**
     * First loads the station lists of every country found in the favourites from the network,
     * then reads those countries' stations from the cache. Matches are kept in favourite order
     * unless a sort applies. The result is cached as the favourites list and passed to the
     * callback. If loading fails, empty lists are delivered.
     */
    public void loadLiveFavStationList(final Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        final List<RadioStation> list = new ArrayList<>();

        final List<String> likedStations = getLikedStations();
        networkManager.LoadRadioStationsByLocalesFromNetwork(getCountriesFromFavorites(likedStations), new Callback<Boolean>() {
            @Override
            public void handle(Boolean loaded) {
                if(loaded){
                    networkManager.getAllFavStationsFromCache(new Callback2<List<RadioStation>,List<NotificationPopup>>() {
                        @Override
                        public void handle(List<RadioStation> cachedStations, List<NotificationPopup> popups) {
                            for (String likedStation : likedStations) {
                                // A key that splits into a single part has no dash; it is compared
                                // as a "ro_RO" key.
                                if(likedStation.split("-").length == 1){
                                    likedStation += "-ro_RO";
                                }
                                for(RadioStation cachedStation : cachedStations){
                                    if(likedStation.equals(cachedStation.getFavKey())){
                                        list.add(cachedStation);
                                    }
                                }
                            }
                            if(orderState != OrderState.DEFAULT){
                                Collections.sort(list, comparator);
                            }
                            networkManager.cacheFavs(list);
                            callback.handle(list, popups);
                        }
                    },getCountriesFromFavorites(likedStations));
                }else {
                    callback.handle(new ArrayList<RadioStation>(), new ArrayList<NotificationPopup>());
                }

            }
        });
    }
    /**
     * A null input returns a fresh empty list that is not stored. If every key already contains a
     * dash, the same list instance is returned unchanged, duplicates included. Otherwise "-ro_RO"
     * is appended where needed, duplicates are removed and the result is stored. For example,
     * ["abc","abc-ro_RO","x-hu_HU"] becomes ["abc-ro_RO","x-hu_HU"].
     */
    public List<String> migrateOldStationsIfNeed(List<String> favorites) {

        List<String> newFavorites = new ArrayList<>();
        if(favorites == null){
            return newFavorites;
        }

        String countryExtension = "-ro_RO";

        boolean needMigration = false;

        for (String favoriteStation : favorites) {
            if (!favoriteStation.contains("-")) {
                needMigration = true;
                break;
            }
        }

        if (!needMigration) {
            return favorites;
        }

        for (String favoriteStation : favorites) {
            if (!favoriteStation.contains("-")) {
                favoriteStation += countryExtension;
            }
            if (!newFavorites.contains(favoriteStation)) {
                newFavorites.add(favoriteStation);
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(newFavorites);
        editor.putString("LIKED_STATIONS", json);
        editor.apply();

        return newFavorites;
    }


    /**
     * Passes the first station whose normalised name contains the normalised query to the
     * callback, or null if none matches. A null callback ends the call at once, and a null name
     * becomes "", which matches the first non-null station. Unlike filterSearchStations, the
     * cache-empty path does not fill cachedSearchStations.
     */
    public void searchRadioStation(String name, final RadioSearchCallback callback) {
        if (callback == null){
            return;
        }
        if (name == null) {
            name = "";
        }

        name = Normalizer.normalize(name.toLowerCase().trim(), Normalizer.Form.NFD);
        String temp = name.replaceAll("[^\\p{ASCII}]", "");
        final String rName = temp;

        MyLog.addMessage("cachedSearchStations is empty? " + (cachedSearchStations.isEmpty() ? "Igen" : "NEM"));

        if (cachedSearchStations.isEmpty()) {
            networkManager.getAllStationsFromCache((stationList, popupList) -> {
                RadioStation result = findStation(stationList, rName);
                callback.radioStationSearchResult(result);
            });
        } else {
            List<RadioStation> stationList = cachedSearchStations;
            RadioStation result = findStation(stationList, rName);
            callback.radioStationSearchResult(result);
        }
    }

    /**
     * Null stations are skipped. A null name is turned into the text "null" by String.valueOf, so
     * no exception is thrown.
     */
    private RadioStation findStation(List<RadioStation> stationList, String rName) {
        if (stationList == null) {
            return null;
        }
        for (RadioStation station : stationList) {
            if (station == null) {
                continue;
            }

            String scanName = String.valueOf(station.getR_name()).toLowerCase().trim();
            String normalizedName = Normalizer.normalize(scanName, Normalizer.Form.NFD);
            String newName = normalizedName.replaceAll("[^\\p{ASCII}]", "");

            if (newName.contains(rName)) {
                return station;
            }
        }

        return null;
    }

    /**
     * Finds the current station by its favourite key and steps one place, wrapping at both ends.
     * With 3 stations and the current one at index 2, i=1 gives 3, which wraps to 0. With the
     * current one at index 0, i=-1 gives -1, which wraps to 2. An i of 0 counts as a step back. If
     * the current station is null or not found, the index starts at 0. i must not be null, because
     * it is unboxed.
     */
    private int getActIndex(Integer i, List<RadioStation> list) {
        int index = 0;
        // position of the actual station, or the first one if there is none
        for (int x = 0; x < list.size(); x++) {
            RadioStation rs = list.get(x);
            if (this.actualStation == null || rs.getFavKey().equals(this.actualStation.getFavKey())) {
                index = x;
                break;
            }
        }
        if (i.intValue() > 0) {
            index++;
        } else {
            index--;
        }
        if (index < 0) {
            index = list.size() - 1;
        } else if (index + 1 > list.size()) {
            index = 0;
        }
        return index;
    }

    /**
     * Looks up the saved server id for the station's favourite key and returns the station's
     * server with that id. If nothing is saved or nothing matches, the first server is returned,
     * so the station needs at least one server.
     */
    private StreamServer getSavedStationForRadio(RadioStation radio) {
        String savedStationsJSON = settingsPreferences.getString("savedStationsNew", null);
        if (savedStationsJSON == null) {
            return radio.getServers().get(0);
        }

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<RadioStreamPair>>(){}.getType();
        List<RadioStreamPair> list = gson.fromJson(savedStationsJSON, listType);

        for (RadioStreamPair pair : list) {
            if (pair.getFavKey().equals(radio.getFavKey())) {
                for (StreamServer server : radio.getServers()) { // finding server object at radio
                    if (server.getRsu_id().equals(pair.getRsUId())) { // saved server id matches for radio, return server
                        return server;
                    }
                }
            }
        }

        // to avoid null return first server
        return radio.getServers().get(0);
    }

    /**
     * Updates every saved pair with this favourite key, or appends a new pair if there is none,
     * then writes the whole list back as JSON.
     */
    private void updateServerSelection(String favKey, String serverId) {
        String savedStationsJSON = settingsPreferences.getString("savedStationsNew", null);

        List<RadioStreamPair> list = null;
        if (savedStationsJSON != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<RadioStreamPair>>(){}.getType();
            list = gson.fromJson(savedStationsJSON, listType);
        } else {
            list = new ArrayList<RadioStreamPair>();
        }

        boolean found = false;
        for (RadioStreamPair pair : list) {
            if (pair.getFavKey().equals(favKey)) {
                found = true;
                pair.setRsUId(serverId); // update existing
            }
        }

        if (!found) {
            RadioStreamPair pair = new RadioStreamPair(favKey, serverId); // add new selection
            list.add(pair);
        }

        // save array
        Gson gson = new Gson();
        settingsPreferences.edit().putString("savedStationsNew", gson.toJson(list)).apply();
    }

    /**
     * The server is assigned before the choice is stored, so it stays set even if storing throws,
     * for example when there is no current station. The choice is stored only with restricted-area
     * access and the quality setting on.
     */
    public void setActualServer(StreamServer s) {
        try {
            this.actualServer = s;
            if (BillingFactory.allowRestrictedArea(context) && settingsPreferences.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false)) {
                updateServerSelection(getActualStation().getFavKey(), s.getRsu_id());
            }
        } catch (Exception e) {
            NetworkManager.getInstance().sendLogToAdmin(e);
        }
    }

    /**
     * Sets the server without storing it, so a failover switch does not replace the user's saved
     * choice.
     */
    public void setActualServerFromError(StreamServer s) {
        this.actualServer = s;
    }

    /**
     * The old station is kept as previous before it is replaced. A null station clears the current
     * one and leaves the server as it was.
     */
    public void setActualStation(RadioStation actualStation) {
        setCanConnect(true);
        this.prevStation = this.actualStation;
        this.actualStation = actualStation;
        if (actualStation != null) {
            setDefaultServer(actualStation);
        }
    }

    public void setCanConnect(boolean canConnect) {
        this.canConnect = canConnect;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Stored as JSON under "defaultRadio", which getDefaultRadio reads back.
     */
    public void setDefaultRadio(RadioStation actualStationName) {
        Gson gson = new Gson();
        String json = gson.toJson(actualStationName);
        preferences.edit().putString("defaultRadio", json).apply();
    }

    /**
     * Without restricted-area access, or with the quality setting off, the first server is used.
     * Otherwise the saved choice is used. The station must have at least one server.
     */
    public void setDefaultServer(RadioStation radio) {
        StreamServer server;

        // multiple server selection enabled if hd toggle and restricted area allowed

        if (!BillingFactory.allowRestrictedArea(context)) {
            server = radio.getServers().get(0); // always first server
        } else {
            if (!settingsPreferences.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false)) {
                server = radio.getServers().get(0); // default first
            } else {
                // get saved server if exist for this station, not saved return first
                server = getSavedStationForRadio(radio);
            }
        }

        setActualServer(server);
    }

    public void setExpandedRadioStationList(List<RadioStation> expandedRadioStationList) {
        this.expandedRadioStationList = expandedRadioStationList;
    }

    /**
     * Cycles to the next server of the current station and wraps after the last. For example, with
     * 3 servers and the current one at index 2, the next is 0. A current server not in the list
     * gives indexOf -1, so the next is 0.
     */
    public StreamServer setNextServerAndReturn() {
        int indexOfServer = getActualStation().getServers().indexOf(getActualServer());
        int nextIndex;
        if (indexOfServer >= getActualStation().getServers().size() - 1) {
            nextIndex = 0;
        } else {
            nextIndex = indexOfServer + 1;
        }
        StreamServer server = getActualStation().getServers().get(nextIndex);
        setActualServerFromError(server);
        return server;
    }

    /**
     * Only later sorts use the new order; lists already returned keep theirs.
     */
    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public void setRadioStationList(List<RadioStation> list) {
        this.radioStationList = list;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
        preferences.edit().putBoolean("rate", rated).apply();
    }

    /**
     * Changes only the overall counter, not startsCurrentApp.
     */
    public void setStarts(long starts) {
        this.starts = starts;
        preferences.edit().putLong("starts", starts).apply();
    }

    /**
     * Expects a map from station id to a map with a numeric "type" and a "title". Each station in
     * radioStationList with a matching id gets the new program, then every listener is notified.
     * Any exception, such as a missing or non-numeric "type", stops the update before the
     * listeners are notified and is sent to networkManager. A null station list returns early only
     * when the map has entries.
     */
    public void updateStatus() {
      networkManager.getNowPlaying(new Callback<Map<String, Map<String, Object>>>() {
            @Override
            public void handle(Map<String, Map<String, Object>> stringMapMap) {
                try {
                    for (Map.Entry<String, Map<String, Object>> entry : stringMapMap.entrySet()) {
                        if (radioStationList == null) {
                            return;
                        }
                        ActualProgram actualProgram = new ActualProgram(
                                Integer.valueOf(Integer.parseInt(((Map) entry.getValue()).get("type").toString())),
                                String.valueOf(((Map) entry.getValue()).get("title")));

                        for (RadioStation act : radioStationList) {
                            if (act.getRid().equals(entry.getKey())) {
                                act.setActProgram(actualProgram);
                            }
                        }
                    }

                    for (RadioManager.ListUpdated delegate : delegates) {
                        delegate.actualProgramChanged();
                    }
                } catch (Exception e) {
                    networkManager.sendLogToAdmin(e);
                }
            }
        });
    }



    /**
     * Called after the now-playing data has been applied to the stations.
     */
    public interface ListUpdated {
        void actualProgramChanged();
    }

    /**
     * Receives the first matching station, or null when none matches.
     */
    public interface RadioSearchCallback {
        void radioStationSearchResult(RadioStation station);
    }
}
