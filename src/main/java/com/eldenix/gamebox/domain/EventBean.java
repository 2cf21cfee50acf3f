/*
 * Declares an empty nested ListsBean class; neither type has fields or methods.
 */
package com.eldenix.gamebox.domain;

public class EventBean {

    public static class ListsBean {

    }
}
