/*
 * Holds the user's lists response and notifies observers of changes. setValue replaces the whole
 * response, while the two list setters look for the list titled bookmarks or recently_watched,
 * ignoring case, and swap its assets for the given ones. Observers are notified after every
 * setter, even when no list matched or the update threw.
 */
package com.zalveza.android.controllers.observers;

import com.zalveza.android.api.models.BookmarkedAsset;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.controllers.utils.ZalvezaUtils;

import java.util.ArrayList;
import java.util.Observable;

public class RecentWatchObserver extends Observable {
    
    private UserListsResponse recentWatch = null;

    public UserListsResponse getValue() {
        return recentWatch;
    }

    public void setValue(UserListsResponse recentWatch) {
        this.recentWatch = recentWatch;
        notifyUpdate();
    }

    public void setMyFavouriteListValue(ArrayList<BookmarkedAsset> favouriteList) {

        try {

            // Before setValue has supplied a response nothing is replaced, but observers are still
            // notified below.
            if (recentWatch != null && recentWatch.getUserLists() != null) {
                for (int i = 0; i < recentWatch.getUserLists().size(); i++) {

                    String listTitle = recentWatch.getUserLists().get(i).getTitle();

                    if (!ZalvezaUtils.stringEmpty(listTitle)) {

                        // Only the first list with this title is updated; the break skips any
                        // later list with the same title.
                        if (listTitle.equalsIgnoreCase("bookmarks")) {

                            recentWatch.getUserLists().get(i).getAssets().clear();
                            recentWatch.getUserLists().get(i).getAssets().addAll(favouriteList);

                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, for example from a null argument, is printed and swallowed, and
            // the notification below still runs.
            e.printStackTrace();
        }

        notifyUpdate();
    }

    public void setRecentlyWatchedListValue(ArrayList<BookmarkedAsset> recentlyWatchedList) {

        try {

            if (recentWatch != null && recentWatch.getUserLists() != null) {
                for (int i = 0; i < recentWatch.getUserLists().size(); i++) {

                    String listTitle = recentWatch.getUserLists().get(i).getTitle();

                    if (!ZalvezaUtils.stringEmpty(listTitle)) {

                        // Same replacement as the bookmarks setter, keyed on the recently_watched
                        // title instead.
                        if (listTitle.equalsIgnoreCase("recently_watched")) {

                            recentWatch.getUserLists().get(i).getAssets().clear();
                            recentWatch.getUserLists().get(i).getAssets().addAll(recentlyWatchedList);

                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyUpdate();
    }


    public void notifyUpdate(){
        setChanged();
        notifyObservers();
    }


}
