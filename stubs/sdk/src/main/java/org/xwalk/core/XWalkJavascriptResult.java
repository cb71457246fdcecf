// Stand-in for Crosswalk's XWalkJavascriptResult: the answer to a page's alert, confirm or prompt.
package org.xwalk.core;

public interface XWalkJavascriptResult {

    void confirm();

    void confirmWithResult(String result);

    void cancel();
}
