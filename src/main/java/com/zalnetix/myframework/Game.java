package com.zalnetix.myframework;

/**
 * What a Screen is built with: the activity that runs the game.
 */
public interface Game {
}
