/*
 * Defines a fixed ladder of player ranks, each with a display name, a minimum star count and an
 * image resource, built once when the class loads. Each static block's constructor call appends
 * its rank to the shared list and closes the previous rank's star range at the new rank's
 * threshold. The ranks therefore form back-to-back half-open ranges in the order the blocks
 * appear. getRank scans those ranges to map a star total to a rank, and the accessors expose the
 * chosen rank's name, image and range bounds.
 */
package com.galdenex.wordspook;

import java.util.ArrayList;
import java.util.List;

class WordSpookRank {

    /**
     * This must stay declared above the static blocks. Static initializers run in textual order,
     * and the constructor reads and appends to this list, so the list has to exist before the
     * first rank is built.
     */
    private static List<WordSpookRank> ranks = new ArrayList<WordSpookRank>();
    /**
     * Every constructor overwrites this, so it ends up as the last rank constructed; getRank falls
     * back to it when no range matches.
     */
    private static WordSpookRank highestRank = null;

    // spook trainee:
    static {
        // The first threshold is 0, so with the later blocks every total from 0 up to
        // Integer.MAX_VALUE - 1 falls into some range.
        new WordSpookRank(
                "Trainee",
                0,
                R.drawable.rank_trainee);
    }

    // spook rookie:
    static {
        new WordSpookRank(
                "Rookie",
                15,
                R.drawable.rank_rookie);
    }

    // spook agent:
    static {
        new WordSpookRank(
                "Agent",
                30,
                R.drawable.rank_agent);
    }

    // spook agent 1:
    static {
        new WordSpookRank(
                "Agent 1",
                45,
                R.drawable.rank_agent_1);
    }

    // spook agent 2:
    static {
        new WordSpookRank(
                "Agent 2",
                60,
                R.drawable.rank_agent_2);
    }

    // spook sergeant:
    static {
        new WordSpookRank(
                "Sargeant",
                80,
                R.drawable.rank_sergeant);
    }

    // spook sergeant 1:
    static {
        new WordSpookRank(
                "Sargeant 1",
                100,
                R.drawable.rank_sergeant_1);
    }

    // spook sergeant 2:
    static {
        new WordSpookRank(
                "Sargeant 2",
                120,
                R.drawable.rank_sergeant_2);
    }

    // spook detective:
    static {
        new WordSpookRank(
                "Detective",
                150,
                R.drawable.rank_detective);
    }

    // spook detective 1:
    static {
        new WordSpookRank(
                "Detective 1",
                175,
                R.drawable.rank_detective_1);
    }

    // spook detective 2:
    static {
        new WordSpookRank(
                "Detective 2",
                200,
                R.drawable.rank_detective_2);
    }

    // spook specialist:
    static {
        new WordSpookRank(
                "Specialist",
                240,
                R.drawable.rank_specialist);
    }

    // spook specialist 1:
    static {
        new WordSpookRank(
                "Specialist 1",
                270,
                R.drawable.rank_specialist_1);
    }

    // spook specialist 2:
    static {
        new WordSpookRank(
                "Specialist 2",
                300,
                R.drawable.rank_specialist_2);
    }

    // spook captain:
    static {
        new WordSpookRank(
                "Captain",
                350,
                R.drawable.rank_captain);
    }

    // spook captain 1:
    static {
        new WordSpookRank(
                "Captain 1",
                400,
                R.drawable.rank_captain_1);
    }

    // spook captain 2:
    static {
        new WordSpookRank(
                "Captain 2",
                450,
                R.drawable.rank_captain_2);
    }

    // spook inspector:
    static {
        new WordSpookRank(
                "Inspector",
                500,
                R.drawable.rank_inspector);
    }

    // spook inspector 1:
    static {
        new WordSpookRank(
                "Inspector 1",
                550,
                R.drawable.rank_inspector_1);
    }

    // spook inspector 2:
    static {
        new WordSpookRank(
                "Inspector 2",
                600,
                R.drawable.rank_inspector_2);
    }

    // spook chief inspector:
    static {
        new WordSpookRank(
                "Chief Inspector",
                650,
                R.drawable.rank_chief_inspector);
    }

    // spook chief inspector 1:
    static {
        new WordSpookRank(
                "Chief Inspector 1",
                700,
                R.drawable.rank_chief_inspector_1);
    }

    // spook chief inspector 2:
    static {
        new WordSpookRank(
                "Chief Inspector 2",
                750,
                R.drawable.rank_chief_inspector_2);
    }

    // spook sleuth:
    static {
        new WordSpookRank(
                "Sleuth",
                800,
                R.drawable.rank_sleuth);
    }

    // spook sleuth 1:
    static {
        new WordSpookRank(
                "Sleuth 1",
                900,
                R.drawable.rank_sleuth_1);
    }

    // spook sleuth 2:
    static {
        new WordSpookRank(
                "Sleuth 2",
                1000,
                R.drawable.rank_sleuth_2);
    }

    // spook spook:
    static {
        new WordSpookRank(
                "Spook",
                1500,
                R.drawable.rank_spook);
    }

    // spook hero:
    static {
        new WordSpookRank(
                "Hero",
                2000,
                R.drawable.rank_hero);
    }

    // unreachable sentinel rank, caps the star range of the hero rank:
    static {
        // Being built last, this rank keeps the default upper bound and sets Hero's upper bound to
        // Integer.MAX_VALUE. Its own range, from MAX_VALUE up to but excluding MAX_VALUE, is
        // empty, so getRank returns it only through the fallback.
        new WordSpookRank(
                "Impossible",
                Integer.MAX_VALUE,
                R.drawable.rank_rookie);
    }

    /**
     * Scans in ladder order and returns the first rank with numStars <= stars < nextRankStars. For
     * example, 45 stars gives Agent 1 because 45 >= 45 and 45 < 60, and 2500 gives Hero. A
     * negative total, or exactly Integer.MAX_VALUE, matches no range and yields highestRank.
     */
    static WordSpookRank getRank(int stars) {
        for (WordSpookRank rank : ranks) {
            if (stars >= rank.getNumStars() && stars < rank.getNextRankingStars()) {
                return rank;
            }
        }
        return highestRank;
    }

    private String name;
    private int numStars;
    /**
     * This is the exclusive upper bound of the rank's range. It keeps this default until the next
     * rank is constructed, so only the last-built rank retains it.
     */
    private int nextRankStars = Integer.MAX_VALUE;
    private int imageId;

    /**
     * Private, so ranks are made only by the static blocks. Registering in ranks and updating
     * highestRank happen as side effects, which makes construction order define the ladder.
     */
    private WordSpookRank(String name, int numStars, int imageId) {
        this.name = name;
        this.numStars = numStars;
        this.imageId = imageId;
        // Skipped for the first rank, which has no predecessor. Otherwise it sets the previous
        // rank's exclusive upper bound; for example, building Rookie at 15 gives Trainee the range
        // 0 to 14.
        if (!ranks.isEmpty()) {
            ranks.get(ranks.size() - 1).nextRankStars = numStars;
        }
        ranks.add(this);
        highestRank = this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WordSpookRank)) return false;

        WordSpookRank rank = (WordSpookRank) o;

        if (numStars != rank.numStars) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return imageId;
    }

    int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    int getNextRankingStars() {
        return nextRankStars;
    }

    int getNumStars() {
        return numStars;
    }

    /**
     * This returns true for the Impossible rank as well, since it keeps the default upper bound.
     */
    boolean isHighestRank() {
        // highestRank is the unreachable Impossible rank, so the top rank that getRank can return,
        // Hero, is the one whose range runs to Integer.MAX_VALUE.
        return this.nextRankStars == Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        return "WordSpookRank{" +
                "name='" + name + '\'' +
                ", numStars=" + numStars +
                ", nextRankStars=" + nextRankStars +
                '}';
    }
}
