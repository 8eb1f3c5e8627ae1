package hu.welvirel.onlineradioapplication.model;

/**
 * Which station list is on screen: the ordered list, the favourites or the search results.
 */
public enum ListState {
    ORDER, LIKE, SEARCH
}
