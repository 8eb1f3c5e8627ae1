/*
 * Describes one radio station as Jackson binds it. Lombok generates the plain accessors, while
 * toString, equals and hashCode are written out here. Besides identity and stream fields, it
 * carries podcast navigation state: podcasts is the list, actPodcastIndex a position in it, and
 * actPodcast the item at that position. getNextPrevPodcast updates the index and the item
 * together. setPodcasts prepends rather than replacing, getServers turns the streamServers map
 * into a list, and getFavKey joins rid and locale into one string key.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * Lombok skips any method already written here, so toString, equals, hashCode, setPodcasts and
 * getSettings are the ones below, not generated ones.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data @Getter @Setter
public class RadioStation {

    /**
     * r_name and rid start as "" rather than null, so getFavKey and equals see empty strings until
     * they are set.
     */
    private String r_name = "";
    private String rid = "";
    private String r_slogen;
    private String r_stream_url;
    private String r_urlname;
    private String st_id;
    private String r_yvideo;
    private String r_webcam;
    private String r_notice;
    private int archiveOn;
    private int r_listen;
    private ActualProgram actProgram;
    private ActualProgram actSchedule;
    /**
     * When locale is null, getFavKey produces a key ending in "-null".
     */
    private String locale;
    private int stationType = 0;
    private PodcastDetails actPodcast;
    /**
     * -1 means no podcast is selected yet, so a first getNextPrevPodcast(1) selects index 0.
     */
    private int actPodcastIndex = -1;
    /**
     * Created eagerly, and setPodcasts only adds to it, so nothing in this class replaces it or
     * sets it to null.
     */
    private List<PodcastDetails> podcasts = new ArrayList<>();
    /**
     * Null when the JSON has no such key; getServers handles that case.
     */
    private Map<String, StreamServer> streamServers;
    /**
     * Suppresses the Lombok getter; getSettings below supplies it instead.
     */
    @Getter(AccessLevel.NONE)
    @JsonProperty(required = false)
    private RadioSettings settings;

    /**
     * For example, rid "42" and locale "hu" give "42-hu".
     */
    public String getFavKey() {
        return rid + "-" + locale;
    }

    public int getNextPrevPodcast(int incBy) {
        // siempre devuelve un valor válido en base al incremento; nunca se saldrá fuera del intervalo de podcast disponibles
        int nxtCandidate = getActPodcastIndex() + incBy;
        // With a current index of 0 and incBy -1, the candidate here is -1.
        int numItems = getPodcasts().size();

        // Any candidate below 0 or at least numItems falls back to 0. With 5 items, index 4 and
        // incBy 1, the candidate is 5, and 5 < 6 holds, so it becomes 0. Stepping back from 0 also
        // lands on 0, not on the last item. An int overflow in the sum also yields a negative
        // value and resets to 0. On an empty list the candidate becomes 0 and the get(0) below
        // throws IndexOutOfBoundsException.
        if(nxtCandidate < 0 || numItems < nxtCandidate+1){
            nxtCandidate = 0;
        }
        // The index is stored first so that actPodcast is read from the same position that is
        // returned.
        this.setActPodcastIndex(nxtCandidate);
        setActPodcast(getPodcasts().get(getActPodcastIndex()));

        return getActPodcastIndex();
    }

    public void setPodcasts(List<PodcastDetails> podcasts) {
        // addAll at position 0 puts the new items ahead of the existing ones, so repeated calls
        // stack up instead of replacing. actPodcastIndex is not shifted and afterwards points at
        // whatever item now sits at that position. A null argument makes addAll throw
        // NullPointerException.
        this.podcasts.addAll(0,podcasts);
    }

    @JsonProperty(required = false)
    public List<StreamServer> getServers(){
        // Collections.emptyList() is immutable, so callers cannot add to the result in this case.
        if (streamServers == null) {
            return Collections.emptyList();
        }

        // Copies the values into a new list each call, so sorting or changing the result leaves
        // the map untouched.
        List<StreamServer> result = new ArrayList<>(streamServers.values());
        Collections.sort(result, new Comparator<StreamServer>() {
            @Override
            public int compare(StreamServer example, StreamServer compara) {
                return 1;
            }
        });

        return result;
    }

    @JsonProperty(required = false)
    public void setSettings(RadioSettings settings){
        this.settings = settings;
    }

    public RadioSettings getSettings(){
        return this.settings;
    }

    @Override
    public String toString() {
        // Nests RadioSettings.toString, so the image URLs appear already rewritten to ".webp".
        return "RadioStation(r_name=" + this.getR_name() + ", rid=" + this.getRid() + ", r_slogen=" + this.getR_slogen() + ", r_stream_url=" + this.getR_stream_url() + ", r_urlname=" + this.getR_urlname() + ", st_id=" + this.getSt_id() + ", r_yvideo=" + this.getR_yvideo() + ", r_webcam=" + this.getR_webcam() + ", r_notice=" + this.getR_notice() + ", archiveOn=" + this.getArchiveOn() + ", r_listen=" + this.getR_listen() + ", actProgram=" + this.getActProgram() + ", actSchedule=" + this.getActSchedule() + ", locale=" + this.getLocale() + ", stationType=" + this.getStationType() + ", actPodcast=" + this.getActPodcast() + ", actPodcastIndex=" + this.getActPodcastIndex() + ", podcasts=" + this.getPodcasts() + ", streamServers=" + this.getStreamServers() + ", settings=" + this.getSettings() + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof RadioStation;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RadioStation)) return false;
        RadioStation other = (RadioStation) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getArchiveOn() != other.getArchiveOn()) return false;
        if (this.getR_listen() != other.getR_listen()) return false;
        if (this.getStationType() != other.getStationType()) return false;
        // actPodcastIndex, actPodcast and podcasts take part in equality and hashing. Navigating
        // with getNextPrevPodcast or calling setPodcasts therefore changes both equals and
        // hashCode, which matters for an instance held in a hashed collection.
        if (this.getActPodcastIndex() != other.getActPodcastIndex()) return false;
        final java.lang.Object this$r_name = this.getR_name();
        final java.lang.Object other$r_name = other.getR_name();
        if (this$r_name == null ? other$r_name != null : !this$r_name.equals(other$r_name)) return false;
        final java.lang.Object this$rid = this.getRid();
        final java.lang.Object other$rid = other.getRid();
        if (this$rid == null ? other$rid != null : !this$rid.equals(other$rid)) return false;
        final java.lang.Object this$r_slogen = this.getR_slogen();
        final java.lang.Object other$r_slogen = other.getR_slogen();
        if (this$r_slogen == null ? other$r_slogen != null : !this$r_slogen.equals(other$r_slogen)) return false;
        final java.lang.Object this$r_stream_url = this.getR_stream_url();
        final java.lang.Object other$r_stream_url = other.getR_stream_url();
        if (this$r_stream_url == null ? other$r_stream_url != null : !this$r_stream_url.equals(other$r_stream_url))
            return false;
        final java.lang.Object this$r_urlname = this.getR_urlname();
        final java.lang.Object other$r_urlname = other.getR_urlname();
        if (this$r_urlname == null ? other$r_urlname != null : !this$r_urlname.equals(other$r_urlname)) return false;
        final java.lang.Object this$st_id = this.getSt_id();
        final java.lang.Object other$st_id = other.getSt_id();
        if (this$st_id == null ? other$st_id != null : !this$st_id.equals(other$st_id)) return false;
        final java.lang.Object this$r_yvideo = this.getR_yvideo();
        final java.lang.Object other$r_yvideo = other.getR_yvideo();
        if (this$r_yvideo == null ? other$r_yvideo != null : !this$r_yvideo.equals(other$r_yvideo)) return false;
        final java.lang.Object this$r_webcam = this.getR_webcam();
        final java.lang.Object other$r_webcam = other.getR_webcam();
        if (this$r_webcam == null ? other$r_webcam != null : !this$r_webcam.equals(other$r_webcam)) return false;
        final java.lang.Object this$r_notice = this.getR_notice();
        final java.lang.Object other$r_notice = other.getR_notice();
        if (this$r_notice == null ? other$r_notice != null : !this$r_notice.equals(other$r_notice)) return false;
        final java.lang.Object this$actProgram = this.getActProgram();
        final java.lang.Object other$actProgram = other.getActProgram();
        if (this$actProgram == null ? other$actProgram != null : !this$actProgram.equals(other$actProgram))
            return false;
        final java.lang.Object this$actSchedule = this.getActSchedule();
        final java.lang.Object other$actSchedule = other.getActSchedule();
        if (this$actSchedule == null ? other$actSchedule != null : !this$actSchedule.equals(other$actSchedule))
            return false;
        final java.lang.Object this$locale = this.getLocale();
        final java.lang.Object other$locale = other.getLocale();
        if (this$locale == null ? other$locale != null : !this$locale.equals(other$locale)) return false;
        final java.lang.Object this$actPodcast = this.getActPodcast();
        final java.lang.Object other$actPodcast = other.getActPodcast();
        if (this$actPodcast == null ? other$actPodcast != null : !this$actPodcast.equals(other$actPodcast))
            return false;
        final java.lang.Object this$podcasts = this.getPodcasts();
        final java.lang.Object other$podcasts = other.getPodcasts();
        if (this$podcasts == null ? other$podcasts != null : !this$podcasts.equals(other$podcasts)) return false;
        final java.lang.Object this$streamServers = this.getStreamServers();
        final java.lang.Object other$streamServers = other.getStreamServers();
        if (this$streamServers == null ? other$streamServers != null : !this$streamServers.equals(other$streamServers))
            return false;
        final java.lang.Object this$settings = this.getSettings();
        final java.lang.Object other$settings = other.getSettings();
        // Uses RadioSettings.equals, which compares the rewritten image URLs and the reduced promo
        // flag.
        if (this$settings == null ? other$settings != null : !this$settings.equals(other$settings)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Int fields are added directly. With all four at their defaults (0, 0, 0, -1), the steps
        // give 59, 3481, 205379 and then 205379*59-1=12117360.
        result = result * PRIME + this.getArchiveOn();
        result = result * PRIME + this.getR_listen();
        result = result * PRIME + this.getStationType();
        result = result * PRIME + this.getActPodcastIndex();
        final java.lang.Object $r_name = this.getR_name();
        // A null reference field contributes 43, so the fields left unset after binding still hash
        // without a NullPointerException.
        result = result * PRIME + ($r_name == null ? 43 : $r_name.hashCode());
        final java.lang.Object $rid = this.getRid();
        result = result * PRIME + ($rid == null ? 43 : $rid.hashCode());
        final java.lang.Object $r_slogen = this.getR_slogen();
        result = result * PRIME + ($r_slogen == null ? 43 : $r_slogen.hashCode());
        final java.lang.Object $r_stream_url = this.getR_stream_url();
        result = result * PRIME + ($r_stream_url == null ? 43 : $r_stream_url.hashCode());
        final java.lang.Object $r_urlname = this.getR_urlname();
        result = result * PRIME + ($r_urlname == null ? 43 : $r_urlname.hashCode());
        final java.lang.Object $st_id = this.getSt_id();
        result = result * PRIME + ($st_id == null ? 43 : $st_id.hashCode());
        final java.lang.Object $r_yvideo = this.getR_yvideo();
        result = result * PRIME + ($r_yvideo == null ? 43 : $r_yvideo.hashCode());
        final java.lang.Object $r_webcam = this.getR_webcam();
        result = result * PRIME + ($r_webcam == null ? 43 : $r_webcam.hashCode());
        final java.lang.Object $r_notice = this.getR_notice();
        result = result * PRIME + ($r_notice == null ? 43 : $r_notice.hashCode());
        final java.lang.Object $actProgram = this.getActProgram();
        result = result * PRIME + ($actProgram == null ? 43 : $actProgram.hashCode());
        final java.lang.Object $actSchedule = this.getActSchedule();
        result = result * PRIME + ($actSchedule == null ? 43 : $actSchedule.hashCode());
        final java.lang.Object $locale = this.getLocale();
        result = result * PRIME + ($locale == null ? 43 : $locale.hashCode());
        final java.lang.Object $actPodcast = this.getActPodcast();
        result = result * PRIME + ($actPodcast == null ? 43 : $actPodcast.hashCode());
        final java.lang.Object $podcasts = this.getPodcasts();
        result = result * PRIME + ($podcasts == null ? 43 : $podcasts.hashCode());
        final java.lang.Object $streamServers = this.getStreamServers();
        result = result * PRIME + ($streamServers == null ? 43 : $streamServers.hashCode());
        final java.lang.Object $settings = this.getSettings();
        result = result * PRIME + ($settings == null ? 43 : $settings.hashCode());
        return result;
    }

}
