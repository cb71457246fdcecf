// Stand-in for the bf cloud SDK's DecodeMode: hardware, software or the platform media player. The stand-in player
// decodes every mode with the platform MediaPlayer; the mode chooses the error code a decode failure reports.
package bf.cloud.android.playutils;

public enum DecodeMode {
    HARD, SOFT, MEDIAPLYAER
}
