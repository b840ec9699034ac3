package com.shuyu.gsyvideoplayer.builder;

/**
 * Replacement for GSYVideoPlayer's option builder. The app only constructs one and keeps it in a
 * field; it sets no option on it and applies it to no player.
 */
public class GSYVideoOptionBuilder {

    /**
     * Nothing can be set or built on this builder. GSYVideoPlayer's builder configures a player
     * through chained setters and a build call.
     */
    public GSYVideoOptionBuilder() {
    }
}
