/*
 * Pairs a song identifier with a liked flag in a mutable holder that checks neither value. Note
 * the constructor takes liked before songId.
 */
package hu.welvirel.onlineradioapplication.model;

public class SongVote {

    String songId;

    boolean liked;

    public SongVote(boolean liked, String songId) {
        this.liked = liked;
        this.songId = songId;
    }

    public String getSongId() {
        return songId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }
}
