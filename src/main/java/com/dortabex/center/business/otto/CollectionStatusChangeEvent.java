/*
 * An event holding an int status and a post id string, both set once in the constructor, with no
 * getters here.
 */
package com.dortabex.center.business.otto;

public class CollectionStatusChangeEvent {
    private int status;
    private String postId;

    public CollectionStatusChangeEvent(int status, String postId) {
        this.status = status;
        this.postId = postId;
    }
}
