/*
 * Callback receiving a total game count and an average score together.
 */
package com.galdenex.wordspook;

interface AllStatsListener {
    void handleAllStats(int totalGames, float averageScore);

}
