/*
 * A plain holder that Gson fills from one entry of the scene file's configs list.
 */
package com.pelrorex.baofeng.anims;

/**
 * One interaction scene as stored in the scene file: its GIF and sound (local paths), how often
 * and how long it plays, and an optional countdown. Status 0 switches it off.
 */
public class SceneConfig {
    /**
     * Gson matches JSON keys to these field names, so renaming a field stops it being read.
     */
    public int id;
    public int status;
    public String description;
    public String gifPath;
    public String soundPath;
    public int loopCount;
    public int durationSeconds;
    public int countdownSeconds;
}
