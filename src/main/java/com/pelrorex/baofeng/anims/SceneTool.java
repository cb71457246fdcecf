/*
 * A plain holder of one scene tool's settings in public fields with no methods, so nothing here
 * checks or defaults them: an unset int stays 0 and an unset path stays null.
 */
package com.pelrorex.baofeng.anims;

/**
 * A tool the viewer taps during a scene. animType 1 floats the icon up; any other type plays the
 * tool's GIF, and type 2 stops the scene's GIF first. A "dynamic" tool without an icon shows a
 * picture given by the scene's caller. Status 0 switches it off.
 */
public class SceneTool {
    public int id;
    public int status;
    public String type;
    public int animType;
    public String iconPath;
    public String gifPath;
    public String soundPath;
    public int loopCount;
    public int durationSeconds;
}
