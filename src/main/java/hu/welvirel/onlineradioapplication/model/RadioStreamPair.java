/*
 * A mutable pair of a favourite key and an rsUId string. The constructor sets both, the setters
 * can replace them, and neither is checked for null.
 */
package hu.welvirel.onlineradioapplication.model;

public class RadioStreamPair {
    String favKey;
    String rsUId;

    public RadioStreamPair(String favKey, String rsUId){
        this.favKey = favKey;
        this.rsUId = rsUId;
    }

    public String getFavKey() { return favKey; }

    public String getRsUId() {
        return rsUId;
    }

    public void setFavKey(String favKey) { this.favKey = favKey; }

    public void setRsUId(String rsUId) {
        this.rsUId = rsUId;
    }
}
