/*
 * Holds one post's strings, each filled through its own setter; of the six fields only url has a
 * getter, so it is the one value this class gives back once set.
 */
package zalvoto.vaporwavekeyboard;

/**
 * A post of the pictures panel, as the posts web service gives it.
 */
public class Post {

    private String id;
    private String id_facebook;
    private String source;
    private String url;
    private String type;
    private String date;

    public void setId(String id) {
        this.id = id;
    }

    public void setId_facebook(String id_facebook) {
        this.id_facebook = id_facebook;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
