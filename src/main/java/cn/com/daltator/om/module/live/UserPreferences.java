package cn.com.daltator.om.module.live;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.daltator.om.AppContext;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * 播放器设置：缓冲策略。true 表示直播（低延时），false 表示点播（抗抖动）。
 */
public class UserPreferences {

    private static final String KEY_PLAYER_STRATEGY = "KEY_PLAYER_STRATEGY";

    public static void setPlayerStrategy(boolean lowDelay) {
        getSharedPreferences().edit().putBoolean(KEY_PLAYER_STRATEGY, lowDelay).commit();
    }

    /**
     * 播放器缓冲策略，交给 NEVideoView.setBufferStrategy
     */
    public static int getPlayerStrategy() {
        return getSharedPreferences().getBoolean(KEY_PLAYER_STRATEGY, false)
                ? NELivePlayer.NELPLOWDELAY : NELivePlayer.NELPANTIJITTER;
    }

    private static SharedPreferences getSharedPreferences() {
        return AppContext.getInstance().getSharedPreferences("live_user_preferences", Context.MODE_PRIVATE);
    }
}
