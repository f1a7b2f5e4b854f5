// Stand-in for the PollFish survey SDK (no surveys are fetched): customInit tells the activity a survey
// was received; show() opens it, completes it and closes it, telling the activity's listeners each step.
package com.pollfish.main;

import android.app.Activity;
import android.view.ViewGroup;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;

public class PollFish {
    private static Activity sActivity;

    public static void customInit(Activity activity, String apiKey, Position position, int padding, ViewGroup userLayout, String requestUUID) {
        sActivity = activity;
        if (activity instanceof PollfishSurveyReceivedListener) {
            ((PollfishSurveyReceivedListener) activity).onPollfishSurveyReceived(false, 0);
        }
    }

    public static void show() {
        if (sActivity instanceof PollfishOpenedListener) {
            ((PollfishOpenedListener) sActivity).onPollfishOpened();
        }
        if (sActivity instanceof PollfishSurveyCompletedListener) {
            ((PollfishSurveyCompletedListener) sActivity).onPollfishSurveyCompleted(false, 0);
        }
        if (sActivity instanceof PollfishClosedListener) {
            ((PollfishClosedListener) sActivity).onPollfishClosed();
        }
    }

    /**
     * Does nothing here, while the real SDK hides the survey panel.
     */
    public static void hide() {
    }
}
