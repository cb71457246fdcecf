// Stand-in for the native player core's callback interface: the notifications PlayerCore sends its player.
package com.lorririx.smart.play.soft;

public interface PlayerInterface {

    void PlayerNotify(int msg, int msgValue);

    void ErrorNotify(String msg);

    void NotifyRawData(int format, int dataWidth, int dataHeight, int rawWidth, int ySize, int uvSize, int rowBytes);
}
