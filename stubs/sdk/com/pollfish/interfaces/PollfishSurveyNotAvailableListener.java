// Stand-in for the PollFish survey SDK (no surveys are fetched): a listener that customInit finds on its activity.
package com.pollfish.interfaces;

public interface PollfishSurveyNotAvailableListener {
    void onPollfishSurveyNotAvailable();
}
