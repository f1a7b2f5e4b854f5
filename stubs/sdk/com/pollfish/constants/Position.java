// Stand-in for the PollFish survey SDK (no surveys are fetched): where the survey panel sits.
package com.pollfish.constants;

public enum Position {
    MIDDLE_LEFT
}
