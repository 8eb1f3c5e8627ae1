/*
 * Callback for a tapped radio station, with a separate path for taps on promotions.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import hu.welvirel.onlineradioapplication.model.RadioStation;

public interface RadioItemClickListener {
    void onItemClick(RadioStation radioStation);
    void onPromoClicked(RadioStation radioStation);
}
