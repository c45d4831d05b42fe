/*
 * Receives the single outcome of a rewarded video attempt, true only when the reward event came
 * first.
 */
package com.obvavo.ads.factory2.reward;

public interface RewardFactoryListener {
    void rewardResult(boolean success);
}
