package hu.welvirel.onlineradioapplication.util;

/**
 * What a cast receiver is given to play: the stream, its texts and its image.
 */
public class CastMediaData {

    private final String url;
    private final String title;
    private final String subtitle;
    private final String imgPath;

    public CastMediaData(String url, String title, String subtitle, String imgPath) {
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
        this.imgPath = imgPath;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImgPath() {
        return imgPath;
    }
}
