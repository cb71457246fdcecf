// Stand-in for MobLink's ActionListener: the answer to a mobID request.
package com.mob.moblink;

import java.util.HashMap;

public interface ActionListener {

    void onResult(HashMap<String, Object> result);

    void onError(Throwable t);
}
