// Stand-in for OkGo's GetRequest: a small working replacement with the members this app calls.
package com.lzy.okgo.request;

/** A GET of one URL, carried out by whoever takes it (here the download tasks). */
public class GetRequest<T> {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
