// Stand-in for the native player core's MediaAudioInfo: one audio stream of the media.
package com.lorririx.smart.utils;

public class MediaAudioInfo {
}
