// Stand-in for the mediation ad SDK (M): the reward of a watched video.
package com.bytedance.msdk.api.reward;

public interface RewardItem {
    boolean rewardVerify();
}
