/*
 * Holds a station's settings as Jackson binds them from JSON. Most getters return the stored field
 * unchanged. The two play image getters rewrite ".jpg" to ".webp", and getPromo reduces the stored
 * int to a flag. toString, equals and hashCode all read through these getters, so they show and
 * compare the rewritten and reduced values, not the raw fields.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import hu.welvirel.onlineradioapplication.util.Util;

/**
 * Keys in the payload that have no matching property are dropped, so binding does not fail on
 * them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RadioSettings {

    private String fb_cover;
    private String play_250_250;
    private String play_512;
    private String play_256;
    private String list_100;
    private String list_45;
    private String program_guide;
    private String comment_send_radio;
    /**
     * Stays false when the JSON has no such key.
     */
    private boolean scheduleOn;

    /**
     * Stored as an int but exposed only as a boolean through getPromo.
     */
    private int promo;

    public String getComment_send_radio() {
        return comment_send_radio;
    }

    public String getFb_cover() {
        return fb_cover;
    }

    public String getList_100() {
        return list_100;
    }

    public String getList_45() {
        return list_45;
    }

    public String getPlay_250_250() {
        // The guard returns the value unchanged whenever Util.NotNullOrEmpty rejects it, so
        // replace is never called on null. replace swaps every occurrence, not only a suffix:
        // "a.jpg" becomes "a.webp", and "a.jpg.jpg" becomes "a.webp.webp".
        return Util.NotNullOrEmpty(play_250_250) ? play_250_250.replace(".jpg", ".webp") : play_250_250;
    }

    public String getPlay_256() {
        return play_256;
    }

    public String getPlay_512() {
        // Applies the same ".jpg" to ".webp" rewrite and the same guard as getPlay_250_250.
        return Util.NotNullOrEmpty(play_512) ? play_512.replace(".jpg", ".webp") : play_512;
    }

    public String getProgram_guide() {
        return program_guide;
    }

    /**
     * Only exactly 1 gives true; 0, 2 and -1 all give false.
     */
    public boolean getPromo() {
        return promo == 1;
    }

    public boolean isScheduleOn() {
        return scheduleOn;
    }

    public void setComment_send_radio(String comment_send_radio) {
        this.comment_send_radio = comment_send_radio;
    }

    public void setFb_cover(String fb_cover) {
        this.fb_cover = fb_cover;
    }

    public void setList_100(String list_100) {
        this.list_100 = list_100;
    }

    public void setList_45(String list_45) {
        this.list_45 = list_45;
    }

    public void setPlay_250_250(String play_250_250) {
        this.play_250_250 = play_250_250;
    }

    public void setPlay_256(String play_256) {
        this.play_256 = play_256;
    }

    public void setPlay_512(String play_512) {
        this.play_512 = play_512;
    }

    public void setProgram_guide(String program_guide) {
        this.program_guide = program_guide;
    }

    public void setPromo(int promo) {
        this.promo = promo;
    }

    public void setScheduleOn(boolean scheduleOn) {
        this.scheduleOn = scheduleOn;
    }

    @Override
    public String toString() {
        return "RadioSettings(fb_cover=" + this.getFb_cover() + ", play_250_250=" + this.getPlay_250_250() + ", play_512=" + this.getPlay_512() + ", play_256=" + this.getPlay_256() + ", list_100=" + this.getList_100() + ", list_45=" + this.getList_45() + ", program_guide=" + this.getProgram_guide() + ", comment_send_radio=" + this.getComment_send_radio() + ", scheduleOn=" + this.isScheduleOn() + ", promo=" + this.getPromo() + ")";
    }

    /**
     * A subclass can override this to refuse equality with plain RadioSettings. equals asks the
     * other object through this method, which keeps the comparison symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RadioSettings;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RadioSettings)) return false;
        RadioSettings other = (RadioSettings) o;
        // The check runs on the other object, so a subclass whose canEqual rejects this class
        // makes both directions return false.
        if (!other.canEqual((Object) this)) return false;
        if (this.isScheduleOn() != other.isScheduleOn()) return false;
        // Compares the reduced flags, so a promo of 0 and a promo of 2 count as equal.
        if (this.getPromo() != other.getPromo()) return false;
        final java.lang.Object this$fb_cover = this.getFb_cover();
        final java.lang.Object other$fb_cover = other.getFb_cover();
        if (this$fb_cover == null ? other$fb_cover != null : !this$fb_cover.equals(other$fb_cover)) return false;
        // Compares the rewritten URLs, so a stored "x.jpg" and a stored "x.webp" count as equal.
        final java.lang.Object this$play_250_250 = this.getPlay_250_250();
        final java.lang.Object other$play_250_250 = other.getPlay_250_250();
        if (this$play_250_250 == null ? other$play_250_250 != null : !this$play_250_250.equals(other$play_250_250))
            return false;
        final java.lang.Object this$play_512 = this.getPlay_512();
        final java.lang.Object other$play_512 = other.getPlay_512();
        if (this$play_512 == null ? other$play_512 != null : !this$play_512.equals(other$play_512)) return false;
        final java.lang.Object this$play_256 = this.getPlay_256();
        final java.lang.Object other$play_256 = other.getPlay_256();
        if (this$play_256 == null ? other$play_256 != null : !this$play_256.equals(other$play_256)) return false;
        final java.lang.Object this$list_100 = this.getList_100();
        final java.lang.Object other$list_100 = other.getList_100();
        if (this$list_100 == null ? other$list_100 != null : !this$list_100.equals(other$list_100)) return false;
        final java.lang.Object this$list_45 = this.getList_45();
        final java.lang.Object other$list_45 = other.getList_45();
        if (this$list_45 == null ? other$list_45 != null : !this$list_45.equals(other$list_45)) return false;
        final java.lang.Object this$program_guide = this.getProgram_guide();
        final java.lang.Object other$program_guide = other.getProgram_guide();
        if (this$program_guide == null ? other$program_guide != null : !this$program_guide.equals(other$program_guide))
            return false;
        final java.lang.Object this$comment_send_radio = this.getComment_send_radio();
        final java.lang.Object other$comment_send_radio = other.getComment_send_radio();
        if (this$comment_send_radio == null ? other$comment_send_radio != null : !this$comment_send_radio.equals(other$comment_send_radio))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 + part. The order must match the fields compared
        // in equals for the hash to stay consistent with it.
        final int PRIME = 59;
        int result = 1;
        // Booleans contribute 79 for true and 97 for false. For example, scheduleOn true gives
        // 1*59+79=138, and promo false then gives 138*59+97=8239.
        result = result * PRIME + (this.isScheduleOn() ? 79 : 97);
        result = result * PRIME + (this.getPromo() ? 79 : 97);
        final java.lang.Object $fb_cover = this.getFb_cover();
        // A null field contributes 43 instead of a string hash, which avoids a
        // NullPointerException.
        result = result * PRIME + ($fb_cover == null ? 43 : $fb_cover.hashCode());
        final java.lang.Object $play_250_250 = this.getPlay_250_250();
        result = result * PRIME + ($play_250_250 == null ? 43 : $play_250_250.hashCode());
        final java.lang.Object $play_512 = this.getPlay_512();
        result = result * PRIME + ($play_512 == null ? 43 : $play_512.hashCode());
        final java.lang.Object $play_256 = this.getPlay_256();
        result = result * PRIME + ($play_256 == null ? 43 : $play_256.hashCode());
        final java.lang.Object $list_100 = this.getList_100();
        result = result * PRIME + ($list_100 == null ? 43 : $list_100.hashCode());
        final java.lang.Object $list_45 = this.getList_45();
        result = result * PRIME + ($list_45 == null ? 43 : $list_45.hashCode());
        final java.lang.Object $program_guide = this.getProgram_guide();
        result = result * PRIME + ($program_guide == null ? 43 : $program_guide.hashCode());
        final java.lang.Object $comment_send_radio = this.getComment_send_radio();
        result = result * PRIME + ($comment_send_radio == null ? 43 : $comment_send_radio.hashCode());
        return result;
    }
}
