// Stand-in for the bf cloud SDK's BasePlayer: the listener types through which a GeneralPlayer reports its events and
// errors by code.
package bf.cloud.android.playutils;

public abstract class BasePlayer {

    public interface PlayErrorListener {
        void onError(int errorCode);
    }

    public interface PlayEventListener {
        void onEvent(int eventCode);
    }
}
